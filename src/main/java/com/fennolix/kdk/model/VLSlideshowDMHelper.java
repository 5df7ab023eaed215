/*
 * Downloads the slideshow list into the cache under "json_slideshow" and reads it back as
 * VLSlideshowModel items, each holding an id and an image address. isNeedUpdate passes on the
 * jsonHelper's server check, so a caller can decide whether to run syncData.
 */
package com.fennolix.kdk.model;

import android.content.Context;
import android.util.Log;

import com.fennolix.tools.VLCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLSlideshowDMHelper{
	
	private static final String TAG ="VLSlideshowDMHelper";
	private final Context context;
	
	//json
	private static final String CONTENT_TYPE ="slideshow";
	private static final String DESTINATION_NAME ="slideshow";
	private static final String DOWNLOAD_URL ="/views/slideshow_json";
	private VLJSONHelper jsonHelper;
		
	
	public VLSlideshowDMHelper(Context context){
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
				// Only text that parses as a JSON array is stored. A parse failure is printed, and
				// since nothing was removed beforehand the previous entry stays as it was.
				cache.put("json_slideshow", new JSONArray(jsonData),26784000);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public ArrayList<VLSlideshowModel> getSlideshow(){
		ArrayList<VLSlideshowModel> slideshowArrayList = new ArrayList<VLSlideshowModel>();
		try {
			JSONArray jsonArray = this.jsonHelper.getJsonArray();
			for(int i=0;i<jsonArray.length();i++){
				JSONObject child = jsonArray.getJSONObject(i);
				
				// getInt needs "id" to be readable as a number; a failure here ends the loop and
				// returns the slides read so far.
				int ss_id = child.getInt("id");						
				String image_url = child.getString("image");
				
				VLSlideshowModel slideshowModel = new VLSlideshowModel();
				slideshowModel.setSs_id(ss_id);				
				slideshowModel.setImage_url(image_url);
				
				slideshowArrayList.add(slideshowModel);			
			}
		} catch (JSONException e){
				Log.e(TAG,e.getMessage());
		}
		return slideshowArrayList;
	}
	
}
