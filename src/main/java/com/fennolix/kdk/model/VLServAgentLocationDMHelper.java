/*
 * Fetches the service agent category list and exposes it as category and parent pairs. syncData
 * downloads the list and stores it in the cache under "json_servagent_location". The read methods
 * walk jsonHelper.getJsonArray(): one maps every object to a VLServAgentLocationModel, the other
 * keeps the names of the categories under one parent. VLServAgentDMHelper uses the pair list to
 * find which per-location cache entries to clear.
 */
package com.fennolix.kdk.model;

import android.content.Context;
import android.util.Log;

import com.fennolix.tools.VLCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLServAgentLocationDMHelper{
	
	private static final String TAG ="VLServAgentLocDMHelper";
	private final Context context;
	
	//json
	private static final String CONTENT_TYPE ="";
	private static final String DESTINATION_NAME ="servagent_location";
	private static final String DOWNLOAD_URL ="/views/servagent_category";
	private VLJSONHelper jsonHelper;
	
	
	public VLServAgentLocationDMHelper(Context context){
		this.context = context;
		this.jsonHelper = new VLJSONHelper(context,DOWNLOAD_URL,DESTINATION_NAME,CONTENT_TYPE);
	}
	
	public void syncData(){
		
		VLCache cache = VLCache.get(this.context);
		
		try {
			String jsonData = this.jsonHelper.downloadJson();
			// Unlike the details helper, this does not remove the old entry first, and an empty
			// download stores nothing.
			if (jsonData.length()>0){
				cache.put("json_servagent_location", new JSONArray(jsonData),600);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public ArrayList<VLServAgentLocationModel> getServAgentLocation(){
		
		ArrayList<VLServAgentLocationModel> servAgentDivArrayList = new ArrayList<VLServAgentLocationModel>();
		try {
			// On a JSONException, for example an object without "parent", the loop stops and the
			// models built so far are returned.
			JSONArray servag_loc_json = this.jsonHelper.getJsonArray();			
			for(int i=0;i<servag_loc_json.length();i++){
				JSONObject child = servag_loc_json.getJSONObject(i);
				
				String catName = child.getString("category");
				String parent = child.getString("parent");
				
				VLServAgentLocationModel servLoc = new VLServAgentLocationModel();
				servLoc.setCategory(catName);
				servLoc.setParent(parent);
				
				servAgentDivArrayList.add(servLoc);
			}
		} catch (JSONException e) {
			Log.e(TAG,e.getMessage());
		}
		return servAgentDivArrayList;
	}
	
	public ArrayList<String> getSubcategoryListByCategory(String _parentCategory){
		ArrayList<String> subCategoryArrayList = new ArrayList<String>();
		try {
			JSONArray servag_loc_json = this.jsonHelper.getJsonArray();
			
			for(int i=0;i<servag_loc_json.length();i++){
				JSONObject child = servag_loc_json.getJSONObject(i);
								
				String catName = child.getString("category");			
				String parent = child.getString("parent");
				
				// The match is exact and case-sensitive, so "East" returns the categories whose
				// parent is "East" but not those under "east".
				if (parent.equals(_parentCategory)){					
					subCategoryArrayList.add(catName);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG,e.getMessage());
		}
		return subCategoryArrayList;
	}
	
}
