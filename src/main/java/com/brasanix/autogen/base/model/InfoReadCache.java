/*
 * Keeps an in-memory list of ids and tracks which ones count as read. addRead ignores duplicates,
 * and isRead and removeRead look ids up by value.
 */
package com.brasanix.autogen.base.model;

import java.util.ArrayList;
import java.util.List;

public class InfoReadCache {

	private List<Long> readList = new ArrayList<Long>();

	/**
	 * @return the readList
	 */
	public List<Long> getReadList() {
		return readList;
	}

	/**
	 * @param readList
	 *            the readList to set
	 */
	public void setReadList(List<Long> readList) {
		// The caller's list replaces the current one, and a null argument makes later addRead,
		// removeRead and isRead calls throw NullPointerException.
		this.readList = readList;
	}

	public void addRead(long id) {
		if (!readList.contains(id)) {
			readList.add(id);
		}
	}

	public void removeRead(long id) {
		if (readList.contains(id)) {
			// Passing a Long selects List.remove(Object), so the id is removed by value and not
			// used as an index.
			readList.remove(Long.valueOf(id));
		}
	}

	public boolean isRead(long id) {
		return readList.contains(id);
	}

}
