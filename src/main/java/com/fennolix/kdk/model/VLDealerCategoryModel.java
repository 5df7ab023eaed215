/*
 * Holds one dealer category with its numeric id; the text defaults to an empty string.
 */
package com.fennolix.kdk.model;

/**
 * A dealer category.
 */
public class VLDealerCategoryModel {
	private int id;
	private String category = "";

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
}
