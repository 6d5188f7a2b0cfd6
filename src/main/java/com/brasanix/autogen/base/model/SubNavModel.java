/*
 * Holds the submenu entries under one parent module as an ArrayList of SubNavInfoModel, plus a
 * long version number, on top of the inherited BaseModel fields.
 */
package com.brasanix.autogen.base.model;

import java.util.ArrayList;

public class SubNavModel extends BaseModel {

	private static final long serialVersionUID = 5591789846200242569L;

	private int parentModelId;
	private long subNavVersions;
	
	public long getSubNavVersions() {
		return subNavVersions;
	}

	public void setSubNavVersions(long subNavVersions) {
		this.subNavVersions = subNavVersions;
	}

	public int getParentModelId() {
		return parentModelId;
	}

	public void setParentModelId(int parentModelId) {
		this.parentModelId = parentModelId;
	}

	public ArrayList<SubNavInfoModel> getSecondMenuInfoModelList() {
		return secondMenuInfoModelList;
	}

	public void setSecondMenuInfoModelList(
			ArrayList<SubNavInfoModel> secondMenuInfoModelList) {
		this.secondMenuInfoModelList = secondMenuInfoModelList;
	}

	/**
	 * Declared after its accessors and starting as null, so getSecondMenuInfoModelList returns
	 * null until the setter runs. The setter stores the caller's list itself.
	 */
	private ArrayList<SubNavInfoModel> secondMenuInfoModelList;

}
