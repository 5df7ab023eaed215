/*
 * Holds one installation-manual category and its parent's name, both empty strings until set.
 */
package com.fennolix.kdk.model;

/**
 * An installation-manual category.
 */
public class VLInstManualCategoryModel {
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
