/*
 * Adds no fields to MediaInfoModel; its type alone marks the item as a video.
 */
package com.brasanix.autogen.base.model;

/**
 * One video of a video module; link is the address the player opens.
 */
public class VideoInfoModel extends MediaInfoModel {

	private static final long serialVersionUID = 1L;
}
