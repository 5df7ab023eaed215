/*
 * Shows one page of the video carousel: a title, a thumbnail and a click that opens
 * YouTubeActivity for the page's video id. newInstance puts the page's values into arguments, and
 * onCreateView reads them back to fill the view and scale its root. downloadImageAsyncTask loads
 * the thumbnail from VLCache or, on a miss, downloads and decodes it and stores it in the cache.
 * The task shows a placeholder image when no bitmap results.
 */
package com.fennolix.kdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennolix.kdk.model.VLVideoDMHelper;
import com.fennolix.kdk.model.VLVideoModel;
import com.fennolix.tools.VLCache;
import com.fennolix.tools.VLUtils;
import com.fennolix.vllistview.vlsimple.EntryItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class VideoPageFragment extends Fragment {
    TextView tvTitle;
    ImageView ivThumb;
    ArrayAdapter<String> adapter ;
    ArrayList<EntryItem> listContent;
    VLVideoModel videoList = null;

    VLVideoDMHelper videoHelper = new VLVideoDMHelper(getActivity());

    int pos;
    public VideoPageFragment() {
    }

    /**
     * Puts pos, scale, video_id, title and imageurl in the arguments that onCreateView and the
     * click handler read back.
     */
    public static Fragment newInstance(Context context, int pos, float scale, String video_id, String title,  String image ) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putString("video_id", video_id);
        b.putString("title"   , title   );
        b.putString("imageurl"   , image   );

        // Fragment.instantiate builds the page through the public no-argument constructor and
        // attaches the bundle as its arguments.
        return Fragment.instantiate(context, VideoPageFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout l = (LinearLayout) inflater.inflate(R.layout.carousel_video, container,
                false);

        pos = this.getArguments().getInt("pos");


        tvTitle = (TextView)l.findViewById(R.id.video_titleTextView);
        tvTitle.setText(getArguments().getString("title"));

        ivThumb = (ImageView)l.findViewById(R.id.video_thumbImageView);
        String imageUrl = getArguments().getString("imageurl");
        // Each view creation starts its own download, and the task sets ivThumb from onPostExecute
        // on the UI thread.
        new downloadImageAsyncTask().execute(imageUrl);

        MyLinearLayout root = (MyLinearLayout) l.findViewById(R.id.root);
        float scale = getArguments().getFloat("scale");
        // The scale comes from the arguments and is applied to the root layout when the view is
        // created.
        root.setScaleBoth(scale);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The video id is read when the page is clicked and passed to YouTubeActivity as
                // the "youtube_id" extra.
                String video_id = getArguments().getString("video_id");

                Intent youtubeIntent = new Intent(getActivity(), YouTubeActivity.class);
                Bundle extras = new Bundle();
                extras.putString("youtube_id", video_id);
                youtubeIntent.putExtras(extras);
                startActivity(youtubeIntent);
            }
        });

        return l;
    }


    public class downloadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
        // Taken while the page is attached; getActivity() may be null by the time the task runs.
        private final Context appContext = getActivity().getApplicationContext();

        @Override
        protected Bitmap doInBackground(String... params) {

            Bitmap bm=null;
            VLCache cache = VLCache.get(appContext);

            // A null or empty URL skips both the cache and the download, so bm stays null and the
            // placeholder is shown.
            if(params[0] != null && params[0].length()>0){

                String imgUrl = params[0];
                // The key comes from the MD5 of the URL, so the same URL always maps to the same
                // cache entry, even across pages.
                String cacheid = "video_thumb_" + VLUtils.encodeMD5(imgUrl);
                bm = cache.getAsBitmap(cacheid);

                // Only a cache miss goes to the network.
                if(bm==null) {
                    // download image from cloud
                    try {
                        URL url = new URL(imgUrl);

                        InputStream is = (InputStream) url.getContent();

                        // create buffer to read image
                        ByteArrayOutputStream imgBuffer = new ByteArrayOutputStream();

                        //Chunked read
                        byte[] chunk = new byte[8192];

                        int readBytes;
                        try {
                            // read returns -1 at end of stream, and only readBytes bytes are
                            // copied each time. For example, 20000 bytes arrive as chunks of 8192,
                            // 8192 and 3616.
                            while ((readBytes = is.read(chunk)) != -1) {
                                imgBuffer.write(chunk, 0, readBytes);
                            }
                        } finally {
                            // The finally block closes the stream even when a read throws partway
                            // through.
                            is.close();
                        }

                        byte[] imgData = imgBuffer.toByteArray();

                        bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);

                        cache.put(cacheid, bm, 31536000); //1 year (60x60x24x365)

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }//if params[0]==null

            // On a malformed URL or an I/O error the exception is printed and bm is returned as it
            // stands, null when nothing was decoded.
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result shows the noimage drawable, so the page never keeps an empty
            // thumbnail.
            if(result!=null){
                ivThumb.setImageBitmap(result);
            } else {
                ivThumb.setImageResource(R.drawable.noimage);
            }
        }

    } // downloadImageAsyncTask
}
