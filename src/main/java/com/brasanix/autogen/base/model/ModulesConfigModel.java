/*
 * Extends ConfigBaseModel with two plain string fields, attribute and bindingInfos, exposed
 * through a getter and a setter each with no parsing or checks.
 */
package com.brasanix.autogen.base.model;

public class ModulesConfigModel extends ConfigBaseModel {

	private static final long serialVersionUID = 1L;

	private String attribute;

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	private String bindingInfos;

	/**
	 * @return the bindingInfos
	 */
	public String getBindingInfos() {
		return bindingInfos;
	}

	/**
	 * @param bindingInfos
	 *            the bindingInfos to set
	 */
	public void setBindingInfos(String bindingInfos) {
		this.bindingInfos = bindingInfos;
	}

}
