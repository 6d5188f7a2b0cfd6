/*
 * Single callback for closing the quick reply panel.
 */
package com.brasanix.lib.android.ui.delegate;

public interface MCLibQuickMsgPanelDelegate {

	/**
	 * 关闭快捷回复面板
	 */
	public void closeQuickRespPanel();
}
