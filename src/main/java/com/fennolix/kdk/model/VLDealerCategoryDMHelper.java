/*
 * Downloads the dealer category list as a JSON array, caches it for 600 seconds under
 * json_dealer_category, and converts the rows into VLDealerCategoryModel objects holding an id and
 * a category name. syncData and getDealerCategory share one VLJSONHelper built for the
 * dealer_category view path. VLDealerDMHelper uses this list, in its order, to group dealers.
 */
package com.fennolix.kdk.model;

import android.content.Context;
import android.util.Log;

import com.fennolix.tools.VLCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLDealerCategoryDMHelper {
    private static final String TAG = "VLDealerCategoryDMHelper";
    private static final String DOWNLOAD_URL = "/views/dealer_category";
    private static final String DESTINATION_NAME = "dealer_category";
    private static final String CONTENT_TYPE = "";
    private final Context context;
    private VLJSONHelper jsonHelper;

    public VLDealerCategoryDMHelper(Context context) {
        this.context    = context;
        jsonHelper      = new VLJSONHelper(this.context, DOWNLOAD_URL, DESTINATION_NAME, CONTENT_TYPE);
    }

    public void syncData(){
        VLCache mCache = VLCache.get(context);

        // Download or parse errors are printed and swallowed, and the cache is not touched by this
        // call.
        try {
            String jsonString    = jsonHelper.downloadJson();
            JSONArray json       = new JSONArray(jsonString);

            // 600 seconds is ten minutes, far shorter than the 310 days used for colors.
            mCache.put("json_dealer_category", json, 600);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ArrayList<VLDealerCategoryModel> getDealerCategory() {
        ArrayList<VLDealerCategoryModel> listItems   = new ArrayList<VLDealerCategoryModel>();

        try {
            JSONArray json = jsonHelper.getJsonArray();

            for (int i=0; i<json.length(); i++) {
                JSONObject row  = json.getJSONObject(i);
                // getInt throws for an id that is not numeric, which ends the loop with the rows
                // read so far.
                int own_id      = row.getInt("id");
                String category = row.getString("category");
                
                VLDealerCategoryModel vo = new VLDealerCategoryModel();
                vo.setCategory(category);
                vo.setId(own_id);
                listItems.add(vo);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // Empty, not null, when the first row already fails.
        return listItems;
    }
}
