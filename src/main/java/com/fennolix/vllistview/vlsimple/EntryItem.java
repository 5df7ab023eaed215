/*
 * Holds one immutable row for the simple adapter: title, subtitle, date text, optional bitmap and
 * optional caller-owned object; each constructor sets the fields it does not take to an empty
 * string or null.
 */
package com.fennolix.vllistview.vlsimple;

import android.graphics.Bitmap;

public class EntryItem{
	public final String title;
	public final String subtitle;
	public final String date;
	public final Bitmap image;
	private final Object itemObject;
	
	public EntryItem(String title, String subtitle, String date) {
		this.title = title;
		this.subtitle = subtitle;
		this.date = date;
		this.image = null;
		this.itemObject = null;
	}

	public EntryItem(String title, String subtitle, String date, Bitmap image) {
		this.title = title;
		this.subtitle = subtitle;
		this.date = date;
		this.image = image;
		this.itemObject = null;
	}
	
	public EntryItem(String title, String subtitle, String date, Object itemObject) {
		this.title = title;
		this.subtitle = subtitle;
		this.date = date;
		this.image = null;
		this.itemObject = itemObject;
	}

	/**
	 * This is the only form that takes both an image and an object; the date is left empty.
	 */
	public EntryItem(String title, String subtitle, Bitmap image, Object itemObject) {
		this.title = title;
		this.subtitle = subtitle;
		this.date = "";
		this.image = image;
		this.itemObject = itemObject;
	}
	
	public EntryItem(String title) {
		this.title = title;
		this.subtitle = "";
		this.date = "";
		this.image = null;
		this.itemObject = null;
	}
	
	public EntryItem(String title, Object itemObject) {
		this.title = title;
		this.subtitle = "";
		this.date = "";
		this.image = null;
		this.itemObject = itemObject;
	}
	
	/**
	 * Two String arguments bind here rather than to (title, itemObject), so EntryItem("a", "b")
	 * gives subtitle "b" and a null item object.
	 */
	public EntryItem(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
		this.date = "";
		this.image = null;
		this.itemObject = null;
	}

	public Object getItemObject() {
		return itemObject;
	}
}
