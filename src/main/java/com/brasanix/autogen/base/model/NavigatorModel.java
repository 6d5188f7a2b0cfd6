/*
 * Navigator entry whose typeId, id, itemId and title are fixed at construction and have no
 * setters, while intent, sub-list and selection can change later. Entries nest through list, which
 * forms a two-level tree of modules and their sub-menu entries.
 */
package com.brasanix.autogen.base.model;

import android.content.Intent;

import java.util.List;

/**
 * One entry of the left navigator: a module (itemId -1) or one of its sub-menu entries. The
 * intent is the one that opens its screen; list holds the sub-menu entries, or null.
 */
public class NavigatorModel {

	private int typeId;
	private long id;
	private long itemId;
	private String title;
	/**
	 * Null until setIntent is called.
	 */
	private Intent intent;
	private List<NavigatorModel> list;
	/**
	 * False by default. setSelected changes only this entry and clears no flag on any other.
	 */
	private boolean selected;

	public NavigatorModel(int typeId, long id, long itemId, String title) {
		this.typeId = typeId;
		this.id = id;
		this.itemId = itemId;
		this.title = title;
	}

	public int getTypeId() {
		return typeId;
	}

	public long getId() {
		return id;
	}

	public long getItemId() {
		return itemId;
	}

	public String getTitle() {
		return title;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public List<NavigatorModel> getList() {
		return list;
	}

	public void setList(List<NavigatorModel> list) {
		this.list = list;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
