/*
 * Turns the product rows from "/views/products_json" into VLProductModel lists and runs the two
 * fan searches over them. Products are read through VLJSONHelper under "json_product_details".
 * getProductByCategory keeps a filtered copy for each category under "json_productByCategory_" +
 * category. syncData clears those copies for each name that VLProductCategoryDMHelper lists, so
 * they are rebuilt from the new download. isNeedUpdate checks the "product" content type and, when
 * called first on the same instance, lets syncData store the server's new date.
 */
package com.fennolix.kdk.model;

import android.content.Context;
import android.util.Log;

import com.fennolix.tools.VLCache;
import com.fennolix.tools.VLUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLProductDMHelper {
	private VLJSONHelper jsonHelper;
	private final Context context;
	
	private static final String CONTENT_TYPE = "product";
	private static final String DESTINATION_NAME = "product_details";
	private static final String DOWNLOAD_URL = "/views/products_json";
	private static final String TAG = "VLProductDMHelper";
	
	public VLProductDMHelper(Context context) 
	{
		this.context = context;
		jsonHelper = new VLJSONHelper(this.context, DOWNLOAD_URL,DESTINATION_NAME,CONTENT_TYPE);
	}
	
	public boolean isNeedUpdate(){
		return jsonHelper.isNeedUpdateFromServer();
	}
	
	public void syncData(){
		VLCache cache = VLCache.get(context);
		try {
			String downloadStr  = jsonHelper.downloadJson();
			if( downloadStr.length() > 0 ){
				JSONArray jsonProducts = new JSONArray(downloadStr);
				cache.put("json_" + DESTINATION_NAME, jsonProducts, 600);
				// clear product by category caches
				VLProductCategoryDMHelper productCategoryDM = new VLProductCategoryDMHelper(context);
				ArrayList<VLProductCategoryModel> productCategoryList = productCategoryDM.getProductCategory();
				for(VLProductCategoryModel model : productCategoryList){
					cache.remove("json_productByCategory_" + model.getCategory());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<VLProductModel> getProduct(){
		ArrayList<VLProductModel> productList = new ArrayList<VLProductModel>();
		
		try {
			// A row that fails conversion ends the loop; the products built before it are still
			// returned.
			JSONArray jsonProducts = jsonHelper.getJsonArray();
			for(int i=0;i<jsonProducts.length();i++){
				JSONObject jsonRow = jsonProducts.getJSONObject(i); 
				VLProductModel model = convertJson2Object(jsonRow);
				productList.add(model);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return productList;
	}

	public ArrayList<VLProductModel> getProductByCategory(String category){
		ArrayList<VLProductModel> productListByCategory = new ArrayList<VLProductModel>();
		VLCache cache = VLCache.get(context);
		JSONArray jsonProducts = null;
		Log.d(TAG,"getProductByCategory - step1");
		jsonProducts = cache.getAsJSONArray("json_productByCategory_" + category);
		// An empty cached list counts as a miss, so a category with no products is rebuilt from
		// the full list on every call.
		if( jsonProducts == null || jsonProducts.length()==0 ) {
			try {
				jsonProducts = new JSONArray();
				JSONArray productArray = jsonHelper.getJsonArray();
				for(int i=0;i<productArray.length();i++){
					JSONObject jsonProduct = productArray.getJSONObject(i); 
					if(jsonProduct.getString("category").equals(category)){
						jsonProducts.put(jsonProduct);
					}
				}
				Log.d(TAG,"getProductByCategory - cache product");
				// The cache holds the filtered JSON rows, not models, so the loop below converts
				// cached and freshly filtered data the same way.
				cache.put("json_productByCategory_" + category,jsonProducts, 600);
			} catch (JSONException e) {
				Log.e(TAG, "getProductByCategory:" + e.getMessage());
			}
		}
		else {
			Log.d(TAG,"getProductByCategory - using cache");
		}
		Log.d(TAG,"getProductByCategory - step2");
		for(int j=0;j<jsonProducts.length();j++){
			// The try sits inside the loop, so a bad row is skipped and the rest of the category
			// is still converted, unlike in getProduct.
			try {
				JSONObject jsonProduct = jsonProducts.getJSONObject(j);
				VLProductModel model = convertJson2Object(jsonProduct);
				productListByCategory.add(model);
				} 
			catch (JSONException e) { 
				e.printStackTrace();
				Log.e(TAG,"JSONException:" + e.getMessage());
			} 
		}
		Log.d(TAG,"getProductByCategory - step3");
		return productListByCategory;
	}
	
	/**
	 * Searches products in the subcategories of "Ceiling Fans". The bounds are inclusive, so
	 * height 9 matches min 8, max 9.
	 */
	public ArrayList<VLProductModel> getSearchCeilingFan(float height, float length, float width){
		// Subcategories are the category rows whose parent is exactly "Ceiling Fans", and each
		// one's products come through the per-category cache. A product is kept only if all three
		// values lie within its ranges. Any exception stops the search and returns the matches
		// found so far.
		ArrayList<VLProductModel> searchFanList = new ArrayList<VLProductModel>();
		
		try {
			VLProductCategoryDMHelper productCategoryDMHelper = new VLProductCategoryDMHelper(context);
			ArrayList<String> subcategoryFanList= productCategoryDMHelper.getSubcategoryListByCategory("Ceiling Fans");
				
			for(String subcategory : subcategoryFanList){
				ArrayList<VLProductModel> productsByCategoryList = getProductByCategory(subcategory);
				for(VLProductModel model : productsByCategoryList ){
					float min_ceiling_height = model.getCeiling_height_min();
					float max_ceiling_height = model.getCeiling_height_max();
					
					float min_length = model.getLength_min();
					float max_length = model.getLength_max();	
					
					float min_width = model.getWidth_min();
					float max_width = model.getWidth_max();
					
					// The int bounds are widened to float, so a height of 8.5 against min 8 and
					// max 9 matches.
					if( min_ceiling_height <= height && height <= max_ceiling_height){
						if( min_length <= length && length <= max_length ){
							if( min_width <= width && width <= max_width ){
								searchFanList.add(model);
							}
						}
					}
				}
			}  
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		return searchFanList;
	}
	
	/**
	 * Example: for cfm 80, products of the requested type rated 70, 80, 90, 110, 150 and 200, in
	 * list order, return 90, 110 and 150. The test is strictly greater, so 70 and 80 are excluded,
	 * and the loop stops at three. The type comparison is exact and case-sensitive.
	 */
	public ArrayList<VLProductModel> getSearchVentilatingFan(float cfm, String typeOfInstallation){
		ArrayList<VLProductModel> searchFanList = new ArrayList<VLProductModel>();
		
		try {
			ArrayList<VLProductModel> productList = getProduct();
			for( VLProductModel model : productList){
				String typeInstall = model.getType_of_installation();
			
				if(typeInstall.equals(typeOfInstallation)){
					float productCfm = model.getCfm(); 
					if(productCfm > cfm){
						searchFanList.add(model);
						if(searchFanList.size() >= 3 ) {
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		return searchFanList;
	}
	
	/**
	 * All fifteen keys must be present, or JSONException is thrown. getInt also accepts numeric
	 * strings and drops any fraction, so "12" and 12.7 both give 12. Only name goes through
	 * VLUtils.textDecode.
	 */
	private VLProductModel convertJson2Object(JSONObject jsonObj) throws JSONException{
		String id = jsonObj.getString("id");
		String name = jsonObj.getString("name");
		String category = jsonObj.getString("category");
		int ceiling_height_max = jsonObj.getInt("ceiling_height_max");
		int ceiling_height_min = jsonObj.getInt("ceiling_height_min");
		String color = jsonObj.getString("color");
		int length_max = jsonObj.getInt("length_max");
		int length_min = jsonObj.getInt("length_min");
		String type_of_installation = jsonObj.getString("type_of_installation");
		int width_max = jsonObj.getInt("width_max");
		int width_min = jsonObj.getInt("width_min");
		String product_image = jsonObj.getString("product_image");
		String content_image = jsonObj.getString("content_image");
		int cfm = jsonObj.getInt("cfm");
		String description = jsonObj.getString("description");
		
		VLProductModel model = new VLProductModel();
		model.setProductId(id);
		model.setMyTitle(VLUtils.textDecode(name));
		model.setCategory(category);
		model.setCeiling_height_max(ceiling_height_max);
		model.setCeiling_height_min(ceiling_height_min);
		model.setColor(color);
		model.setLength_max(length_max);
		model.setLength_min(length_min);
		model.setType_of_installation(type_of_installation);
		model.setWidth_max(width_max);
		model.setWidth_min(width_min);
		model.setProduct_image(product_image);
		model.setContent_image(content_image);
		model.setCfm(cfm);
		model.setDescription(description);
		
		return model;
	}
}
