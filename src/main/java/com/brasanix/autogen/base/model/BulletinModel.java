/*
 * Plain holder for one bulletin: every field has a getter and a setter and nothing is checked, so
 * whatever a caller sets, null strings included, comes back unchanged.
 */
package com.brasanix.autogen.base.model;

/**
 * One bulletin; previousId and nextId are 0 when there is no neighbour.
 */
public class BulletinModel {

	private int id;
	/**
	 * Together with nextId, this links a bulletin to its neighbours by id alone.
	 */
	private int previousId;
	private int nextId;
	private String title;
	private String content;
	/**
	 * Kept as text and never parsed here, so any formatting is left to whoever sets it.
	 */
	private String createTime;
	private String shareUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPreviousId() {
		return previousId;
	}

	public void setPreviousId(int previousId) {
		this.previousId = previousId;
	}

	public int getNextId() {
		return nextId;
	}

	public void setNextId(int nextId) {
		this.nextId = nextId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
