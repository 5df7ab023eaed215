/*
 * Supplies the news list to its callers. syncData downloads "/views/news" into the cache key
 * "json_news", which getNewsList reads first through VLJSONHelper. isNeedUpdate checks the
 * "article" content type; call it before syncData on the same instance so that a new server date
 * gets stored.
 */
package com.fennolix.kdk.model;

import android.content.Context;
import android.util.Log;

import com.fennolix.tools.VLCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLNewsDMHelper {
	private VLJSONHelper jsonHelper;
	private final Context context;
	
	private static final String CONTENT_TYPE = "article";
	private static final String DESTINATION_NAME = "news";
	private static final String DOWNLOAD_URL = "/views/news";
	private static final String TAG = "VLNewsDMHelper";
	
	public VLNewsDMHelper(Context context) 
	{
		this.context = context;
		jsonHelper = new VLJSONHelper(this.context,DOWNLOAD_URL,DESTINATION_NAME,CONTENT_TYPE);
	}
	
	public boolean isNeedUpdate(){
		return jsonHelper.isNeedUpdateFromServer();
	}
	
	public void syncData(){
		VLCache cache = VLCache.get(context);
		try {
			String downloadStr  = jsonHelper.downloadJson();
			// An empty download leaves the cached list as it was. Malformed text throws inside the
			// try and is only printed.
			if( downloadStr.length() > 0 ){
				JSONArray jsonNews = new JSONArray(downloadStr);
				cache.put("json_" + DESTINATION_NAME, jsonNews, 600);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<VLNewsModel> getNewsList(){
		ArrayList<VLNewsModel> newsList = new ArrayList<VLNewsModel>();
		
		try {
			JSONArray jsonNews = jsonHelper.getJsonArray();
			for(int i=0;i<jsonNews.length();i++){
				// Each row needs node_title, body and image. A missing key ends the loop, and the
				// rows built before it are still returned.
				JSONObject jsonRow = jsonNews.getJSONObject(i); 
				String node_title = jsonRow.getString("node_title");
				String body = jsonRow.getString("body");
				String image = jsonRow.getString("image");
				
				VLNewsModel model = new VLNewsModel();
				model.setMyTitle(node_title);
				model.setDescription(body);
				model.setImage_link(image);
				            
				newsList.add(model);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
		return newsList;
	}
}
