/*
 * Wraps one Class reference that is set in the constructor and only read afterward; a Class value
 * serializes, so the whole model can be written out.
 */
package com.brasanix.lib.android.ui.activity.model;

import java.io.Serializable;

/**
 * The screen to open when a flow ends; Serializable so it can travel as an intent extra.
 */
public class MCLibGoToActivityModel implements Serializable {

	private static final long serialVersionUID = -3185602284651357045L;

	private Class<?> goToActicityClass;

	public MCLibGoToActivityModel(Class<?> goToActicityClass) {
		this.goToActicityClass = goToActicityClass;
	}

	public Class<?> getGoToActicityClass() {
		return goToActicityClass;
	}
}
