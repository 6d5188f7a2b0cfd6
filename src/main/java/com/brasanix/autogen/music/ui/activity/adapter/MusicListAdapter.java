/*
 * Backs a list of music tracks. Each row shows a title and a state icon, and the icon switches to
 * the playing drawable for the track whose id equals the stored musicId. getView inflates or
 * reuses a row and binds it through a MusicListViewHolder. It also attaches a click handler that
 * sends the whole list, the tapped position, modulesId and typeId to the application, which shows
 * MusicPlayerActivity in its info panel. setMusicId and setMusicList replace the fields that the
 * next getView reads.
 */
package com.brasanix.autogen.music.ui.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.api.constant.MusicRestfulApiConstant;
import com.brasanix.autogen.base.model.MusicInfoModel;
import com.brasanix.autogen.music.ui.activity.MusicListActivity;
import com.brasanix.autogen.music.ui.activity.MusicPlayerActivity;
import com.brasanix.autogen.music.ui.activity.adapter.holder.MusicListViewHolder;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter implements MusicRestfulApiConstant {
	private Activity ctx;
	private LayoutInflater inflater;
	/**
	 * Id of the track drawn with the playing icon, compared with MusicInfoModel.getId for every
	 * bound row.
	 */
	private long musicId;
	/**
	 * modulesId and typeId are not used for display; they only travel unchanged into the player
	 * intent.
	 */
	private long modulesId;
	private int typeId;
	private ArrayList<MusicInfoModel> musicList;

	public MusicListAdapter(Activity ctx, ArrayList<MusicInfoModel> musicList,
			long musicId, long modulesId, int typeId) {
		this.ctx = ctx;
		this.musicList = musicList;
		this.inflater = LayoutInflater.from(ctx);
		this.musicId = musicId;
		this.modulesId = modulesId;
		this.typeId = typeId;
	}

	public long getMusicId() {
		return musicId;
	}

	public void setMusicId(long musicId) {
		this.musicId = musicId;
	}

	public ArrayList<MusicInfoModel> getMusicList() {
		return musicList;
	}

	public void setMusicList(ArrayList<MusicInfoModel> musicList) {
		this.musicList = musicList;
	}

	@Override
	public int getCount() {
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		return musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable when the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicInfoModel musicInfoModel = musicList.get(position);
	    // Copied into a final local so the anonymous click listener can read this row's position.
	    final	int index=position;
		MusicListViewHolder holder;
		if (position == 0) {
			// the first item is padded below the top bar and never recycled through its tag
			convertView = inflater.inflate(R.layout.music_list_item, null);
			// Top padding becomes widget_info_top_bar_height, truncated to int; left, right and
			// bottom padding keep their layout values.
			convertView.setPadding(
					convertView.getPaddingLeft(),
					(int) ctx.getResources().getDimension(
							R.dimen.widget_info_top_bar_height),
					convertView.getPaddingRight(),
					convertView.getPaddingBottom());
			holder = new MusicListViewHolder();
			initMusicListViewHolder(convertView, holder, musicInfoModel);

		} else if (convertView == null) {
			convertView = inflater.inflate(R.layout.music_list_item, null);
			holder = new MusicListViewHolder();
			initMusicListViewHolder(convertView, holder, musicInfoModel);
			convertView.setTag(holder);
		} else {
			holder = (MusicListViewHolder) convertView
					.getTag();
		}
		// A recycled view without a tag arrives here with a null holder and is replaced by a
		// fresh, tagged inflation. The padded first row is such a view, since it is never tagged,
		// so its top padding does not carry over to other positions.
		if (holder == null) {
			convertView = inflater.inflate(R.layout.music_list_item, null);
			holder = new MusicListViewHolder();
			initMusicListViewHolder(convertView, holder, musicInfoModel);
			convertView.setTag(holder);
		}
		// Only a row whose id matches musicId gets the playing icon; every other row is reset
		// explicitly, because recycled views keep their old image.
		if (musicInfoModel.getId() == musicId) {
			holder.getMusiclistplayerstate().setImageResource(
					R.drawable.music_playlist_icon_play);
		} else {
			holder.getMusiclistplayerstate().setImageResource(
					R.drawable.music_playlist_icon);
		}

		holder.getTitle().setText(musicInfoModel.getTitle());

		// A new listener is set on every bind, replacing the one from the row's previous position,
		// so a click always opens the track currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AutoGenApplication app = (AutoGenApplication) ctx
						.getApplication();
				Intent intent = new Intent(app.getMultiplePanelActivtyGroup(),
						MusicPlayerActivity.class);
				// The full list and the tapped index both go along, so the player receives the
				// list and not only the chosen track.
				intent.putExtra("musicList", musicList);
				intent.putExtra("position", index);
				// The tag extra carries this list activity's class, in the same way the gallery
				// screen passes its own class.
				intent.putExtra("tag", MusicListActivity.class);
				intent.putExtra("modulesId", modulesId);
				intent.putExtra("typeId", typeId);
				// The intent is built against the application's multiple-panel activity group and
				// handed to setInfoContentView under the player's class name, rather than started
				// directly.
				app.setInfoContentView(MusicPlayerActivity.class.getName(),
						intent);
			}
		});
		return convertView;
	}

	/**
	 * Looks up the title and state-icon views of an inflated row once and stores them in the
	 * holder, so later binds of a recycled row skip findViewById.
	 */
	private void initMusicListViewHolder(View convertView,
			MusicListViewHolder holder, MusicInfoModel musicInfoModel) {
		holder.setTitle((TextView) convertView.findViewById(R.id.musicTitle));
		holder.setMusiclistplayerstate((ImageView) convertView
				.findViewById(R.id.musicStateList));
	}

}
