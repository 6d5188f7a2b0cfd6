/*
 * Plain holder for one gallery picture, filled through setters with no checks. Because ratio is
 * width / height, a layout can derive a height as width / ratio; for example, a width of 600 and a
 * ratio of 1.5 give 400.
 */
package com.brasanix.autogen.base.model;

/**
 * One picture of a gallery; ratio is width / height.
 */
public class GalleryModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long id;
	private String url;
	private String desc;
	/**
	 * One string rather than a list, so any splitting into tags is left to the reader.
	 */
	private String tagList;
	private String from;
	private double ratio;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTagList() {
		return tagList;
	}

	public void setTagList(String tagList) {
		this.tagList = tagList;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

}
