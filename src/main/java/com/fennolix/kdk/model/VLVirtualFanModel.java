/*
 * Holds one virtual fan entry and stores its downloaded picture in VLCache. The cache key joins
 * "virtual_fan_image_", the id and VLUtils.encodeMD5 of the image address. setDownloadImage and
 * getDownloadImage therefore find the same entry only while both vfId and vfImage are unchanged.
 */
package com.fennolix.kdk.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.fennolix.tools.VLCache;
import com.fennolix.tools.VLUtils;

import java.io.Serializable;

public class VLVirtualFanModel extends VLBaseModel implements Serializable {
	
	/**
	 * The string fields start as empty strings, so the getters return non-null values unless a
	 * setter is given null.
	 */
	private String vfId="";
	private String vfDescription="";
	private String vfImage="";
	private String vfProductId="";
	private Bitmap image_done=null;
	
	public VLVirtualFanModel(){
		
	}
	
	public Bitmap getImage_done() {
		return image_done;
	}
	public void setImage_done(Bitmap image_done) {
		this.image_done = image_done;
	}
	
	public String getVfId() {
		return vfId;
	}
	public void setVfId(String vfId) {
		this.vfId = vfId;
	}
	public String getVfDescription() {
		return vfDescription;
	}
	public void setVfDescription(String vfDescription) {
		this.vfDescription = vfDescription;
	}
	public String getVfImage() {
		return vfImage;
	}
	public void setVfImage(String vfImage) {
		this.vfImage = vfImage;
	}
	public String getVfProductId() {
		return vfProductId;
	}
	public void setVfProductId(String vfProductId) {
		this.vfProductId = vfProductId;
	}
	public void setDownloadImage(Context context, Bitmap imageBitmap){
		// A null bitmap is ignored, which leaves any earlier cached image in place.
		if (imageBitmap!=null){
			String keyMD5 = VLUtils.encodeMD5(this.vfImage);
			
			VLCache cache = VLCache.get(context);
			cache.put("virtual_fan_image_"+this.vfId+keyMD5, imageBitmap, 7776000);
		}
	}
	public Bitmap getDownloadImage(Context context){
		String keyMD5 = VLUtils.encodeMD5(this.vfImage);
		
		VLCache cache = VLCache.get(context);
		return cache.getAsBitmap("virtual_fan_image_"+this.vfId+keyMD5);
	}
	
}
