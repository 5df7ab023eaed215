package com.fennolix.kdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.fennolix.kdk.model.VLNewsDMHelper;
import com.fennolix.kdk.model.VLVideoDMHelper;
import com.fennolix.kdk.model.VLVirtualFanDMHelper;

/**
 * Syncs virtual fan, news and video data in the background, then stops itself.
 */
public class VLKDKService extends Service {
    private static final String TAG = "HelloService";

    private boolean isRunning = false;

    @Override
    public void onCreate() {
        Log.i(TAG, "Service onCreate");

        isRunning = true;
    }

    public int onStartCommand(Intent intent, int flags,
                              final int startid) {
        Log.i(TAG, "Service onStartCommand");

        // onStartCommand is called on the main thread, so the syncing runs on a new thread.
        new Thread(new Runnable() {
            public void run() {

                //ส่วนของ VirtualFan
                VLVirtualFanDMHelper vtDMH = new VLVirtualFanDMHelper(VLKDKService.this);
                if(vtDMH.isNeedUpdate()){
                    vtDMH.syncData();
                }

                //ส่วนของ News
                VLNewsDMHelper newsDMH = new VLNewsDMHelper(VLKDKService.this);
                if(newsDMH.isNeedUpdate()){
                    newsDMH.syncData();
                }

                VLVideoDMHelper vdoDMH = new VLVideoDMHelper(VLKDKService.this);
                // Video data is synced on every start, with no isNeedUpdate check.
                vdoDMH.syncData();

                //Stop service once it finishes its task, unless a later start still runs its own
                stopSelf(startid);
            }
        }).start();

        // START_STICKY asks the system to restart the service if its process is killed while
        // started. stopSelf above ends the started state once the last start's syncing finishes.
        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        Log.i(TAG, "Service onBind");
        return null;
    }

    public void onDestroy() {
        isRunning = false;

        Log.i(TAG, "Service onDestroy");
    }
}
