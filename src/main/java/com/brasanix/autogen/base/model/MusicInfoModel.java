/*
 * Adds no fields to MediaInfoModel; only the type itself tells a track from a video.
 */
package com.brasanix.autogen.base.model;

/**
 * One track of a music module; link is the audio address the player streams.
 */
public class MusicInfoModel extends MediaInfoModel {

	private static final long serialVersionUID = 1L;
}
