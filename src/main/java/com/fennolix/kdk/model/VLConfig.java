/*
 * Holds the REST endpoint name and base URL as interface constants.
 */
package com.fennolix.kdk.model;

public interface VLConfig {
    final static String REST_ENDPOINT    = "rest";
    final static String REST_URL         = "http://api.example";

}
