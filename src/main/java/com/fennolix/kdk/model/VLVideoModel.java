/*
 * Holds one feed video's id, image link and video link beside the title from VLBaseModel; all
 * three start as empty strings.
 */
package com.fennolix.kdk.model;

/**
 * One video of the feed; the title is the video's title.
 */
public class VLVideoModel extends VLBaseModel {
	private String id = "";
	private String image_link = "";
	private String video_link = "";

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImage_link() {
		return image_link;
	}
	public void setImage_link(String image_link) {
		this.image_link = image_link;
	}
	public String getVideo_link() {
		return video_link;
	}
	public void setVideo_link(String video_link) {
		this.video_link = video_link;
	}
}
