package com.fennolix.kdk.model;

/**
 * A service-agent category; parent is "" for a top-level one.
 */
public class VLServAgentLocationModel {
	private String category = "";
	private String parent = "";

	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getParent() {
		return parent;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
}
