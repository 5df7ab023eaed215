/*
 * Loads one JSON document, named by destinationName, from three sources in turn: the VLCache entry
 * "json_" + destinationName, an HTTP GET of downloadUrl, and a raw resource of the same name
 * bundled with the app. getJsonArray and getJsonObject run that chain through downloadJson and
 * getDefaultJson. isNeedUpdateFromServer compares the server's updated_date for contentType with
 * the date kept in the "VLSettings" preferences, and leaves a new date in serverUpdated. The next
 * successful downloadJson on the same instance writes that date through saveLastUpdate, so the
 * check must come first for the date to be stored.
 */
package com.fennolix.kdk.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fennolix.tools.VLCache;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLJSONHelper {
	private final Context context;
	private String downloadUrl;
	private String destinationName;
	private String contentType;
	// The server's date seen by isNeedUpdateFromServer, stored once a download succeeds.
	private String serverUpdated = "";

	public VLJSONHelper(Context context, String downloadUrl, String destinationName, String contentType) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.destinationName = destinationName;
		this.contentType = contentType;
	}

	/**
	 * Returns the cached array if it has elements, otherwise a non-empty downloaded array (which
	 * is then cached), otherwise the bundled default, otherwise null. An empty cached or
	 * downloaded array counts as a miss and falls through to the next source. A download that
	 * isn't valid JSON throws JSONException here and never reaches the default.
	 */
	public JSONArray getJsonArray() throws JSONException {
		JSONArray jsonResult = null; 
		VLCache cache = VLCache.get(context);
		jsonResult = cache.getAsJSONArray("json_" + destinationName);
		if( jsonResult != null && jsonResult.length()>0 ){
			Log.d("VL:getJsonArray","json from cache-" + destinationName);
			return jsonResult;
		}
		
		String downloadStr  = downloadJson();
		if( downloadStr.length() > 0 ){
			JSONArray jsonTemp = new JSONArray(downloadStr);
			if( jsonTemp.length() > 0){
				cache.put("json_" + destinationName,jsonTemp, 600);
				Log.d("VL:getJsonArray","json redownload-" + destinationName);
				return jsonTemp;
			}
		}
		
		String defaultStr = getDefaultJson(destinationName);
		if(defaultStr.length() > 0){
			Log.d("VL:getJsonArray","json from default-" + destinationName);
			jsonResult = new JSONArray(defaultStr);
			return jsonResult;
		}
		
		return null;
	}
	
	/**
	 * Follows the same chain as getJsonArray but builds a JSONObject, where length counts keys, so
	 * a downloaded "{}" falls through to the bundled default.
	 */
	public JSONObject getJsonObject() throws JSONException {
		JSONObject jsonResult = null; 
		VLCache cache = VLCache.get(context);
		jsonResult = cache.getAsJSONObject("json_" + destinationName);
		if( jsonResult != null && jsonResult.length()>0 ){
			Log.d("VL:getJsonObject", "json from cache-" + destinationName);
			return jsonResult;
		}
		
		String downloadStr  = downloadJson();
		if( downloadStr.length() > 0 ){
			JSONObject jsonTemp = new JSONObject(downloadStr);
			if( jsonTemp.length() > 0){
				cache.put("json_" + destinationName, jsonTemp, 600);
				Log.d("VL:getJsonObject", "json redownload-" + destinationName);
				return jsonTemp;
			}
		}
		
		String defaultStr = getDefaultJson(destinationName);
		if(defaultStr.length() > 0){
			Log.d("VL:getJsonObject", "json from default-" + destinationName);
			jsonResult = new JSONObject(defaultStr);
			return jsonResult;
		}
		
		return null;
	}

	public String getDefaultJson(String name){
		String defaultJson = "";
		try {
			// getIdentifier resolves the name against res/raw of this package, so destinationName
			// "news" reads the raw resource named news.
			int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
	
			InputStream jsonIn = context.getResources().openRawResource(id);
			byte[] b = new byte[1024];
			
	        // Bytes are decoded once at the end, so a character split between two reads stays whole.
	        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	        
	        int readSize ;
	        while (true) { 
	           readSize = jsonIn.read(b);
	           if (readSize == -1)
	             break;

	           buffer.write(b,0,readSize);
	        } 
	        
	        // defaultJson is set only after the whole stream has been read, so an IOException
	        // during the read returns "" rather than partial text.
	        defaultJson = buffer.toString("UTF-8"); 
	        
	        if(jsonIn!=null){
	           jsonIn.close();
	        }
	    } catch (IOException e) {
	       e.printStackTrace();
	    }
	    return defaultJson;
	}
	
	public String downloadJson() {
		// An empty path means there is no remote source; callers get "" and fall back to the
		// default.
		if(downloadUrl.length() == 0){
			return "";
		}
		StringBuilder builder = new StringBuilder();
		String url = "https://service.example/rest" + downloadUrl;
		if(downloadUrl.startsWith("http")){
			url = downloadUrl;
		}
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				// readLine strips line breaks and the lines are joined with nothing between them;
				// the JSON still parses because breaks between tokens are only whitespace.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				// A complete download is the sync that the server's new date asked for.
				if (serverUpdated.length() > 0) {
					saveLastUpdate(serverUpdated);
				}
			} else {
				// Any status other than 200 yields "" without reading the body or saving a date.
				return "";
			}
		} catch (Exception e) {
			// A download broken off yields "", like a failed one, not the part read before it.
			return "";
		} finally {
			// The finally block runs on every path, including the early returns, so each call
			// shuts down its own client.
			client.getConnectionManager().shutdown();
		}
		return builder.toString();
	}
	
	/**
	 * Returns false only when the server reports an updated_date equal to the one stored for
	 * contentType. A network error, a parse error or an empty date all yield true. A new date is
	 * stored only when downloadJson of this helper then succeeds.
	 */
	public boolean isNeedUpdateFromServer() {
		// In test mode no request is made and every check reports an update.
		if( VLConfig.REST_ENDPOINT.equals("test") ){  // test mode without update
			return true;
		}
		boolean isUpdate = true;
		
		// Mode 0 is MODE_PRIVATE. The stored date is keyed by content type, for example
		// "lastupdate_article" for news.
		SharedPreferences settings = context.getSharedPreferences("VLSettings", 0);
		String lastupdated = settings.getString("lastupdate_" + contentType,"");
		
		String updated = "";
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		try {
			String url = "https://service.example/rest/views/lastupdated?type=" + contentType;
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				String lastupdateFromWebService = builder.toString();
				// Only the first element's updated_date is read. An empty array or a missing key
				// throws inside the try and leaves updated empty, and an empty date reports an
				// update.
				if( lastupdateFromWebService!=null && lastupdateFromWebService.length() > 0) {
					JSONArray jsonLastupdated = new JSONArray(lastupdateFromWebService);
					JSONObject jsonRow = jsonLastupdated.getJSONObject(0);
					updated = jsonRow.getString("updated_date");
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		// Example: with "A" stored, a server date of "A" returns false, while "B" returns true and
		// keeps "B" for downloadJson to store. While nothing is stored, every check reports an
		// update.
		if( updated.length()>0 ) {
			if( updated.equals(lastupdated)) {
				isUpdate = false;
			}
			else {
				// Kept until a download succeeds, so a sync that fails or never starts is asked
				// for again.
				serverUpdated = updated;
			}
		}
		
		return isUpdate;
	}
	
	public void saveLastUpdate(String lastUpdate) {
		SharedPreferences settings = context.getSharedPreferences("VLSettings", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("lastupdate_" + contentType,lastUpdate);
		// commit writes synchronously and its boolean result is ignored. If the write fails, the
		// old date stays, and the next check asks for a sync again.
		editor.commit();
	 }
	
	@SuppressLint("SimpleDateFormat")
	private boolean isThisDateValid(String dateToValidate, String dateFromat){
	     
	    if(dateToValidate == null){
	    	return false;
	    } 
	   
	    // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling
	    // them over into the next year. Null, or any text the pattern can't parse, returns false.
	    SimpleDateFormat sdf = new SimpleDateFormat(dateFromat);
	    sdf.setLenient(false);
	    try {
	      Date date = sdf.parse(dateToValidate);
	      System.out.println(date);
	    } catch (ParseException e) { 
	      e.printStackTrace();
	      return false;
	    }
	   return true;
	}
}
