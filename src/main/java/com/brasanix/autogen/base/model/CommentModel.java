/*
 * Plain holder for one comment, filled field by field through setters. It adds no logic to
 * BaseModel and keeps the time as the text it is given.
 */
package com.brasanix.autogen.base.model;

/**
 * One comment of the comment list.
 */
public class CommentModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is a long here, unlike the int id of BulletinModel.
	 */
	private long id;
	private String type;
	private String content;
	private String time;
	private String userName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
