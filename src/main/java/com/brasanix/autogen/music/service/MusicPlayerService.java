/*
 * Plays one audio file in a started service, driven by commands in each start intent: the "state"
 * extra selects play, pause toggle or seek, and "musicPath" names the source. Each command runs on
 * its own new thread. One shared background thread broadcasts the position and duration every
 * second, using an action made of the package name plus "playState". The player and its flags are
 * shared across these threads. Creating, releasing and polling the player all synchronize on the
 * service instance. onDestroy sets the volatile flag that ends the polling loop, then releases the
 * player.
 */
package com.brasanix.autogen.music.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.brasanix.autogen.R;

import java.io.IOException;

public class MusicPlayerService extends Service{

	private MediaPlayer mediaPlayer = null;
	/**
	 * 播放
	 */
	private static final int PLAY = 1;
	/**
	 * 暂停
	 */
	private static final int PAUSE = 2;
	/**
	 * Command value of the "state" extra that seeks to the "position" extra and resumes playback.
	 */
	private static final int SEEKTO = 6;

	/**
	 * Static, so the saved position is shared by every instance of the service: pause stores it,
	 * resume seeks back to it, stop resets it to 0 and completion records the end point.
	 */
	private static int position = 0;
	//跳到的进度
	private int newPosition = 0;
	/**
	 * Set by seekto and read only once, when the progress thread first starts.
	 */
	private boolean isSeekTo = false;
	//是否正在播放
	private boolean isPlaying = false;
	//是否是暂停
	private boolean isPause = false;
	//是否释放内存
	private boolean isReleased = false;
	private String path;
	//状态判断
	private int num;
	/**
	 * Volatile because onDestroy writes it on the main thread while the progress thread reads it
	 * on every pass.
	 */
	private volatile boolean isDestroyed = false;
	/**
	 * Guarded by the synchronized initReceiverPlayerState, so each service instance starts at most
	 * one progress thread.
	 */
	private boolean isStateThreadStarted = false;
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null makes the service unbindable, so commands arrive only through start
		// intents.
		return null;
	}

	@Override
	public void onStart(final Intent i, int startId ) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				path = i.getStringExtra("musicPath");
				// A missing "state" extra gives 0, which matches no command, so such an intent
				// only starts the progress loop.
				num = i.getIntExtra("state", 0);
				isPlaying = false;
				// Starts the one-second progress loop on the first command; it ends when the
				// service is destroyed.
				initReceiverPlayerState();
				if(num == PLAY){
					play();
				}else if(num == PAUSE){
					pause();
				}else if(num == SEEKTO){
					newPosition = i.getIntExtra("position", 0);
					seekto();
				}
			}
		}).start();
		super.onStart(i, startId);
	}

	public void play() {
		if(!isPlaying){
			// Any earlier player is stopped and released before a new one is created. A stop that
			// throws because the old player never started is caught, so release still runs.
			synchronized (this) {
			if(mediaPlayer != null){
				try {
					mediaPlayer.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mediaPlayer.release();
			}
		mediaPlayer = new MediaPlayer();
			}
		//初始化失败时提示
		if(mediaPlayer!=null){
				mediaPlayer.setOnPreparedListener(new MusicPerparedListener());
				mediaPlayer.setLooping(false);
				try {
					mediaPlayer.setDataSource(path);
					// prepare() blocks until the source is ready. On any failure the player is
					// released and set to null, so the progress loop and later commands see no
					// player.
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (IllegalArgumentException | IllegalStateException | IOException e) {
					e.printStackTrace();
					synchronized (this) {
						if(mediaPlayer != null){
							mediaPlayer.release();
							mediaPlayer = null;
						}
					}
					return;
				} finally {
					isPlaying = false;
				}
				// These listeners are attached only after a successful start.
				mediaPlayer.setOnBufferingUpdateListener(new MusicBufferIngUpdate());
				mediaPlayer.setOnCompletionListener(new Mp3PlayerCompletionListener());
				mediaPlayer.setOnErrorListener(new MusicPlayerError());
				mediaPlayer.setOnInfoListener(new MusicInfoListener());
				// Set once the track has started, so the progress loop keeps
				// polling.
				isPlaying = true;
				isReleased = false;
			
			} else {
				Toast.makeText(this, R.string.player_error, Toast.LENGTH_LONG).show();
			}
		}
	}

	public void pause() {

		// Toggles state: the first call saves the position and pauses, the next seeks back and
		// resumes. For example, pausing at 42000 ms later resumes with seekTo(42000).
		if(mediaPlayer!=null && !isReleased){
				if(!isPause){
					position = mediaPlayer.getCurrentPosition();
					mediaPlayer.pause();
					isPause = true;
					isPlaying = true;
				}else{
					mediaPlayer.seekTo(position);
					mediaPlayer.start();
					isPause = false;
					isPlaying = true;
				}
			}
		}
	

	public void stop() {
		if(mediaPlayer != null && isPlaying && !isReleased){
			mediaPlayer.stop();
			position = 0;
			mediaPlayer.release();
			isReleased = true;
			isPlaying = false;
		}
	}
	
	/**
	 * 跳到设定的位置
	 */
	private void seekto() {
		isSeekTo = true;
		// newPosition is in milliseconds, as MediaPlayer.seekTo expects. start() follows so
		// playback continues from there.
		mediaPlayer.seekTo(newPosition);
		mediaPlayer.start();
		
	}
	
	private synchronized void initReceiverPlayerState(){
		if(isStateThreadStarted){
			return;
		}
		isStateThreadStarted = true;
		new Thread(new Runnable(){
			public void run(){
				isPlaying = false;
				if(isSeekTo){
					isPlaying = true;
					isSeekTo = false;
				}
				while (!isDestroyed){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized (MusicPlayerService.this) {
					// Holding the service lock keeps play and onDestroy from releasing the player
					// while it is being read.
					if(mediaPlayer!=null && (isPlaying || mediaPlayer.isPlaying())){
						
						try{
							Intent intent = new Intent(getPackageName()+ "playState");
							// Extras equal to 0 are left out. Right after start, for example, only
							// "duration" may be sent, so receivers must handle a missing
							// "progress".
							if(mediaPlayer.getCurrentPosition()   != 0){
							intent.putExtra("progress", mediaPlayer.getCurrentPosition());				
							}
							if(mediaPlayer.getDuration() != 0){
								intent.putExtra("duration", mediaPlayer.getDuration());
							}
							sendBroadcast(intent);
						} catch (IllegalStateException e) {
						
						}
						}
					}
					} 
				}
			}).start();
	}
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Set before the release so the progress loop exits when it next wakes.
		isDestroyed = true;
		synchronized (this) {
		if(mediaPlayer != null){
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		}
		Log.e("musicPlayer","stop");
	}
	
	class MusicPerparedListener implements OnPreparedListener{

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mp.isPlaying()){
				Log.i("perpared","perpared");
			}else{
				Log.i("perpare fail","prepared fail");
			}
			
		}
		
	}
class MusicPlayerError implements OnErrorListener{

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false makes MediaPlayer call the completion listener after this error.
		isPlaying = false;
		System.out.println(what + "   " + extra);
		Toast.makeText(MusicPlayerService.this, R.string.player_error, Toast.LENGTH_LONG).show();
		return false;
	}
	
}
class MusicInfoListener implements OnInfoListener{

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}
	
}
class MusicBufferIngUpdate implements OnBufferingUpdateListener{

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufPos) {
		
	}
	
}
class Mp3PlayerCompletionListener implements OnCompletionListener{

	@Override
	public void onCompletion(MediaPlayer mp) {
		position = mp.getCurrentPosition();
		
	}
	
}
}
