/*
 * Holds one product category row, linked to its parent both by id and by name. The ids default to
 * 0, so a row whose parentId was never set reads as top-level.
 */
package com.fennolix.kdk.model;

/**
 * A product category row; parentId 0 marks a top-level category.
 */
public class VLProductCategoryModel {
	private int id;
	private String category = "";
	private int parentId;
	private String parent = "";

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
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public String getParent() {
		return parent;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
}
