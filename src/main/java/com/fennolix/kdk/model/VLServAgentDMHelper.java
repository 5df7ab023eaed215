/*
 * Keeps the service agent list in the app cache and hands it out filtered by location. syncData
 * downloads the full list through VLJSONHelper and replaces the "json_servagent_details" entry. It
 * then drops every per-location entry named after a category with a non-empty parent, so later
 * lookups rebuild from the new data. getServeAgentByCategory reads a per-location entry, or builds
 * one by filtering jsonHelper.getJsonArray() on the "location" field, and turns each object into a
 * VLServAgentModel through convertJsonObject.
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

public class VLServAgentDMHelper{
	
	private static final String TAG ="VLServAgentDMHelper";
	private final Context context;
	
	//json
	private static final String CONTENT_TYPE ="service_agent";
	private static final String DESTINATION_NAME ="servagent_details";
	private static final String DOWNLOAD_URL ="/views/service_agent_json";
	private VLJSONHelper jsonHelper;
	
	public VLServAgentDMHelper(Context context){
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
			// An empty download leaves every cached entry untouched. The remove runs before the
			// JSONArray is parsed, so text that is not a JSON array leaves the details key removed
			// and nothing stored.
			if (jsonData.length()>0){
				//remove cache
				cache.remove("json_servagent_details");
				
				cache.put("json_servagent_details", new JSONArray(jsonData),600);	
				
				//Delete all serv_agent_category if in cache
				VLServAgentLocationDMHelper slDb = new VLServAgentLocationDMHelper(this.context);
				ArrayList<VLServAgentLocationModel> servAgentL = slDb.getServAgentLocation();
				// Per-location keys are "json_servagent_" plus the location text, so a category
				// "North" clears "json_servagent_North"; locations with an empty parent are
				// skipped.
				for(VLServAgentLocationModel servAgentLocation:servAgentL){
					
					if(!servAgentLocation.getParent().equals("")){
						cache.remove("json_servagent_"+servAgentLocation.getCategory());
					}					
				}
			}
		} catch (JSONException e) {
			Log.e(TAG,e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e(TAG,e.getLocalizedMessage());
		}
	}
  

	public ArrayList<VLServAgentModel> getServeAgentByCategory(String _location){
		VLCache cache = VLCache.get(this.context);
		
		JSONArray servagent_json = cache.getAsJSONArray("json_servagent_"+_location);
		
		// A cached empty array counts as a miss, the same as no entry at all.
		if (servagent_json==null || servagent_json.length()==0 ){
			//get data from servagent_details			
			servagent_json = new JSONArray();
			try {
				JSONArray servagent_details_json = jsonHelper.getJsonArray();
				// A JSONException, such as an object without "location", ends the scan; matches
				// found before it are still used and cached.
				for (int i=0;i<servagent_details_json.length();i++){
					JSONObject child = servagent_details_json.getJSONObject(i);
					String location = child.getString("location");
					
					if (location.equals(_location)){
						servagent_json.put(child);
					}
				}
			} catch (JSONException e) {
				Log.e(TAG,e.getLocalizedMessage());
			}
			
			//set from servagent_details into servagent_category
			if ( servagent_json.length()>0){
				// Only a non-empty result is cached, so a location with no agents is filtered
				// again on every call.
				cache.put("json_servagent_"+_location,servagent_json,600);
			}			
		}
		
		ArrayList<VLServAgentModel> servagent_Array_list = new ArrayList<VLServAgentModel>();
		for (int i=0; i<servagent_json.length(); i++){
			try {				
				// An object with a missing field or an unparsable coordinate is logged and
				// skipped, and the rest are still returned.
				servagent_Array_list.add(convertJsonObject(servagent_json.getJSONObject(i)));
			} catch (JSONException | NumberFormatException e) {
				Log.e(TAG,e.getLocalizedMessage());
			}
		}
		
		return servagent_Array_list;		
	}
	
	/**
	 * Each field is read with getString, so a missing key throws JSONException. Longitude and
	 * latitude go through Float.parseFloat, which throws the unchecked NumberFormatException:
	 * "114.17" gives 114.17f, but "abc" throws.
	 */
	public VLServAgentModel convertJsonObject(JSONObject child) throws JSONException{
		String servAgentId = child.getString("id");
		String companyName = child.getString("company_name");
		String address = child.getString("address");
		String tel = child.getString("phone");
		String fax = child.getString("fax");
		String mobile = child.getString("mobile_phone");
		String contactPerson = child.getString("contact_person");
		String location = child.getString("location");
		float longitude = Float.parseFloat(child.getString("longitude"));
		float latitude = Float.parseFloat(child.getString("latitude"));
		
		VLServAgentModel servAgentM = new VLServAgentModel();
		servAgentM.setServAgentId(servAgentId);
		// Only the company name and the address pass through VLUtils.textDecode; the other strings
		// are stored as received.
		servAgentM.setMyTitle(VLUtils.textDecode(companyName));
		servAgentM.setAddress(VLUtils.textDecode(address));
		servAgentM.setPhone(tel);
		servAgentM.setFax(fax);
		servAgentM.setMobile(mobile);
		servAgentM.setContact_person(contactPerson);
		servAgentM.setLocation(location);
		servAgentM.setLongitude(longitude);
		servAgentM.setLatitude(latitude);
		return servAgentM;
	}
	

}
