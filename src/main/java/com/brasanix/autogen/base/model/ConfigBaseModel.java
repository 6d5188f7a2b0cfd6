/*
 * Serializable base that subclasses extend to be written out whole. Both fields default to 0 until
 * a setter runs, and nothing validates them.
 */
package com.brasanix.autogen.base.model;

import java.io.Serializable;

/**
 * Id and type id shared by the module config models; the type id picks the module's screen.
 */
public class ConfigBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int typeId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

}
