/*
 * Caches the views of one music list row (state icon, title and a time label), so an adapter can
 * rebind recycled rows without repeated view lookups; it only holds references.
 */
package com.brasanix.autogen.music.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class MusicListViewHolder {

	private ImageView musiclistplayerstate;
	private TextView title;
	private TextView timeNum;

	public ImageView getMusiclistplayerstate() {
		return musiclistplayerstate;
	}

	public void setMusiclistplayerstate(ImageView musiclistplayerstate) {
		this.musiclistplayerstate = musiclistplayerstate;
	}

	public TextView getTitle() {
		return title;
	}

	public void setTitle(TextView title) {
		this.title = title;
	}

	public TextView getTimeNum() {
		return timeNum;
	}

	public void setTimeNum(TextView timeNum) {
		this.timeNum = timeNum;
	}

}
