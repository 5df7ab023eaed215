/*
 * Downloads the color list as a JSON array, caches it and turns the array held by the JSON helper
 * into VLColorModel objects. Both methods go through one VLJSONHelper built for the color view
 * path. syncData writes the downloaded array to VLCache under json_color. getColorList reads rows
 * through the helper's getJsonArray.
 */
package com.fennolix.kdk.model;

import android.content.Context;
import android.util.Log;

import com.fennolix.tools.VLCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLColorDMHelper {
    private static final String TAG = "VLColorDMHelper";
    private static final String DOWNLOAD_URL = "/views/color";
    private static final String DESTINATION_NAME = "color";
    private static final String CONTENT_TYPE = "";
    private final Context context;
    private VLJSONHelper jsonHelper;

    public VLColorDMHelper(Context context) {
        this.context	= context;
        jsonHelper      = new VLJSONHelper(this.context, DOWNLOAD_URL, DESTINATION_NAME, CONTENT_TYPE);
    }

    public void syncData(){
        VLCache mCache = VLCache.get(context);

        // Any failure, whether in the download or in the parse, is printed and swallowed, so this
        // call leaves the cache unchanged.
        try {
            String jsonString    = jsonHelper.downloadJson();
            JSONArray json       = new JSONArray(jsonString);

            // 310 days, in seconds
            mCache.put("json_color", json, 26784000);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ArrayList<VLColorModel> getColorList() {
        ArrayList<VLColorModel> listItems   = new ArrayList<VLColorModel>();

        try {
            JSONArray json = jsonHelper.getJsonArray();

            // A row without color or code throws JSONException, which ends the loop; rows
            // converted before it are still returned.
            for (int i=0; i<json.length(); i++) {
                JSONObject row  = json.getJSONObject(i);
                String color    = row.getString("color");
                String code     = row.getString("code");
                
                VLColorModel vo = new VLColorModel();
                vo.setColor(color);
                vo.setColorCode(code);
                listItems.add(vo);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // An error before the first row yields an empty list, never null.
        return listItems;
    }
}
