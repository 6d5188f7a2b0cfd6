/*
 * Callback interface reporting a parse status flag and a frame index.
 */
package com.brasanix.lib.android.utils;

public interface MCLibGifAction {
	void parseOk(boolean parseStatus, int frameIndex);
}
