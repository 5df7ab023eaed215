/*
 * Downloads dealer details, then builds per-location dealer lists grouped by category and caches
 * them. syncData stores the raw array and removes the grouped entry of each location returned by
 * VLDealerLocationDMHelper. The next getDealerForListView call for that location then regroups
 * from the JSON helper's array, in the category order from VLDealerCategoryDMHelper.
 * convertJsonObject turns one dealer row into a VLDealerModel.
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

public class VLDealerDMHelper {
    private static final String TAG = "VLDealerDMHelper";
    private static final String DOWNLOAD_URL = "/views/dealer_json";
    private static final String DESTINATION_NAME = "dealer_details";
    private static final String CONTENT_TYPE = "dealer";
    private final Context context;
    private VLJSONHelper jsonHelper;

    public VLDealerDMHelper(Context context) {
        this.context    = context;
        jsonHelper      = new VLJSONHelper(this.context, DOWNLOAD_URL, DESTINATION_NAME, CONTENT_TYPE);
    }

    /**
     * Delegates to the JSON helper's own update check; callers decide whether to call syncData.
     */
    public boolean isNeedUpdate(){
        return jsonHelper.isNeedUpdateFromServer();
    }


    public void syncData(){
        VLCache mCache = VLCache.get(context);

        try {
            String jsonString    = jsonHelper.downloadJson();
            JSONArray json       = new JSONArray(jsonString);

            mCache.put("json_dealer_details", json, 600);

            VLDealerLocationDMHelper dealerLocationDm   = new VLDealerLocationDMHelper(context);
            ArrayList<VLDealerLocationModel> provinces  = dealerLocationDm.getDealerLocation();

            // drop the cached dealer list of every location, so that it is rebuilt from these details
            for (VLDealerLocationModel model : provinces) {
                mCache.remove("json_dealerIn_"+model.getLocation());
            }

        } catch (JSONException e) {
            // Errors are logged, not rethrown; if the download or parse fails, the grouped
            // location entries are not removed.
            Log.e(TAG, e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

    }

    public JSONArray getDealerForListView(String locationParam) {
        VLCache mCache          = VLCache.get(context);
        String location_dealer  = "";

        // The key is json_dealerIn_ followed by the location text, matching the keys that syncData
        // removes.
        JSONArray jsonGrouped   = mCache.getAsJSONArray("json_dealerIn_"+locationParam);
        if (jsonGrouped == null || jsonGrouped.length() == 0) {
            jsonGrouped     = new JSONArray();
            VLDealerCategoryDMHelper dmHelper   = new VLDealerCategoryDMHelper(context);
            ArrayList<VLDealerCategoryModel> listItems  = dmHelper.getDealerCategory();

            try {
                JSONArray json          = jsonHelper.getJsonArray();

                // The outer loop over categories keeps the groups in category-list order; each
                // pass scans every dealer row, so the work is categories times rows.
                for (VLDealerCategoryModel rootCategory : listItems) {
                    JSONArray jsonChilds        = new JSONArray();

                    for (int i=0; i< json.length(); i++) {
                        JSONObject row  = json.getJSONObject(i);
                        location_dealer = row.getString("location");

                        String category = row.getString("category");

                        // Example: for location A and categories [X, Y], the rows {A,X}, {B,X} and
                        // {A,Y} give [{X:[first row]}, {Y:[third row]}].
                        if (category.equals(rootCategory.getCategory()) && location_dealer.equals(locationParam)) {
                            jsonChilds.put(row);
                        }
                    }

                    // A category with no dealer at this location is left out rather than giving an
                    // empty group.
                    if (jsonChilds.length() > 0)  {
                        JSONObject groupCat = new JSONObject();
                        groupCat.put(rootCategory.getCategory(), jsonChilds);

                        jsonGrouped.put(groupCat);
                    }

                }

            } catch (JSONException e) {
                // A bad row stops the grouping; groups built before it are still cached and
                // returned.
                Log.e(TAG, e.getLocalizedMessage());
            }


            // Only a non-empty result is cached, so a location with no dealers is regrouped on
            // every call.
            if (jsonGrouped.length() > 0) {
                mCache.put("json_dealerIn_"+locationParam, jsonGrouped, 600);
            }

        }

        return jsonGrouped;
    }

    /**
     * A missing key throws JSONException to the caller; latitude and longitude are read as strings
     * and parsed, so a non-numeric value throws NumberFormatException instead.
     */
    public VLDealerModel convertJsonObject(JSONObject row) throws JSONException{
        VLDealerModel m = new VLDealerModel();
        m.setDealerId(row.getString("id"));
        m.setMyTitle(VLUtils.textDecode(row.getString("title")));
        m.setAddress(VLUtils.textDecode(row.getString("address")));
        m.setPhone(row.getString("phone"));
        m.setFax(row.getString("fax"));
        m.setLocation(row.getString("location"));
        m.setCategory(row.getString("category"));
        m.setLogo(row.getString("logo"));
        m.setLatitude(Float.parseFloat(row.getString("latitude")));
        m.setLongitude(Float.parseFloat(row.getString("longitude")));

        return m;
    }

}
