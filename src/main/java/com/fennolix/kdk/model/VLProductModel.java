/*
 * Holds one product row as built by VLProductDMHelper.convertJson2Object. Text fields start as ""
 * and number fields as 0 until set. The min and max pairs are inclusive ranges read by
 * getSearchCeilingFan, cfm is compared by getSearchVentilatingFan, and category is the value that
 * getProductByCategory filters on.
 */
package com.fennolix.kdk.model;

import java.io.Serializable;

public class VLProductModel extends VLBaseModel implements Serializable{
	/**
	 * The fixed value lets serialized instances still deserialize after the class changes, as long
	 * as the field types stay compatible.
	 */
	private static final long serialVersionUID = -8730512894557000214L;
	private String productId = "";
	private String category = "";
	/**
	 * Together with ceiling_height_min, this forms the inclusive range tested in
	 * getSearchCeilingFan; a product left at 0 and 0 matches only a height of 0.
	 */
	private int ceiling_height_max;
	private int ceiling_height_min;
	private String color = "";
	private int length_max;
	private int length_min;
	private String type_of_installation = "";
	private int width_max;
	private int width_min;
	private String product_image = "";
	private String content_image = "";
	/**
	 * getSearchVentilatingFan uses a strict greater-than, so a product whose cfm equals the
	 * requested value is not a match.
	 */
	private int cfm ;
	private String description = "";
	
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public int getCeiling_height_max() {
		return ceiling_height_max;
	}
	public void setCeiling_height_max(int ceiling_height_max) {
		this.ceiling_height_max = ceiling_height_max;
	}
	public int getCeiling_height_min() {
		return ceiling_height_min;
	}
	public void setCeiling_height_min(int ceiling_height_min) {
		this.ceiling_height_min = ceiling_height_min;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public int getLength_max() {
		return length_max;
	}
	public void setLength_max(int length_max) {
		this.length_max = length_max;
	}
	public int getLength_min() {
		return length_min;
	}
	public void setLength_min(int length_min) {
		this.length_min = length_min;
	}
	public String getType_of_installation() {
		return type_of_installation;
	}
	public void setType_of_installation(String type_of_installation) {
		this.type_of_installation = type_of_installation;
	}
	public int getWidth_max() {
		return width_max;
	}
	public void setWidth_max(int width_max) {
		this.width_max = width_max;
	}
	public int getWidth_min() {
		return width_min;
	}
	public void setWidth_min(int width_min) {
		this.width_min = width_min;
	}
	public String getProduct_image() {
		return product_image;
	}
	public void setProduct_image(String product_image) {
		this.product_image = product_image;
	}
	public String getContent_image() {
		return content_image;
	}
	public void setContent_image(String content_image) {
		this.content_image = content_image;
	}
	public int getCfm() {
		return cfm;
	}
	public void setCfm(int cfm) {
		this.cfm = cfm;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
