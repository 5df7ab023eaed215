/*
 * Downloads the list of dealer locations, caches it under json_dealer_location for 600 seconds,
 * and turns the rows into VLDealerLocationModel objects that hold only the location name.
 * VLDealerDMHelper reads this list after its own sync to find which grouped dealer entries to
 * drop.
 */
package com.fennolix.kdk.model;

import android.content.Context;
import android.util.Log;

import com.fennolix.tools.VLCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLDealerLocationDMHelper {
    private static final String TAG = "VLDealerLocationDMHelper";
    private static final String DOWNLOAD_URL = "/views/states_json";
    private static final String DESTINATION_NAME = "dealer_location";
    private static final String CONTENT_TYPE = "";
    private final Context context;
    private VLJSONHelper jsonHelper;

    public VLDealerLocationDMHelper(Context context) {
        this.context    = context;
        jsonHelper      = new VLJSONHelper(this.context, DOWNLOAD_URL, DESTINATION_NAME, CONTENT_TYPE);
    }

    public void syncData(){
        VLCache mCache = VLCache.get(context);

        try {
            String jsonString    = jsonHelper.downloadJson();

            // An empty download is skipped, which avoids the JSONException that parsing an empty
            // string would throw and leaves the cached entry as it was.
            if (jsonString.length() > 0) {
                JSONArray json       = new JSONArray(jsonString);

                mCache.put("json_dealer_location", json, 600);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // A null download fails on length() and lands here, printed and swallowed like the
            // parse errors.
            e.printStackTrace();
        }

    }

    public ArrayList<VLDealerLocationModel> getDealerLocation() {
        ArrayList<VLDealerLocationModel> listItems   = new ArrayList<VLDealerLocationModel>();

        try {
            JSONArray json = jsonHelper.getJsonArray();

            for (int i=0; i<json.length(); i++) {
                JSONObject row      = json.getJSONObject(i);
                // A row without location ends the loop; earlier rows remain in the returned list,
                // which is never null.
                String location     = row.getString("location");
                
                VLDealerLocationModel vo = new VLDealerLocationModel();
                vo.setLocation(location);
                listItems.add(vo);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return listItems;
    }

}
