/*
 * Downloads installation-manual records as a JSON array, caches them under json_inst_manual, and
 * converts the rows into VLInstManualModel objects, either all of them or only those of one
 * category. All methods share one VLJSONHelper built for the inst_manual view path. isNeedUpdate
 * exposes that helper's own update check, so callers can decide whether to call syncData first.
 */
package com.fennolix.kdk.model;

import android.content.Context;
import android.util.Log;

import com.fennolix.tools.VLCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLInstManualDMHelper {
    private static final String TAG = "VLInstManualDMHelper";
    private static final String DOWNLOAD_URL = "/views/inst_manual_json";
    private static final String DESTINATION_NAME = "inst_manual";
    private static final String CONTENT_TYPE = "inst_manual";
    private final Context context;
    private VLJSONHelper jsonHelper;

    public VLInstManualDMHelper(Context context) {
        this.context    = context;
        jsonHelper      = new VLJSONHelper(this.context, DOWNLOAD_URL, DESTINATION_NAME, CONTENT_TYPE);
    }

    public boolean isNeedUpdate(){
        return jsonHelper.isNeedUpdateFromServer();
    }

    public void syncData(){
        VLCache mCache = VLCache.get(context);

        try {
            String jsonString    = jsonHelper.downloadJson();

            // An empty download is skipped, so the cached manuals stay as they were.
            if (jsonString.length() > 0) {
                JSONArray json       = new JSONArray(jsonString);

                // 310 days, in seconds
                mCache.put("json_inst_manual", json, 26784000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each row needs id, title, category and manual_url; a missing key ends the loop, and the rows
     * converted so far are returned.
     */
    public ArrayList<VLInstManualModel> getInstManual() {
        ArrayList<VLInstManualModel> listItems   = new ArrayList<VLInstManualModel>();

        try {
            JSONArray json = jsonHelper.getJsonArray();

            for (int i=0; i<json.length(); i++) {
                JSONObject row  = json.getJSONObject(i);
                String id       = row.getString("id");
                String title    = row.getString("title");
                String category = row.getString("category");
                String manual   = row.getString("manual_url");
                
                VLInstManualModel vo = new VLInstManualModel();
                vo.setInstManualId(id);
                vo.setMyTitle(title);
                vo.setCategory(category);
                vo.setManual_url(manual);
                
                listItems.add(vo);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return listItems;
    }

    /**
     * Uses the same conversion as getInstManual and filters after each model is built, so a
     * malformed row anywhere stops the scan, even a row outside the requested category.
     */
    public ArrayList<VLInstManualModel> getInstManualByCategory(String categoryParam) {
        ArrayList<VLInstManualModel> listItems   = new ArrayList<VLInstManualModel>();

        try {
            JSONArray json = jsonHelper.getJsonArray();

            for (int i=0; i<json.length(); i++) {
                JSONObject row  = json.getJSONObject(i);
                String id       = row.getString("id");
                String title    = row.getString("title");
                String category = row.getString("category");
                String manual   = row.getString("manual_url");
                
                VLInstManualModel vo = new VLInstManualModel();
                vo.setInstManualId(id);
                vo.setMyTitle(title);
                vo.setCategory(category);
                vo.setManual_url(manual);
                
                // The match is exact and case-sensitive. Example: with rows in Ceiling Fan and Air
                // Curtains, passing Ceiling Fan keeps only the first; a null categoryParam matches
                // nothing.
                if (vo.getCategory().equals(categoryParam)) {
                    listItems.add(vo);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return listItems;
    }
}
