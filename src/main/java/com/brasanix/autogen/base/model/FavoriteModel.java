/*
 * Plain holder for a saved favourite: eleven independent fields with getters and setters and no
 * logic, so nothing keeps them consistent. A caller must set typeId and moduleId itself for the
 * favourite to lead anywhere.
 */
package com.brasanix.autogen.base.model;

/**
 * One saved favourite; typeId says which screen opens it again.
 */
public class FavoriteModel {

	/**
	 * The favourite's own id. moduleId below is a separate value, so the two must not be swapped.
	 */
	private long id;
	private long moduleId;
	/**
	 * An int, while moduleType holds a string; each is set on its own and neither is derived from
	 * the other.
	 */
	private int typeId;
	private String title;
	private String from;
	private String description;
	/**
	 * Stored exactly as given, with no check that it is a well-formed address.
	 */
	private String link;
	private String picTag;
	private String videoPic;
	private String itemName;
	private String moduleType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getModuleId() {
		return moduleId;
	}

	public void setModuleId(long moduleId) {
		this.moduleId = moduleId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPicTag() {
		return picTag;
	}

	public void setPicTag(String picTag) {
		this.picTag = picTag;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public void setVideoPic(String videoPic) {
		this.videoPic = videoPic;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

}
