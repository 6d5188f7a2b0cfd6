/*
 * Plain holder that pairs a search category's id and name with an icon. All three are set and read
 * freely, with no checks.
 */
package com.brasanix.autogen.base.model;

/**
 * One search category; pic is the drawable id of its icon.
 */
public class SearchTypeModel {

	private int id;
	private int pic;
	private String typeName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPic() {
		return pic;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
