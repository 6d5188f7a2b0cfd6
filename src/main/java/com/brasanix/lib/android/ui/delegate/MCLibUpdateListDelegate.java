package com.brasanix.lib.android.ui.delegate;

public interface MCLibUpdateListDelegate {

	/**
	 * 更新列表
	 * 
	 * @param page
	 *            当前页
	 * @param pageSize
	 *            每页大小
	 * @param isRefresh
	 *            更新列表或刷新底部
	 */
	public void updateList(int page, int pageSize, boolean isRefresh);
}
