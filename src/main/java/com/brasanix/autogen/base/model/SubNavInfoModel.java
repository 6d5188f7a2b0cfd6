/*
 * Serializable id and name pair; the id defaults to 0 and the name to null until the setters run.
 */
package com.brasanix.autogen.base.model;

import java.io.Serializable;

/**
 * One sub-menu entry (second-level navigator item) of a module.
 */
public class SubNavInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
