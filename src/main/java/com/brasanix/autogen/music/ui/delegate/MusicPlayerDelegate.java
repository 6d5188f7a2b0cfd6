/*
 * Draws playback progress on MusicPlayerActivity's widgets and sends seek requests back to
 * MusicPlayerService. Each delegateProgress call re-reads the activity's seek bar, time label,
 * play button and loading views. It sets the seek bar's maximum and position, shows elapsed time
 * as mm:ss and hides the loading indicators. When the user releases the seek bar, the listener
 * shows the pause image, sets the activity's click count to 1 and starts the service with the file
 * path, FLAG and the chosen position.
 */
package com.brasanix.autogen.music.ui.delegate;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.music.service.MusicPlayerService;
import com.brasanix.autogen.music.ui.activity.MusicPlayerActivity;
import com.brasanix.autogen.music.ui.activity.constant.MusicConstant;

public class MusicPlayerDelegate {

	private SeekBar seekbar ;
	private TextView time;
	private Button play;
	/**
	 * State value sent with every seek request.
	 */
	private static int FLAG=6;
	private String palyerTime = "";
	private MusicPlayerActivity mp3PlayerActivity;
	private ProgressBar musicLoadingBar;
	private TextView musicLoadingTextView;
	
	
	public MusicPlayerDelegate(MusicPlayerActivity mp3PlayerActivity){
		this.mp3PlayerActivity=mp3PlayerActivity;
		
	}
	
	public void delegateProgress(int progress,int duration){

		seekbar = mp3PlayerActivity.playerProgress;
		// The listener is attached on each progress update, so seeking sends nothing before the
		// first update. By the time any touch can end, the play field it uses is already assigned
		// below.
		seekbar.setOnSeekBarChangeListener(new SeekBarChangeListener());
		time = mp3PlayerActivity.time;
		play=mp3PlayerActivity.play;
		
		musicLoadingBar = mp3PlayerActivity.musicLoadingBar;
		musicLoadingTextView = mp3PlayerActivity.musicLoadingTextView;
		
		seekbar.setMax(duration);
		seekbar.setProgress(progress);

		// Progress is treated as milliseconds and truncated to whole seconds; for example, 125400
		// gives now 125, minute 2 and second 5.
		int now = progress / 1000;// 当前的位置
		int musicMinute = now / 60;
		int musicSecond = now % 60;
		// For non-negative progress exactly one of the four branches matches, and values below 10
		// get a leading zero. For example, 9000 gives 00:09, 65000 gives 01:05 and 6000000 gives
		// 100:00.
		if (musicMinute == 0 && musicSecond < 10) {
			palyerTime = "00:0" + musicSecond;
		}
		if (musicMinute == 0 && musicSecond >= 10) {
			palyerTime = "00:" + musicSecond;
		}
		if (musicMinute >= 1 && musicSecond < 10) {
			palyerTime = (musicMinute < 10 ? "0" : "") + musicMinute + ":0" + musicSecond;
		}
		if (musicMinute >= 1 && musicSecond >= 10) {
			palyerTime = (musicMinute < 10 ? "0" : "") + musicMinute + ":" + musicSecond;
		}
	
		time.setText(""+palyerTime);
		time.setVisibility(View.VISIBLE);
		
		musicLoadingBar.setVisibility(View.INVISIBLE);
    	musicLoadingTextView.setVisibility(View.INVISIBLE);
		
	}
	
	class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek request also switches the button to the pause image and the click count to
			// 1, to match playback resuming from the new position.
			play.setBackgroundResource(R.drawable.music_player_pause);
			MusicPlayerActivity.setClickNum(1);
			Intent intent =new Intent(mp3PlayerActivity,MusicPlayerService.class);
			intent.putExtra(MusicConstant.MUSCI_PATH, mp3PlayerActivity.file);
			intent.putExtra(MusicConstant.MUSIC_STATE, FLAG);
			intent.putExtra(MusicConstant.MUCIC_PLAY_POSITION, seekBar.getProgress());
			mp3PlayerActivity.startService(intent);
			
		}
	}
}
