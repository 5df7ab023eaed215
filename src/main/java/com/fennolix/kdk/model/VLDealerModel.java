/*
 * Holds one dealer's record as plain fields, with its name kept in the title it inherits from
 * VLBaseModel. The string fields start empty and the coordinates start at 0. Being Serializable
 * lets a dealer be passed whole, and the fixed serialVersionUID stops Java from deriving one from
 * the shape of the class.
 */
package com.fennolix.kdk.model;

import java.io.Serializable;

/**
 * One dealer; the title is its name.
 */
public class VLDealerModel extends VLBaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dealerId = "";
	private String address = "";
	private String phone = "";
	private String fax = "";
	private String location = "";
	private String category = "";
	private String logo = "";
	/**
	 * The coordinates are floats, which keep about seven significant digits.
	 */
	private float latitude;
	private float longitude;

	public String getDealerId() {
		return dealerId;
	}
	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public float getLatitude() {
		return latitude;
	}
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	public float getLongitude() {
		return longitude;
	}
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
}
