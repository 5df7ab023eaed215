/*
 * Holds one service agent's record as plain fields, with the company name in the inherited title.
 * The strings start empty and the coordinates start at 0, so a field that was never set reads as
 * empty rather than null. It is Serializable with a fixed serialVersionUID, so the whole record
 * can be passed between components.
 */
package com.fennolix.kdk.model;

import java.io.Serializable;

/**
 * One service agent; the title is its company name.
 */
public class VLServAgentModel extends VLBaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String servAgentId = "";
	private String address = "";
	private String phone = "";
	private String fax = "";
	private String mobile = "";
	private String contact_person = "";
	private String location = "";
	/**
	 * The float coordinates keep about seven significant digits, which is roughly five decimal
	 * places for a value near 100.
	 */
	private float latitude;
	private float longitude;

	public String getServAgentId() {
		return servAgentId;
	}
	public void setServAgentId(String servAgentId) {
		this.servAgentId = servAgentId;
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
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getContact_person() {
		return contact_person;
	}
	public void setContact_person(String contact_person) {
		this.contact_person = contact_person;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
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
