/*
 * Serializable holder for the whole application config: app identity fields, a config version and
 * the list of ModuleModel entries. Despite the class name, every field can be changed through its
 * setter, and several fields have only a setter. The module list is returned as the same ArrayList
 * that was set, so edits made through the getter change this model.
 */
package com.brasanix.autogen.base.model;

import com.brasanix.autogen.base.model.config.ModuleModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The application config read from modulesConfig.json; an id of 0 means the config is unusable.
 */
public class ImmutableModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, so an instance that was never filled already counts as unusable.
	 */
	private int id;
	private String appIcon;
	private String appKey;
	private String appName;
	private int developerId;
	private long configversions;
	private int categoryId;
	private String categoryName;
	private int appId;
	/**
	 * Stays null if never set, and getModuleModelList then returns null rather than an empty list.
	 */
	private ArrayList<ModuleModel> moduleModelList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDeveloperId(int developerId) {
		this.developerId = developerId;
	}

	public long getConfigversions() {
		return configversions;
	}

	public void setConfigversions(long configversions) {
		this.configversions = configversions;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public ArrayList<ModuleModel> getModuleModelList() {
		return moduleModelList;
	}

	public void setModuleModelList(ArrayList<ModuleModel> moduleModelList) {
		this.moduleModelList = moduleModelList;
	}

}
