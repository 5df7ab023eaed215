/*
 * Reads the product category rows, each with id, category, parentid and parent, from
 * "/views/products_category" through VLJSONHelper's cache, download and default chain. syncData
 * refreshes "json_product_category", which equals "json_" + DESTINATION_NAME and so is the key
 * that getJsonArray reads. VLProductDMHelper uses getSubcategoryListByCategory for the ceiling fan
 * search and the category names for clearing its caches.
 */
package com.fennolix.kdk.model;

import android.content.Context;
import android.util.Log;

import com.fennolix.tools.VLCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLProductCategoryDMHelper {

	private VLJSONHelper jsonHelper;
	private final Context context;
	
	/**
	 * No isNeedUpdateFromServer call goes through this helper, so serverUpdated stays empty and
	 * downloads here never store a date.
	 */
	private static final String CONTENT_TYPE = "";
	private static final String DESTINATION_NAME = "product_category";
	private static final String DOWNLOAD_URL = "/views/products_category";
	private static final String TAG = "VLProductCategoryDMHelper";
	
	public VLProductCategoryDMHelper(Context context) 
	{
		this.context = context;
		jsonHelper = new VLJSONHelper(this.context,DOWNLOAD_URL,DESTINATION_NAME,CONTENT_TYPE);
	}
	
	public void syncData(){
		VLCache cache = VLCache.get(context);
		try {
			String downloadStr  = jsonHelper.downloadJson();
			// There is no length check here: an empty download throws JSONException, which is
			// printed, and the cache keeps its old value.
			JSONArray jsonProductCategory = new JSONArray(downloadStr);
			cache.put("json_product_category", jsonProductCategory, 600);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<VLProductCategoryModel> getProductCategory(){
		ArrayList<VLProductCategoryModel> productCatogoryList = new ArrayList<VLProductCategoryModel>();
		
		try {
			JSONArray jsonProductCategroy = jsonHelper.getJsonArray();
			for(int i=0;i<jsonProductCategroy.length();i++){
				// A row missing any of the four keys ends the loop; the categories built before it
				// are still returned.
				JSONObject jsonRow = jsonProductCategroy.getJSONObject(i); 
				int id = jsonRow.getInt("id");
				String category = jsonRow.getString("category");
				int parentId = jsonRow.getInt("parentid");
				String parent = jsonRow.getString("parent");
				
				VLProductCategoryModel model = new VLProductCategoryModel();
				model.setCategory(category);
				model.setParentId(parentId);
				model.setParent(parent);
				model.setId(id);
				productCatogoryList.add(model);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
		return productCatogoryList;
	}
	
	public ArrayList<String> getSubcategoryListByCategory(String category){
		ArrayList<String> subCategoryList = new ArrayList<String>();
		try {
			JSONArray jsonProductCategory = jsonHelper.getJsonArray();
			for(int i=0;i<jsonProductCategory.length();i++){
				JSONObject jsonRow = jsonProductCategory.getJSONObject(i);
				String title = jsonRow.getString("category");
				// Matching is exact and case-sensitive. For example, rows {category "A", parent
				// "Fans"} and {category "B", parent "Lights"} with the argument "Fans" give ["A"].
				if(jsonRow.getString("parent").equals(category)){
					subCategoryList.add(title);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
		return subCategoryList;
	}
}
