/*
 * Holds one dealer location string, empty until set.
 */
package com.fennolix.kdk.model;

/**
 * A dealer location.
 */
public class VLDealerLocationModel {
	private String location = "";

	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
}
