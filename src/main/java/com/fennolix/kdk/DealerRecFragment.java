/*
 * Shows one dealer's details from a VLDealerModel passed as the "Dealer" fragment argument.
 * onCreateView reads that argument, initView binds the widgets, and prepareRec then fills them.
 * prepareRec starts downloadLogoAsyncTask for a non-empty logo URL; the task checks VLCache before
 * fetching over the network and sets the bitmap on the UI thread. When the latitude is positive,
 * prepareRec also embeds a VLMapFragment as a child fragment.
 */
package com.fennolix.kdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolix.kdk.model.VLDealerModel;
import com.fennolix.tools.VLCache;
import com.fennolix.tools.VLUtils;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DealerRecFragment extends Fragment {

	/**
	 * Set from the fragment arguments in onCreateView and read by prepareRec; it stays null when
	 * no "Dealer" argument is present.
	 */
	VLDealerModel dealerRec = null;
	
	private TextView dealer_name;
	private TextView dealer_address;
	private TextView dealer_phone;
	private TextView dealer_fax;
	private ImageView ivDealer;
	
	// map
	private VLMapFragment myMap;
	private RelativeLayout mapPanel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView = inflater.inflate(R.layout.fragment_dealers_rec, container, false);
		
		// read the dealer record
		if(getArguments().getSerializable("Dealer") != null) {
			dealerRec = (VLDealerModel) getArguments().getSerializable("Dealer");
		}
		
		initView(rootView);
		// Must follow initView, since prepareRec writes into the views that initView looks up.
		prepareRec(inflater, rootView);

		return rootView;
	}
	
	/**
	 * Link all view's objects
	 * @param view - xml view
	 */
	private void initView(View view) {
		this.ivDealer = (ImageView)view.findViewById(R.id.dealer_dealerlogo);
		this.dealer_name = (TextView)view.findViewById(R.id.dealer_name);
		this.dealer_address = (TextView)view.findViewById(R.id.dealer_address);
		this.dealer_phone = (TextView)view.findViewById(R.id.dealer_phone);
		this.dealer_fax = (TextView)view.findViewById(R.id.dealer_fax);
		this.mapPanel = (RelativeLayout)view.findViewById(R.id.map_panel);
	}
	
	
	private void prepareRec(LayoutInflater inflater, View rootView) {
		
		this.dealer_name.setText(this.dealerRec.getMyTitle());
		this.dealer_address.setText(this.dealerRec.getAddress());
		this.dealer_phone.setText(this.dealerRec.getPhone());
		this.dealer_fax.setText(this.dealerRec.getFax());
		

		
		// A non-empty logo URL is fetched in the background; an empty one shows the bundled logo
		// at once.
		if(this.dealerRec.getLogo().length() > 0) {
			
			downloadLogoAsyncTask downloadAsync = new downloadLogoAsyncTask();
			downloadAsync.execute(this.dealerRec.getLogo()); // download dealer logo
			
		} else {
			// load default logo
			ivDealer.setVisibility(View.VISIBLE);
			ivDealer.setImageResource(R.drawable.kdk_logo);
		}
		
		// Only a latitude above zero shows the map; zero or a negative latitude hides the panel,
		// which keeps its space because INVISIBLE rather than GONE is used.
		if(dealerRec.getLatitude() > 0) {
			this.mapPanel.setVisibility(View.VISIBLE);
			myMap = VLMapFragment.newInstance(
					new LatLng(dealerRec.getLatitude(), dealerRec.getLongitude()), 
					dealerRec.getMyTitle());
			
			FragmentManager fm = getChildFragmentManager();
			fm.beginTransaction().replace(R.id.map_frameLayout, myMap).commit();
			// Runs the committed replace right away, so the map fragment is attached before
			// onCreateView returns.
			fm.executePendingTransactions();
			
		} else {
			this.mapPanel.setVisibility(View.INVISIBLE);
		}
		
		
	}
	
	/**
	 * Logo AsyncTask
	 */
	public class downloadLogoAsyncTask extends AsyncTask<String, Void, Bitmap> {
		
		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap bmp = null;
			
			VLCache cache = VLCache.get(getActivity().getApplicationContext());
			
			// download logo;
			if(urls[0] !=null && urls[0].length()>0) {
				String url = urls[0];
				
				final String urlMD5 = VLUtils.encodeMD5(url);
				// Keying on the URL's hash means a changed logo URL gets a fresh download, while
				// repeated visits to the same URL reuse the cached bitmap.
				final String key = "dealer_logo_" + urlMD5;
				bmp = cache.getAsBitmap(key);
				
				if(bmp == null) {
					try {
						URL imagePath = new URL(url);
				        InputStream in = (InputStream) imagePath.getContent();
				        ByteArrayOutputStream out = new ByteArrayOutputStream();
				        byte[] chunk = new byte[8192];
				        
				     // read in chunks
				        try {
				        	int totalRead;
				        	// Each read returns up to 8192 bytes and only that count is copied; a
				        	// 20000-byte image takes reads of 8192, 8192 and 3616, then -1 ends
				        	// the loop.
				        	while((totalRead = in.read(chunk)) != -1) {
				        		out.write(chunk, 0, totalRead);
				        	}
				        } finally {
				        	// The stream is closed even if a read throws, and that IOException is
				        	// then caught below.
				        	in.close();
				        }
				        
				        byte[] buffer = out.toByteArray();
				        
				        // Decodes the whole buffered body at once; the lifetime passed below is
				        // 365 × 86400 = 31536000 seconds.
				        bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				        // keep for one year (seconds)
				        cache.put(key, bmp, 31536000);

					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	        return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result, from an empty URL or a failed fetch, leaves the image view as it is.
			if(result!=null) {
				ivDealer.setVisibility(View.VISIBLE);
				ivDealer.setImageBitmap(result);
			}
		}
		
		
	}
	
	
} // end class
