/*
 * Serializable pair of a block kind and its payload. infor holds text or an image url depending on
 * type, and nothing here forces type to be 0 or 1.
 */
package com.brasanix.autogen.base.model;

import java.io.Serializable;

/**
 * One block of an info center detail: type 0 is text, type 1 an image url.
 */
public class InfoCenterDescriptionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String infor;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getInfor() {
		return infor;
	}

	public void setInfor(String infor) {
		this.infor = infor;
	}

}
