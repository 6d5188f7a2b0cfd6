/*
 * Abstract base that holds every field a music track and a video share, so MusicInfoModel and
 * VideoInfoModel add only their own serialVersionUID. Being abstract, it is created only through a
 * subclass. Each field is a plain getter and setter pair with no checks, and link is kept as the
 * raw string given.
 */
package com.brasanix.autogen.base.model;

/**
 * A music track or a video of a media module; link is the address the player streams or opens.
 */
public abstract class MediaInfoModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String link;
	private String description;
	private String icon;
	private String tags;
	private String isFrom;
	/**
	 * isTop and status are ints whose values this class never interprets.
	 */
	private int isTop;
	private int status;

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

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getIsFrom() {
		return isFrom;
	}

	public void setIsFrom(String isFrom) {
		this.isFrom = isFrom;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
