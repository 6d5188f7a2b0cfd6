/*
 * Receives playback broadcasts and forwards progress to a MusicPlayerDelegate. It reacts only when
 * the action equals the app's package name followed by playState. It reads the progress and
 * duration extras, each defaulting to 0, and passes both to delegateProgress, which redraws the
 * player's seek bar and time.
 */
package com.brasanix.autogen.music.ui.activity.receiver;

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
			// Prefixing the package name means a broadcast whose action is the bare playState key
			// does not match.
			if (intent.getAction().equals(context.getPackageName()+MusicConstant.PLAY_STATE)) {
				progress = intent.getIntExtra(MusicConstant.MUSIC_PLAY_PROGRESS, 0);
				duration = intent.getIntExtra(MusicConstant.MUSIC_PLAY_DURATION, 0);
				delegate.delegateProgress(progress, duration);
			}

		}

}
