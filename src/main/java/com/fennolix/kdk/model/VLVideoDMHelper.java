/*
 * Loads a video feed and turns its items into VLVideoModel objects. DOWNLOAD_URL is a full
 * address, where the other helpers pass a path to VLJSONHelper, and the response is a JSON object
 * rather than an array. syncData stores it in the cache under "json_video". getVideoList reads
 * data.items from jsonHelper.getJsonObject().
 */
package com.fennolix.kdk.model;

import android.content.Context;
import android.util.Log;

import com.fennolix.tools.VLCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLVideoDMHelper {

	private static final String TAG ="VLVideoDMHelper";
	private final Context context;
	
	//json
	private static final String CONTENT_TYPE ="";
	private static final String DESTINATION_NAME ="video";
	private static final String DOWNLOAD_URL ="http://gdata.youtube.com/feeds/api/users/sampleuser/uploads?v=2&alt=jsonc";
	private VLJSONHelper jsonHelper;

	public VLVideoDMHelper(Context context){
		this.context = context;
		this.jsonHelper = new VLJSONHelper(context,DOWNLOAD_URL,DESTINATION_NAME,CONTENT_TYPE);
	}
	
	
	public void syncData(){
		
		VLCache cache = VLCache.get(this.context);
		
		try {
			String jsonData = this.jsonHelper.downloadJson();
			if (jsonData.length()>0){
				// Parsed as a JSONObject because getVideoList expects a top-level object holding
				// "data".
				cache.put("json_video", new JSONObject(jsonData),26784000);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<VLVideoModel> getVideoList(){
		ArrayList<VLVideoModel> VideoArrayList = new ArrayList<VLVideoModel>();
		try {
			JSONObject jsonObject = this.jsonHelper.getJsonObject().getJSONObject("data");
			
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			
			for(int i=0;i<jsonArray.length();i++){
				// Each item must carry id, title, thumbnail.hqDefault and player.mobile; if any is
				// missing, the loop stops and only the earlier videos are returned. The title is
				// stored without VLUtils.textDecode, unlike in the other helpers.
				JSONObject child = jsonArray.getJSONObject(i);
				
				String id = child.getString("id");	
				String title = child.getString("title");		
				JSONObject thubmnailobj = child.getJSONObject("thumbnail");
				String image_link = thubmnailobj.getString("hqDefault");
				JSONObject linkobj = child.getJSONObject("player");
				String video_link = linkobj.getString("mobile");
								
				VLVideoModel videoModel = new VLVideoModel();
				videoModel.setMyTitle(title);
				videoModel.setId(id);		
				videoModel.setImage_link(image_link);
				videoModel.setVideo_link(video_link);
				VideoArrayList.add(videoModel);			
			}
		} catch (JSONException e) {
			Log.e(TAG,e.getMessage());
		}
		return VideoArrayList;
	}	

}
