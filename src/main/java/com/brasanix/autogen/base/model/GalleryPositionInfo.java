/*
 * Plain holder that records, for one picture on the gallery wall, its vertical offset, its number
 * and its image url. It computes nothing itself.
 */
package com.brasanix.autogen.base.model;

/**
 * Where a picture of the gallery wall sits: its top (position), its number and its url.
 */
public class GalleryPositionInfo {

	private int position;
	private int no;
	private String imageUrl;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
