/*
 * Constants shared by the app: server URL, REST endpoint name, sender id and broadcast action and
 * extra names.
 */
package com.fennolix.kdk;

/**
 * Application configuration
 */
public interface VLConfig {

	String SERVER_URL = "http://api.example";

	String REST_ENDPOINT = "rest";

	// Google Project Number
	String GOOGLE_SENDER_ID = "YOUR_GOOGLE_SENDER_ID";

	String DISPLAY_MESSAGE_ACTION = "com.fennolix.kdk.DISPLAY_MESSAGE";

	String EXTRA_MESSAGE = "message";
}
