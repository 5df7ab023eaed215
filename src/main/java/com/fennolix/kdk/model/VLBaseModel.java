/*
 * Base model holding one title string, empty until setMyTitle replaces it.
 */
package com.fennolix.kdk.model;

public class VLBaseModel {
	private String mytitle = "";

	public String getMyTitle() {
		return mytitle;
	}

	public void setMyTitle(String value) {
		mytitle = value;
	}	
}
