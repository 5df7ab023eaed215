/*
 * Shows a splash screen that refreshes local data before opening MainActivity. When offline it
 * opens MainActivity at once and runs no sync. Otherwise prepareRecAsync shows a non-cancelable
 * spinner, starts VLKDKService, and syncs the slideshow, dealer and service-agent data in the
 * background. MainActivity is started only after those syncs return.
 */
package com.fennolix.kdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.fennolix.kdk.model.VLDealerCategoryDMHelper;
import com.fennolix.kdk.model.VLDealerDMHelper;
import com.fennolix.kdk.model.VLDealerLocationDMHelper;
import com.fennolix.kdk.model.VLProductDMHelper;
import com.fennolix.kdk.model.VLServAgentDMHelper;
import com.fennolix.kdk.model.VLServAgentLocationDMHelper;
import com.fennolix.kdk.model.VLSlideshowDMHelper;
import com.fennolix.tools.NetworkUtil;

public class SplashActivity extends Activity {
    private static final String TAG = "VLSplashActivity";
    private ProgressDialog mProgressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The offline path skips every sync, so MainActivity starts with whatever data is already
        // stored locally.
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            new prepareRecAsync().execute();
        }


    }

    public class prepareRecAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // onPreExecute runs on the UI thread, so this pause holds the splash for about 888
                // ms before the dialog appears. An interrupt is ignored.
                Thread.sleep(888);
            } catch (Exception e) { }

            mProgressDialog = new ProgressDialog(SplashActivity.this);
            mProgressDialog.getWindow().setGravity(Gravity.BOTTOM);

            // The dialog text depends on whether VLConfig.REST_ENDPOINT is exactly "test".
            if (VLConfig.REST_ENDPOINT.equals("test")){
                mProgressDialog.setMessage("Updating.. (Testing)");
            } else {
                mProgressDialog.setMessage("Updating..");
            }

            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Non-cancelable, so the dialog stays up until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } // End onPreExecute

        @Override
        protected String doInBackground(String... params) {

            Intent intent = new Intent(SplashActivity.this, VLKDKService.class);
            // VLKDKService does its own syncing on a separate thread, and this task does not wait
            // for it to finish.
            startService(intent);

            //ส่วนของ Slideshow
            VLSlideshowDMHelper ssDMH = new VLSlideshowDMHelper(SplashActivity.this);
            // The slideshow is synced every time, while the other data sets depend on
            // isNeedUpdate.
            ssDMH.syncData();

            //ส่วนของสินค้า
            VLProductDMHelper prodDMH = new VLProductDMHelper(SplashActivity.this);
            // For products, isNeedUpdate only leads to a log line; no sync is called here.
            if(prodDMH.isNeedUpdate()){
                Log.d(TAG, "Sync Product");
            }

            //ส่วนของ Dealer
            VLDealerDMHelper dealerDMH = new VLDealerDMHelper(SplashActivity.this);
            if(dealerDMH.isNeedUpdate() ){
                Log.d(TAG, "Sync Dealer");

                VLDealerLocationDMHelper subcateDMH = new VLDealerLocationDMHelper(SplashActivity.this);
                // Locations and categories are synced before the dealers themselves, in this
                // order.
                subcateDMH.syncData();

                VLDealerCategoryDMHelper categoryDMH = new VLDealerCategoryDMHelper(SplashActivity.this);
                categoryDMH.syncData();

                dealerDMH.syncData();
            }

            //ส่วนของ ServAgent
            VLServAgentDMHelper servDMH = new VLServAgentDMHelper(SplashActivity.this);
            if(servDMH.isNeedUpdate() ){
                Log.d(TAG, "Sync ServAgent");

                VLServAgentLocationDMHelper subcateDMH = new VLServAgentLocationDMHelper(SplashActivity.this);
                // Agent locations are synced before the agents, the same order the dealers use.
                subcateDMH.syncData();

                servDMH.syncData();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // close this progress dialog
            mProgressDialog.dismiss();

            // Reached only after doInBackground returns, so MainActivity opens once every sync
            // above has finished.
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        }

    } // prepareRecAsync Class
}
