/*
 * Receives playback broadcasts and forwards them to a MusicPlayerDelegate. It matches only an
 * action that is exactly the MUSIC_STATE key, with no package prefix. Progress and duration extras
 * default to 0 and are passed straight to delegateProgress.
 */
package com.brasanix.autogen.music.ui.activity.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasanix.autogen.music.ui.activity.MusicPlayerActivity;
import com.brasanix.autogen.music.ui.activity.constant.MusicConstant;
import com.brasanix.autogen.music.ui.delegate.MusicPlayerDelegate;

public class MusicPlayerState extends BroadcastReceiver{
		private MusicPlayerDelegate delegate;
		private int progress;
		private int duration;
		

		
		public MusicPlayerState() {
		}
		
		public MusicPlayerState(MusicPlayerActivity mp3PlayerActivity,
				MusicPlayerDelegate delegate) {
			
			this.delegate = delegate;
			
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is the literal MUSIC_STATE key, the same string the seek request uses as
			// an extra name.
			if (intent.getAction().equals(MusicConstant.MUSIC_STATE)) {
				progress = intent.getIntExtra(MusicConstant.MUSIC_PLAY_PROGRESS, 0);
				duration = intent.getIntExtra(MusicConstant.MUSIC_PLAY_DURATION, 0);
				delegate.delegateProgress(progress, duration);
			}

		}

}
