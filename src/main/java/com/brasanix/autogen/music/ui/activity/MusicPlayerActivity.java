/*
 * Plays tracks from a list passed in an intent, sends play and pause commands to
 * MusicPlayerService, and shows the playback state in its buttons, progress bar and labels.
 * processExtraData and getMusicInfo read the "musicList" extra and pick the current track. The
 * play, next and previous listeners then call play() and pause(), and the static clickNum counter
 * decides whether a tap starts, pauses or resumes. A playback-state broadcast receiver is
 * registered in play(), or when the same track is reopened, and is unregistered before a track
 * switch or a back navigation. Favorites, sharing and the comments panel all use the current
 * track's id, title and link.
 */
package com.brasanix.autogen.music.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.model.FavoriteModel;
import com.brasanix.autogen.base.model.MusicInfoModel;
import com.brasanix.autogen.base.service.FavoriteService;
import com.brasanix.autogen.base.service.MusicService;
import com.brasanix.autogen.base.service.impl.FavoriteServiceImpl;
import com.brasanix.autogen.base.service.impl.MusicServiceImpl;
import com.brasanix.autogen.base.ui.delegate.BackEventDelegate;
import com.brasanix.autogen.base.ui.delegate.ShowPluginPanelDelegate;
import com.brasanix.autogen.comment.ui.activity.CommentListActivity;
import com.brasanix.autogen.music.service.MusicPlayerService;
import com.brasanix.autogen.music.ui.activity.receiver.MusicPlayerState;
import com.brasanix.autogen.music.ui.delegate.MusicPlayerDelegate;
import com.brasanix.autogen.util.StringUtil;
import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;

import java.util.ArrayList;

public class MusicPlayerActivity extends BaseInfoActivty {
	public ProgressBar musicLoadingBar;
	public TextView musicLoadingTextView;
	/**
	 * Static, so every instance shares it. PlayButtonListener reads it as 0 for not started, odd
	 * for playing and even (2 or more) for paused.
	 */
	public static int clickNum = 0;
	public Button pre, play, next;
	/**
	 * Passed as the musicPath extra of the PAUSE command sent by pause().
	 */
	public String file = "";
	public SeekBar playerProgress;
	public TextView time;
	private TextView musicNameTextView, musicDescriptionView;
	private String path, musicName, from, musicDescript;
	/**
	 * Path of the track that was open at the last back navigation, or "" before that. getMusicInfo
	 * compares it with the incoming path to decide whether to restore or reset the play button.
	 */
	private String prePath = "";
	private ArrayList<MusicInfoModel> musicList;
	private int index = 0;
	/**
	 * isPlaying is true once a PLAY command has been sent for the current track. isPlayingNow
	 * keeps a copy of it, taken at back navigation, for when the track is reopened.
	 */
	private boolean isPlaying = false;
	private boolean isPlayingNow = false;
	private Button musicGotoPlaylist;
	private long musicId, moduleId;
	private ProgressBar downloadbar;
	private int typeId;
	/**
	 * Set when a new list or a new track is chosen, so that play() stops the running service
	 * before it starts the new path.
	 */
	private boolean newPlayer = false;
	private boolean downloadFail=false;
	private MusicService musicService;
	private MusicInfoModel currentMusicInfoModel;
	/**
	 * True only until onCreate finishes. play() registers the state receiver only once it is
	 * false.
	 */
	private boolean first = true;
	private Button musicAddfavor,musicRemovefavor;
	private Button musicComment;
	/**
	 * Makes unregisterMusicPlayService run at most once per registration. unregisterReceiver
	 * throws IllegalArgumentException for a receiver that is not registered.
	 */
	private boolean register = false;
	private MusicPlayerState mp3PlayerState;
	private Button musicShateto;
	private MusicInfoModel preMusicInfoModel;
	private MusicInfoModel nextMusicInfoModel;
	/**
	 * Activity class that back navigation returns to, read from the "tag" extra.
	 */
	private Class tag = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		musicService = new MusicServiceImpl(this);
		first = false;
	}
	
	public static int getClickNum() {
		return clickNum;
	}

	public static void setClickNum(int clickNum) {
		MusicPlayerActivity.clickNum = clickNum;
	}

	/**
	 * Runs from onCreate and again from getMusicInfo. Each run inflates the layout anew, attaches
	 * new listeners and re-reads the favorite state for the current moduleId and musicId.
	 */
	private void initView() {
		setContentView(R.layout.music_player_panel);
		musicNameTextView = (TextView) findViewById(R.id.musicName);
		musicDescriptionView=(TextView) findViewById(R.id.musciDescription);
		
		musicLoadingBar = (ProgressBar) findViewById(R.id.musicLoadingBar);
		musicLoadingTextView = (TextView) findViewById(R.id.musicLoadingTextView);
		musicLoadingBar.setVisibility(View.INVISIBLE);
		musicLoadingTextView.setVisibility(View.INVISIBLE);
		play = (Button) findViewById(R.id.play);
		play.setBackgroundResource(R.drawable.music_player_player);
		play.setOnClickListener(new PlayButtonListener());
		
		//初始化下载进度条
		downloadbar = (ProgressBar) findViewById(R.id.downloadbar);
		downloadbar.setVisibility(View.INVISIBLE);

		playerProgress = (SeekBar) findViewById(R.id.playergrogressbar);
		time = (TextView) findViewById(R.id.time);
		musicGotoPlaylist = (Button) findViewById(R.id.musicGotoPlaylist);
		musicGotoPlaylist.setOnClickListener(new GotoPlayListListener());
		
		next = (Button) findViewById(R.id.next);
			next.setOnClickListener(new NextClickListener());
		
		pre = (Button) findViewById(R.id.pre);
		pre.setOnClickListener(new PreClickListener());
		
		musicAddfavor=(Button) findViewById(R.id.musicAddFavor);
		musicAddfavor.setOnClickListener(new MusicAddFavorListener());
		
		musicRemovefavor=(Button)findViewById(R.id.musicRemoveFavor);
		musicRemovefavor.setOnClickListener(new MusicRemoveFavorListener());
		
		musicShateto = (Button) findViewById(R.id.musicShareto);
		musicShateto.setOnClickListener(new MuiscSharetoListener());
		
		findInfoTitleView(R.string.current_player);
		
		isFavorite();
		
		musicComment=(Button) findViewById(R.id.musicComments);
		musicComment.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The delegate first loads CommentListActivity into the plugin panel, and
				// showPulgin then displays it.
				showPluginPanelDelegate.showPluginPanel();
				showPulgin();
			}
		});
	}
	
	/**
	 * This runs from initView and on next/previous. On the first call from onCreate, moduleId and
	 * musicId are still 0.
	 */
	private void isFavorite(){
		FavoriteService  favoriteService = new FavoriteServiceImpl(this);
		if(favoriteService.isFavorite(moduleId, musicId)){
			musicRemovefavor.setVisibility(View.VISIBLE);
			musicAddfavor.setVisibility(View.INVISIBLE);
		}else{
			musicRemovefavor.setVisibility(View.INVISIBLE);
			musicAddfavor.setVisibility(View.VISIBLE);
		}
	}

	private void initMp3PlayerStateReceiver() {
		// The action is the package name joined directly to "playState" with no separator, so the
		// broadcaster has to build exactly the same string.
		register = true;
		mp3PlayerState = new MusicPlayerState(this, new MusicPlayerDelegate(this));
		IntentFilter filter = new IntentFilter();
		filter.addAction(getPackageName() + "playState");
		registerReceiver(mp3PlayerState, filter);
	}

	private void play() {
		// A track switch stops the old service before the new PLAY command, so the new path starts
		// fresh.
		if (newPlayer) {
			newPlayer = false;
			intent = new Intent(MusicPlayerActivity.this,
					MusicPlayerService.class);
			intent.setClass(MusicPlayerActivity.this, MusicPlayerService.class);
			stopService(intent);
		}
		if (!first){
			initMp3PlayerStateReceiver();
		playerProgress.setProgress(0);
		time.setText("00:00");
		}
		// The isPlaying guard keeps a repeated call from resending PLAY. The next and previous
		// listeners clear isPlaying before they call play().
		if (!isPlaying) {
			musicLoadingBar.setVisibility(View.VISIBLE); 
			musicLoadingTextView.setVisibility(View.VISIBLE);;
			Intent ittt = new Intent(MusicPlayerActivity.this,
					MusicPlayerService.class);
			ittt.putExtra("musicPath", path);
			ittt.putExtra("state", PLAY);  
			startService(ittt);
			isPlaying = true;
		}
		play.setBackgroundResource(R.drawable.music_player_pause);
	}
	private boolean isPause=false;
	private void pause() {
		Intent ittt = new Intent();
		ittt.putExtra("musicPath", file);
		ittt.putExtra("state", PAUSE);
		ittt.setClass(MusicPlayerActivity.this, MusicPlayerService.class);
		startService(ittt);
		// A pause tap (isPause true) leaves isPlaying false, and a resume tap leaves it true.
		isPlaying = !isPause;
	}

	@Override
	protected void processExtraData(Intent intent) {
		// Only intents carrying a music list reset the player state. Other intents leave the
		// current track untouched.
		if(intent != null && intent.hasExtra("musicList")) { 
		clickNum = 0;
		isPlaying = false;
		newPlayer = true;
		getMusicInfo(intent);
		this.intent = null; // handled once: a later resume keeps the player as it is
		}
	}

	private void getMusicInfo(Intent intent) {
		musicList = (ArrayList<MusicInfoModel>) intent
				.getSerializableExtra("musicList");
		// position defaults to 0. A position outside the list makes musicList.get throw
		// IndexOutOfBoundsException.
		index = intent.getIntExtra("position", 0);
		tag = (Class) intent.getSerializableExtra("tag");
		moduleId = intent.getLongExtra("modulesId", 0);
		typeId = intent.getIntExtra("typeId", 0);
		currentMusicInfoModel = musicList.get(index);
		path = currentMusicInfoModel.getLink();
		musicName = currentMusicInfoModel.getTitle();
		musicId = currentMusicInfoModel.getId();
		musicDescript = currentMusicInfoModel.getDescription();
		getDescriptionData(currentMusicInfoModel);
		initView();
		// Coming back to the track that was already open keeps the service running. Only the
		// receiver and the button state are restored. clickNum is picked so that the next tap in
		// PlayButtonListener pauses or resumes correctly: it is incremented while playing, set to
		// 2 if the track was left paused, and 0 if it never started.
		if (path.equals(prePath)) {
			initMp3PlayerStateReceiver();
			if (isPlayingNow) {
				play.setBackgroundResource(R.drawable.music_player_pause);
				clickNum++;
			} else {
				play.setBackgroundResource(R.drawable.music_player_player);
				if (isPrePause) {
					clickNum = 2;
				} else { 
					clickNum = 0; 
				}
			}
		}
		// A different, non-empty previous path means another track was chosen. The play icon comes
		// back and clickNum is set to 0, so the first tap starts it through play().
		if (!prePath.equals("") && !path.equals(prePath)) {
			play.setBackgroundResource(R.drawable.music_player_player);
			clickNum = 0;
		}
	}

	private boolean isPrePause;

	protected void onResume(){
		super.onResume();
		initNewPlayer();
	}
	
	/**
	 * Runs on every resume and on each next or previous tap. It clears the progress and time
	 * display, hides the buffering views and shows the current name and description.
	 */
	private void initNewPlayer() {
		findInfoTitleView(R.string.current_player);
        playerProgress.setProgress(0); 
        time.setText("00:00"); 
        
		downloadbar.setProgress(0);
		musicLoadingTextView.setVisibility(View.INVISIBLE);
		downloadbar.setVisibility(View.INVISIBLE);
		musicLoadingBar.setVisibility(View.INVISIBLE);
		musicNameTextView.setText(musicName);
		musicDescriptionView.setText(musicDescript);
	}
	
	private ShowPluginPanelDelegate showPluginPanelDelegate = new ShowPluginPanelDelegate() {
		public void showPluginPanel() {
			Intent in = new Intent(getMultiplePanelActivtyGroup(), CommentListActivity.class);
			// The comment list gets the track id as a string, plus its title and link.
			in.putExtra("commentType", "auto_music");
			in.putExtra("objectId", "" + musicId);
			in.putExtra("content", musicName);
			in.putExtra("addrPath", path);
			Log.e("", "music plugin" + musicId +";;");
			setPluginPanel(CommentListActivity.class.getName(), in);
		}
	};

	@Override
	protected void requestPluginLayout() {
		// The plugin panel takes 0.8 of the width.
		setPluginPanelWidthScale(0.8f);
		setShowPluginPanelDelegate(showPluginPanelDelegate);
		
	}

	@Override
	protected void initFunctionBar() {

		initFunctionBar(0, 0);
		setBackEventDelegate(backEventDelegate);
	}
	
	private BackEventDelegate backEventDelegate = new BackEventDelegate() {

		@Override
		public void handleBackEvent() {
			unregisterMusicPlayService();
			Intent intent = new Intent(getMultiplePanelActivtyGroup(), tag);
			intent.putExtra("moduleId", moduleId);
			intent.putExtra("back", true);
			// A snapshot of the play or pause state and the path, which getMusicInfo uses if the
			// same track is reopened. If neither flag is set, prePath stays as it was and no
			// musicId is sent back.
			if (isPlaying) {
				intent.putExtra("musicId", musicId);
				prePath = path;
				isPlayingNow = isPlaying;
			} else if (isPause) {
				isPrePause = isPause;
				prePath = path;
				isPlayingNow = false;
				intent.putExtra("musicId", musicId);
			}
			// Replaces the content with the activity named by tag, which must be non-null here.
			setInfoContentView(tag.getName(), intent);
		}
	};

	protected void onDestroy() {
		super.onDestroy();
	}

	private void unregisterMusicPlayService() {
		if (register) {
			register = false;
			unregisterReceiver(mp3PlayerState);
		}
	}

	private void initPre() {
		// Wraps backwards. With 5 tracks and index 0 the new index is 4, and index 3 becomes 2.
		if (index != 0) {
			index--;
			preMusicInfoModel=musicList.get(index);
		} else {
			index = musicList.size() - 1;
			preMusicInfoModel=musicList.get(index);
		}
	}

	private void initNext() {
		// Wraps forwards. With 5 tracks, index 4 becomes 0, and index 1 becomes 2.
		if (index != musicList.size() - 1) {
			index++;
			nextMusicInfoModel=musicList.get(index);
		} else {
			index = 0;
			nextMusicInfoModel=musicList.get(index);
		}
	}

	//下载进度条
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The buffered amount comes from the SIZE int in the message data. With progress 50
			// and max 200, num is 0.25 and the label reads the buffering text followed by 25%.
			case PLAY:
				downloadbar.setProgress(msg.getData().getInt(SIZE));
				float num = (float) downloadbar.getProgress()
						/ downloadbar.getMax();
				int result = (int) (num * 100);
				musicLoadingTextView.setText(getResources().getString(R.string.buffering) + " " + result + "%");
				
				// When buffering is full, isPlaying is cleared and the loading views are hidden.
				if (downloadbar.getProgress() == downloadbar.getMax()) {
					isPlaying = false;
					downloadbar.setVisibility(View.INVISIBLE);
					Toast.makeText(MusicPlayerActivity.this, R.string.suceess,
							Toast.LENGTH_LONG).show();
					musicLoadingBar.setVisibility(View.INVISIBLE); 
					musicLoadingTextView.setVisibility(View.INVISIBLE);
				}
				break;

			// Marks a download failure. The next resume tap in PlayButtonListener clears it.
			case -1:
					downloadFail = true;
					Toast.makeText(MusicPlayerActivity.this, R.string.error,
							Toast.LENGTH_LONG).show();
					break;
			// Its value is 2, the same as PAUSE. PAUSE is only a service extra, and
			// GET_DESCRIPTION is only a handler message code, so the two never meet.
			case GET_DESCRIPTION:
				musicDescriptionView.setText(musicDescript);
				break;
			default:
				break;
			}
		}
	};


	private static final int GET_DESCRIPTION=2;
	private static final int PLAY = 1;
	private static final int PAUSE = 2;
	private static final String SIZE = "size";
	
	/**
	 * The description is fetched in the background only when the model's description is null or
	 * the empty string.
	 */
	private void getDescriptionData(MusicInfoModel musicInfoModel){
		
		from=musicInfoModel.getIsFrom();
		// Replaces musicService on every call. The background task reads the field when it runs.
		musicService=new MusicServiceImpl(this);
		if(musicInfoModel.getDescription() == null || musicInfoModel.getDescription().equals("")){
			new GetMusicDescriptionDataTask().execute(musicInfoModel.getId());
		}
	}
	
	private class GetMusicDescriptionDataTask extends AsyncTask<Long, Void, String>{
		/**
		 * The id being fetched. onPostExecute compares it with the current musicId so that a late
		 * result for an earlier track is dropped.
		 */
		private long requestedId;

		@Override
		protected String doInBackground(Long... params) {
		String musicDescription = null;
		long musicId = params[0];
		requestedId = musicId;
		
		// Runs off the UI thread and uses whichever musicService instance the field holds at that
		// moment.
		musicDescription = musicService.getMusicDescription(musicId);
		return musicDescription;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// A null result, or a result for a track that is no longer current, leaves the
			// description view as it was.
			if (result != null && requestedId == musicId) {
				musicDescript = result;
				musicDescriptionView.setText(result);
			}
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	

	class NextClickListener implements OnClickListener {

		public void onClick(View arg0) {
			//注销广播
			unregisterMusicPlayService();
			
			// The receiver is unregistered before the track changes, so the old registration
			// cannot update the display for the new track. play() registers it again.
			initNext();
			path = nextMusicInfoModel.getLink();
			musicName = nextMusicInfoModel.getTitle();
			musicId = nextMusicInfoModel.getId();
			isFavorite();
			musicNameTextView.setText(musicName); 
			
			musicDescript = nextMusicInfoModel.getDescription();
			musicNameTextView.setText(musicName);
			musicDescriptionView.setText(musicDescript);
			getDescriptionData(nextMusicInfoModel);
			
			// play() starts the new track at once, so clickNum is set to 1 and the next tap (2)
			// pauses.
			clickNum = 1;
			isPlaying = false;
			newPlayer = true;
			initNewPlayer();
			play();
		}
	}

	class PreClickListener implements OnClickListener {

		public void onClick(View arg0) {

			//注销广播
			unregisterMusicPlayService();
			
			initPre();
			path = preMusicInfoModel.getLink();
			musicName = preMusicInfoModel.getTitle();
			musicId = preMusicInfoModel.getId();
			isFavorite();
			musicDescript = preMusicInfoModel.getDescription();
			musicNameTextView.setText(musicName);
			musicDescriptionView.setText(musicDescript);
			getDescriptionData(preMusicInfoModel);
			
			clickNum = 1;
			isPlaying = false;
			newPlayer = true;
			initNewPlayer();
			play();
		}
	}

	class GotoPlayListListener implements OnClickListener {

		public void onClick(View arg0) {			
			backEventDelegate.handleBackEvent();  
		}
	}

	class PlayButtonListener implements OnClickListener {
		public void onClick(View arg0) {
			// A trace. With clickNum 0 the tap calls play() and the counter becomes 1, so nothing
			// else happens. The next tap makes 2, which is even and pauses. The tap after that
			// makes 3, which is odd and resumes.
			if (clickNum == 0) {
				play();
			}
			clickNum++;
			// the first click only starts playback
			if (clickNum != 1) {
				if (clickNum % 2 == 0) {
					// Posted to the main-thread handler, so the icon change and the service
					// command run after onClick returns.
					handler.post(new Runnable() {
						public void run() {
							play.setBackgroundResource(R.drawable.music_player_player);
							isPause = true;
							pause();
						}
					});

				} else {
					handler.post(new Runnable() {
						public void run() {
						    isPause=false;
							play.setBackgroundResource(R.drawable.music_player_pause);
							// Resuming sends the same PAUSE command as pausing, through pause().
							// The only difference is that a pending downloadFail flag is cleared
							// first.
							if(downloadFail){
								downloadFail=false;
								pause();
							}else{
								pause();
							}
						}
					});

				}
			}

		}
	}
	
	class MuiscSharetoListener implements OnClickListener {

		public void onClick(View v) {
			// Shares the localized prefix plus StringUtil's rendering of the track name, together
			// with the track link.
			MCShareLaunchShareHelper.shareContent(getResources().getString(R.string.share_music)
					+ StringUtil.getShareContent(musicName), path, "", MusicPlayerActivity.this);
		}
	}
	
	class MusicRemoveFavorListener implements OnClickListener {

		public void onClick(View v) {
			FavoriteService  favoriteService = new FavoriteServiceImpl(MusicPlayerActivity.this);
			// Deletes the favorite for the current module and track. Only a successful delete
			// swaps the buttons back to "add".
			if(favoriteService.deleteFavoriteItem(moduleId, musicId)){
				Toast.makeText(MusicPlayerActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_LONG).show();
				musicAddfavor.setVisibility(View.VISIBLE);
				musicRemovefavor.setVisibility(View.INVISIBLE);
			}else {
				Toast.makeText(MusicPlayerActivity.this, getResources().getString(R.string.delete_fail), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	class MusicAddFavorListener implements OnClickListener {

		public void onClick(View v) {
			FavoriteService  favoriteService = new FavoriteServiceImpl(MusicPlayerActivity.this);
			FavoriteModel favoriteModel = new FavoriteModel();
			// The favorite copies every current-track field, including from, which
			// getDescriptionData sets.
			favoriteModel.setTypeId(typeId);
			favoriteModel.setModuleId(moduleId);
			favoriteModel.setId(musicId);
			favoriteModel.setTitle(musicName);
			favoriteModel.setFrom(from);
			favoriteModel.setLink(path);
			favoriteModel.setDescription(musicDescript);
			
			AutoGenApplication app = (AutoGenApplication) getApplicationContext();
			// The module type is the title of the module's attribute model, looked up by moduleId
			// from the application object.
			String moduleType = app.getModuleModel(moduleId).getModuleAttributeModel().getTitle();
			favoriteModel.setModuleType(moduleType);
			
			// Only a successful add swaps the buttons to "remove". A failure shows a toast and
			// changes nothing.
			if(favoriteService.addFavorite(favoriteModel)){
				Toast.makeText(MusicPlayerActivity.this, getResources().getString(R.string.favorite_success), Toast.LENGTH_LONG).show();
				musicAddfavor.setVisibility(View.INVISIBLE);
				musicRemovefavor.setVisibility(View.VISIBLE);
			}else {
				Toast.makeText(MusicPlayerActivity.this, getResources().getString(R.string.favorite_fail), Toast.LENGTH_LONG).show();
			}
		}
	}
}
