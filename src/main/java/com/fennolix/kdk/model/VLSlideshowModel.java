/*
 * Plain holder for one slide: the numeric id and the image address that
 * VLSlideshowDMHelper.getSlideshow fills in.
 */
package com.fennolix.kdk.model;

public class VLSlideshowModel {
	
	private int ss_id;
	private String image_url;
	
	public void setSs_id(int ss_id){
		this.ss_id=ss_id;
	}
	public int getSs_id(){
		return this.ss_id;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

}
