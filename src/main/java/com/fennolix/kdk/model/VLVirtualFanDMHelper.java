/*
 * Fetches the virtual fan list into the cache under "json_virtual_fan" and reads it back as
 * VLVirtualFanModel items. Two private methods fetch a single image over HTTP. getHttpConnection
 * sends a GET request and returns the body stream only on status 200. downloadVFImage decodes that
 * stream into a Bitmap.
 */
package com.fennolix.kdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.fennolix.tools.VLCache;
import com.fennolix.tools.VLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLVirtualFanDMHelper {

	private static final String TAG ="VLVirtualFanDMHelper";
	private final Context context;
	
	//json
	private static final String CONTENT_TYPE ="virtual-fan";
	private static final String DESTINATION_NAME = "virtual_fan";
	private static final String DOWNLOAD_URL ="/views/virtual_fan_json";
	private VLJSONHelper jsonHelper;
	
	public VLVirtualFanDMHelper(Context context){
		this.context = context;
		this.jsonHelper = new VLJSONHelper(context,DOWNLOAD_URL,DESTINATION_NAME,CONTENT_TYPE);
	}
	
	public boolean isNeedUpdate(){		
		return this.jsonHelper.isNeedUpdateFromServer();
	}
	
	public void syncData(){
		
		VLCache cache = VLCache.get(this.context);
		
		try {
			String jsonData = this.jsonHelper.downloadJson();
			if (jsonData.length()>0){
				// Nothing is stored for an empty download or for text that is not a JSON array, so
				// the earlier entry stays in place.
				cache.put("json_virtual_fan", new JSONArray(jsonData),26784000);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<VLVirtualFanModel> getVirtualFan(){
		ArrayList<VLVirtualFanModel> virtualFanArrayList = new ArrayList<VLVirtualFanModel>();
		try {
			JSONArray jsonArray = this.jsonHelper.getJsonArray();
			for(int i=0;i<jsonArray.length();i++){
				JSONObject child = jsonArray.getJSONObject(i);
				
				String vf_id = child.getString("id");						
				String title = child.getString("title");
				String vf_image_url = child.getString("image");
				// The description comes from the "desp" key; only the title goes through
				// VLUtils.textDecode.
				String vf_desc = child.getString("desp");
				
				VLVirtualFanModel virtualFanModel = new VLVirtualFanModel();
				virtualFanModel.setVfId(vf_id);		
				virtualFanModel.setMyTitle(VLUtils.textDecode(title));
				virtualFanModel.setVfDescription(vf_desc);
				virtualFanModel.setVfImage(vf_image_url);				
				
				virtualFanArrayList.add(virtualFanModel);		
			}
		} catch (JSONException e){
			Log.e(TAG,e.getMessage());
		}
		return virtualFanArrayList;
	}
	
	private Bitmap downloadVFImage(String urlVal) {

		InputStream in = null;
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// A sample size of 1 decodes the image at full resolution, with no downscaling.
		options.inSampleSize = 1;
		
		try {
			in = getHttpConnection(urlVal);
			
			// A null stream, from a non-200 reply or a failed request, gives a null bitmap;
			// decodeStream also returns null for data it cannot decode.
			if (in != null){
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;
	}
	
	private InputStream getHttpConnection(String urlVal) throws IOException {

		InputStream stream = null;
		// A malformed address makes the URL constructor throw here, outside the try, so the
		// IOException reaches downloadVFImage's catch.
		URL url = new URL(urlVal);
		URLConnection connection = url.openConnection();

		try {
			// A non-HTTP connection fails this cast; like any other error inside the try, it is
			// printed and null is returned.
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			httpConnection.setRequestMethod("GET");

			httpConnection.connect();

			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				stream = httpConnection.getInputStream();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return stream;
	}
}
