package com.fennolix.kdk.model;

/**
 * A colour name with its hex code (no leading '#').
 */
public class VLColorModel {
	private String color = "";
	private String colorCode = "";

	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getColorCode() {
		return colorCode;
	}
	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}
}
