/*
 * Holds one news item's text and image link, and keeps its downloaded bitmap in VLCache under
 * "news_image_" plus the MD5 of image_link, so items that share a link share one cached image.
 */
package com.fennolix.kdk.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.fennolix.tools.VLCache;
import com.fennolix.tools.VLUtils;

import java.io.Serializable;

public class VLNewsModel extends VLBaseModel implements Serializable {
	private static final long serialVersionUID = -7147587586912569981L;
	private String description = "";
	private String image_link = "";
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImage_link() {
		return image_link;
	}
	public void setImage_link(String image_link) {
		this.image_link = image_link;
	}
	
	public Bitmap getDownloadImage(Context context){
		String imageKey = VLUtils.encodeMD5(this.image_link);
		VLCache cache = VLCache.get(context);
		return cache.getAsBitmap("news_image_" + imageKey);
	}
	
	public void setDownloadImage(Context context, Bitmap image){
		// A null bitmap is not written to the cache.
		if(image!=null){
			String imageKey = VLUtils.encodeMD5(this.image_link);
			VLCache cache = VLCache.get(context);
			cache.put("news_image_" + imageKey, image, 600);
		}
	}
	
}
