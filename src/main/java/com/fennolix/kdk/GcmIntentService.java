package com.fennolix.kdk;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Handles GCM intents handed over by GcmBroadcastReceiver on a worker thread and posts their text
 * as a notification.
 */
public class GcmIntentService extends IntentService {
	
	// object to handle
	NotificationCompat.Builder builder;
		
	static final public String TAG = "VLGcmIntentService";
	/**
	 * Every notification uses this one id, so each new one replaces the previous one.
	 */
	public static final int NOTIFICATION_ID = 9896;
        private NotificationManager mNotificationManager;
        
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// With empty extras nothing is posted, but the wake lock is still released below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; any message types
			 * not handled here are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// This loop represents the service doing some work.
				for (int i = 0; i < 5; i++) {
					// Five sleeps of 5000 ms delay the notification by about 25 seconds.
					// Interrupts are ignored.
					Log.i(TAG, "Working... " + (i + 1) + "/5 @ "
							+ SystemClock.elapsedRealtime());
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				
				// Post notification of received message.
				sendNotification(extras.getString("message"));
				
				// The "message" extra becomes the notification text and may be null if the sender
				// left it out.
				Log.i(TAG, "Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	
	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Request code 0 and flags 0. Tapping the notification opens MainActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, MainActivity.class), 0);

		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle("KDK")
		        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
		        .setContentText(msg)
		        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		
		mBuilder.setContentIntent(contentIntent);
		
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        
	}
	
}
