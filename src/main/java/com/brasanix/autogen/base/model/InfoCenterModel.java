/*
 * Holder for one info center item, shared by the list and the detail, that extends BaseModel with
 * plain getters and setters. A list entry carries only the header fields, so link, tags and
 * descriptionList stay null until a detail fills them, and anything reading a list entry must
 * allow for null there.
 */
package com.brasanix.autogen.base.model;

import java.util.List;

/**
 * One info center item; the list fills the header fields, the detail also fills link, tags
 * and the description blocks.
 */
public class InfoCenterModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String pubDate;
	private String from;
	private String icon;
	private String link;
	private String tags;
	/**
	 * Kept as a raw string beside descriptionList; nothing here turns one into the other.
	 */
	private String jsonContent;
	/**
	 * Held as an int rather than a boolean; this class gives no meaning to its values.
	 */
	private int isTop;
	/**
	 * False by default; only setReaded changes it.
	 */
	private boolean readed;
	/**
	 * Null until set. The same list object is returned, so edits made through the getter change
	 * this model.
	 */
	private List<InfoCenterDescriptionModel> descriptionList;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getJsonContent() {
		return jsonContent;
	}

	public void setJsonContent(String jsonContent) {
		this.jsonContent = jsonContent;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public List<InfoCenterDescriptionModel> getDescriptionList() {
		return descriptionList;
	}

	public void setDescriptionList(List<InfoCenterDescriptionModel> descriptionList) {
		this.descriptionList = descriptionList;
	}

}
