/*
 * Single callback that takes the words to publish as a string.
 */
package com.brasanix.lib.android.ui.delegate;

/**
 * 发布文字
 * 
 */
public interface MCLibPublishWordsDelegate {

	public void publishWords(String words);
}
