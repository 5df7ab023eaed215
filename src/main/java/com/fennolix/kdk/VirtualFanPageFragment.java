/*
 * Shows one page of the fan carousel. newInstance packs the page data into fragment arguments, and
 * onCreateView reads the title and image link back, applies the starting scale and launches a
 * download task for the thumbnail. The task looks the image up in VLCache under a key built from
 * the MD5 of its URL, and on a miss downloads, decodes and caches it. When it finishes it shows
 * the bitmap or a fallback drawable and keeps the bitmap in fanImg, which a tap hands to
 * VirtualFanActivity.setReturnData with the title and description.
 */
package com.fennolix.kdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennolix.tools.VLCache;
import com.fennolix.tools.VLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VirtualFanPageFragment extends Fragment {

	ImageView ivThumb;
	TextView tvTitle;
	private String name = "";
	private String desc = "";

	/**
	 * Stays null until the cache or a download yields a bitmap, so a tap before then returns no
	 * image bytes.
	 */
	private Bitmap fanImg  =  null;

	/**
	 * Create a new instance of VirtualFanPageFragment with the page data as arguments.
	 *
	 * @param context
	 * @param pos
	 * @param scale
	 * @param title
	 * @return
	 */
	public static Fragment newInstance(Context context, int pos, float scale, String imgLink, String title, String description, Bitmap fanImg) {
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);
		b.putString("img_link", imgLink);
		b.putString("title", title);
		b.putString("description", description);
		b.putParcelable("image", fanImg);

		// Fragment.instantiate attaches the bundle as arguments, so the values survive the system
		// recreating the fragment.
		return Fragment.instantiate(context, VirtualFanPageFragment.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout l = (LinearLayout) inflater.inflate(R.layout.carousel_virtual_fan, container, false);
		tvTitle = (TextView) l.findViewById(R.id.virtualfan_titleTextView);
		tvTitle.setText(getArguments().getString("title"));

		ivThumb = (ImageView) l.findViewById(R.id.virtualfan_thumbImageView);
		String imgLink = getArguments().getString("img_link");

		(new downloadImageAsyncTask()).execute(imgLink);

		// The layout root must be a MyLinearLayout; the adapter rescales this same view while the
		// pager scrolls.
		MyLinearLayout root = (MyLinearLayout) l.findViewById(R.id.root);
		float scale = getArguments().getFloat("scale");
		root.setScaleBoth(scale);
		// The hosting activity must be a VirtualFanActivity, since the click casts getActivity()
		// to it.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = getArguments().getString("title");
				desc = getArguments().getString("description");
				((VirtualFanActivity) getActivity()).setReturnData(fanImg, name, desc);
			}
		});

		return l;
	}

	public class downloadImageAsyncTask extends AsyncTask<String, Void, Bitmap>{

		ProgressDialog dialog = new ProgressDialog(getActivity());
		// Taken while the page is attached; getContext() may be null by the time the task runs.
		private final Context appContext = getActivity().getApplicationContext();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Downloading new fan...");
			dialog.show();
			// Not cancelable, so the back key cannot dismiss the dialog while the image loads.
			dialog.setCancelable(false);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap imgDownloaded = null;
			VLCache cache  = VLCache.get(appContext);
			String cachedKey = "";
			// A null or empty link skips the lookup and returns null, so the page shows the
			// fallback image.
			if(params[0]!=null&&params[0].length()>0){
				URL url;
				try {
					// Get image
					String url_str =  params[0];
					// The same URL always gives the same key, so pages sharing an image share one
					// cache entry.
					cachedKey = "virtual_fan_thumb_"+ VLUtils.encodeMD5(url_str);
					imgDownloaded = cache.getAsBitmap(cachedKey);
					if(imgDownloaded == null){
						url = new URL(url_str);
						// Open a stream to download the image from our URL.
						HttpURLConnection connection = (HttpURLConnection)url.openConnection();
						// getContentLength returns -1 when the server sends no length; the loop
						// below handles that case.
						int contentLength = connection.getContentLength();
						InputStream input = (InputStream) url.getContent();

						ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
						byte[] buffer = new byte[8192];

						try {
							// With a known length each read is capped to the bytes still missing.
							// For example, with 10000 bytes the first read asks for 8192 and the
							// second for 1808, then the loop stops. With an unknown length it
							// reads full buffers until the stream ends.
							while (contentLength < 0 || imgStream.size() < contentLength) {
								int byteCount = contentLength < 0 ? buffer.length : Math.min(buffer.length, contentLength - imgStream.size());
								int sizeDownloaded = input.read(buffer, 0, byteCount);
								if (sizeDownloaded < 0) {
									// Stream ended before the announced length
									break;
								}
								imgStream.write(buffer, 0, sizeDownloaded);
							}
						} finally {
							// Closed and released even when a read throws.
							input.close();
							connection.disconnect();
						}
						byte[] tempImg = imgStream.toByteArray();
						// decodeByteArray returns null when the bytes are not a decodable image.
						imgDownloaded  =  BitmapFactory.decodeByteArray(tempImg, 0, tempImg.length);
						// Keep the thumbnail cached for one year (in seconds)
						cache.put(cachedKey, imgDownloaded, 365 * 24 * 60 * 60);
					}
				} catch (MalformedURLException e) {
					// Errors are only logged, and the method returns whatever bitmap it holds,
					// which is null after a failed download.
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}

			return imgDownloaded;
		}

		@Override
		protected void onPostExecute(Bitmap rs){
			// The dialog is dismissed on both outcomes before the image view is updated.
			if((dialog!=null)&&(dialog.isShowing())){
				dialog.dismiss();
			}
			if(rs!=null){
				ivThumb.setImageBitmap(rs);
				fanImg = rs;
			}else{
				ivThumb.setImageResource(R.drawable.noimage);
			}


		}
	}
}
