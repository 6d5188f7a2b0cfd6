/*
 * Tests the music list and player screens with the player service run by hand. After each tap,
 * deliver replays the recorded stop and start requests on a single ServiceController. A create
 * listener collects every MediaPlayer the app makes, so the newest one can be checked for its data
 * source and state. setUp registers the listener and media entries for three tracks before
 * launching the group, and tearDown destroys any service still running. List paging and footer
 * helpers are shared with VideoTest.
 */
package com.brasanix.autogen.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.comment.ui.activity.CommentListActivity;
import com.brasanix.autogen.music.service.MusicPlayerService;
import com.brasanix.autogen.music.ui.activity.MusicListActivity;
import com.brasanix.autogen.music.ui.activity.MusicPlayerActivity;
import com.brasanix.autogen.video.VideoTest;
import com.brasanix.share.android.activity.MCShareAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The music list and player. Robolectric only records started services and its MediaPlayer is a
 * shadow: the test runs MusicPlayerService on each start command the way the system would, and
 * watches the players it makes through ShadowMediaPlayer. The app's database helpers are
 * singletons that outlive a test, so the list test runs first, on an empty cache.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MusicTest {

	/**
	 * File names are appended to this base both when registering media info and when matching a
	 * player's data source.
	 */
	static final String MEDIA = "http://www.appplatform.example/media/";

	/**
	 * Filled by the create listener and read by last; both synchronize on the list itself.
	 */
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	/**
	 * Null until the first start request for MusicPlayerService is delivered, and reset to null
	 * when a stop request is replayed.
	 */
	ServiceController<MusicPlayerService> service;
	MultiplePanelActivtyGroup group;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				synchronized (players) {
					players.add(player);
				}
			}
		});
		// Twelve-minute tracks.
		for (int i = 1; i <= 3; i++) {
			// The second MediaInfo argument is the preparation delay, 0 here, so the players
			// prepare without waiting.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "song" + i + ".wav"),
					new ShadowMediaPlayer.MediaInfo(720000, 0));
		}
		group = Phone.launch();
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Pages and refreshes the list, then plays a track and works every button of the player. */
	@Test
	public void musicListAndPlayer() {
		Phone.tap(group, "Music");
		final MusicListActivity list = (MusicListActivity) Phone.shown(group);
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		// 25 rows on the first page, 27 once the footer loads the second, and back to 25 after the
		// pull-down restarts from page one.
		VideoTest.waitForRows(lv, 25);
		assertEquals("More", VideoTest.footer(list, lv));
		VideoTest.clickFooter(list, lv);
		VideoTest.waitForRows(lv, 27);
		assertEquals("All loaded", VideoTest.footer(list, lv));
		lv.setSelection(0);
		VideoTest.pull(list, list.findViewById(R.id.pd_list));
		VideoTest.waitForRows(lv, 25);
		assertEquals("More", VideoTest.footer(list, lv));

		final MusicPlayerActivity player = open(list, lv, 0);
		assertEquals("Now playing", text(player, R.id.infoTitle));
		assertEquals("Test Morning tune", text(player, R.id.musicName));
		assertEquals("A short tune: Morning tune", text(player, R.id.musciDescription));

		tap(player, R.id.play);
		waitForPlayer("song1.wav", State.STARTED);
		assertEquals(R.drawable.music_player_pause, icon(player));
		// Five seconds pass: the service's progress broadcast moves the seek bar and the time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		final SeekBar bar = (SeekBar) player.findViewById(R.id.playergrogressbar);
		Phone.waitFor("progress", new Callable<Boolean>() {
			public Boolean call() {
				return text(player, R.id.time).equals("00:05");
			}
		});
		assertEquals(720000, bar.getMax());
		// Only a lower bound is checked, since progress may be a little past five seconds by the
		// time the wait ends.
		assertTrue(bar.getProgress() >= 5000);

		// Next and previous, wrapping round the 25 tracks of the list.
		tap(player, R.id.next);
		assertEquals("Test Evening tune", text(player, R.id.musicName));
		waitForPlayer("song2.wav", State.STARTED);
		tap(player, R.id.pre);
		waitForPlayer("song1.wav", State.STARTED);
		// Previous from the first row wraps to the last of the 25, Test Quarry song, whose media
		// is song2.wav.
		tap(player, R.id.pre);
		assertEquals("Test Quarry song", text(player, R.id.musicName));
		waitForPlayer("song2.wav", State.STARTED);
		tap(player, R.id.next);
		assertEquals("Test Morning tune", text(player, R.id.musicName));
		waitForPlayer("song1.wav", State.STARTED);

		// A favourite; the next track is none, and coming back shows it again.
		tap(player, R.id.musicAddFavor);
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, player.findViewById(R.id.musicRemoveFavor).getVisibility());
		// The next track is not a favourite, so the add button shows again and remove is hidden.
		tap(player, R.id.next);
		assertEquals(View.VISIBLE, player.findViewById(R.id.musicAddFavor).getVisibility());
		assertEquals(View.INVISIBLE, player.findViewById(R.id.musicRemoveFavor).getVisibility());
		waitForPlayer("song2.wav", State.STARTED);
		tap(player, R.id.pre);
		assertEquals(View.VISIBLE, player.findViewById(R.id.musicRemoveFavor).getVisibility());
		waitForPlayer("song1.wav", State.STARTED);

		// Dropping the thumb near the end seeks there; the time shows minutes past ten.
		Phone.waitFor("seek bar listener", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(bar).getOnSeekBarChangeListener() != null;
			}
		});
		Phone.layout(player);
		long t = SystemClock.uptimeMillis();
		// Down and up at seven eighths of the width. With a maximum of 720000 this puts progress
		// near 630000, above the 600000 checked next.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * 7 / 8, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() * 7 / 8, 5, 0));
		final int target = bar.getProgress();
		assertTrue(target > 600000);
		// Hands the service the seek command that the drop sent.
		deliver();
		Phone.waitFor("seek", new Callable<Boolean>() {
			public Boolean call() {
				// Both the shadow player's raw position and the shown time must catch up; any
				// position from 600000 ms upward reads as ten minutes or more.
				return shadowOf(last()).getCurrentPositionRaw() >= target && text(player, R.id.time).startsWith("10:");
			}
		});

		// Pause and resume toggle the same player.
		tap(player, R.id.play);
		// waitForPlayer looks at the newest player, so the pause is seen on the same instance that
		// was playing.
		waitForPlayer("song1.wav", State.PAUSED);
		assertEquals(R.drawable.music_player_player, icon(player));
		tap(player, R.id.play);
		waitForPlayer("song1.wav", State.STARTED);
		assertEquals(R.drawable.music_player_pause, icon(player));

		tap(player, R.id.musicShareto);
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MCShareAppActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("Shared a song: Test Morning tune", share.getStringExtra("shareContent"));
		assertEquals(MEDIA + "song1.wav", share.getStringExtra("shareUrl"));

		tap(player, R.id.musicComments);
		Activity comments = group.getLocalActivityManager().getActivity(CommentListActivity.class.getName());
		assertEquals("auto_music", comments.getIntent().getStringExtra("commentType"));
		assertEquals("8001", comments.getIntent().getStringExtra("objectId"));
		assertEquals("Test Morning tune", comments.getIntent().getStringExtra("content"));

		// Back to the list: the playing track is marked.
		tap(player, R.id.musicGotoPlaylist);
		// Back from the player shows the same list activity instance.
		assertTrue(Phone.shown(group) == list);
		// Row 0's state icon marks the playing track, and row 1 keeps the plain icon.
		assertEquals(R.drawable.music_playlist_icon_play, rowIcon(list, lv, 0));
		assertEquals(R.drawable.music_playlist_icon, rowIcon(list, lv, 1));
	}

	/**
	 * A fetched description stays when the screen resumes (back from the share composer); a
	 * track left paused plays on with the first tap after coming back to it, and the screen
	 * opened again keeps its state through a resume.
	 */
	@Test
	public void pausedTrackAndFetchedDescription() {
		Phone.tap(group, "Music");
		MusicListActivity list = (MusicListActivity) Phone.shown(group);
		ListView lv = (ListView) list.findViewById(R.id.lv);
		VideoTest.waitForRows(lv, 25);
		final MusicPlayerActivity player = open(list, lv, 3);
		Phone.waitFor("description", new Callable<Boolean>() {
			public Boolean call() {
				return text(player, R.id.musciDescription).equals("Sung at the harbour on a summer evening.");
			}
		});
		tap(player, R.id.play);
		waitForPlayer("song3.wav", State.STARTED);
		shareAndReturn(player);
		assertEquals("Test Harbour song", text(player, R.id.musicName));
		assertEquals("Sung at the harbour on a summer evening.", text(player, R.id.musciDescription));

		tap(player, R.id.play);
		waitForPlayer("song3.wav", State.PAUSED);
		tap(player, R.id.musicGotoPlaylist);
		assertEquals(R.drawable.music_playlist_icon_play, rowIcon(list, lv, 3));
		// Reopening row 3 gives back the same player activity, still showing the play icon for the
		// paused track.
		assertTrue(open(list, lv, 3) == player);
		assertEquals(R.drawable.music_player_player, icon(player));
		tap(player, R.id.play);
		waitForPlayer("song3.wav", State.STARTED);
		assertEquals(R.drawable.music_player_pause, icon(player));
		// Only one MediaPlayer was ever created in this test, so the track played on with the
		// paused player.
		assertEquals(1, players.size());

		// Out to the share composer and back once more: the reopened screen stays as it is.
		shareAndReturn(player);
		assertEquals(R.drawable.music_player_pause, icon(player));
		tap(player, R.id.play);
		waitForPlayer("song3.wav", State.PAUSED);
		assertEquals(R.drawable.music_player_player, icon(player));
	}

	/** Opens the share composer and comes back from it: the whole screen pauses and resumes. */
	void shareAndReturn(Activity player) {
		tap(player, R.id.musicShareto);
		assertEquals(MCShareAppActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Pausing then resuming the group gives every screen inside it the pause and resume it
		// would get when leaving and coming back.
		new Instrumentation().callActivityOnPause(group);
		new Instrumentation().callActivityOnResume(group);
		Phone.settle();
		// Commands the screens send while resuming reach the service here.
		deliver();
	}

	MusicPlayerActivity open(Activity list, ListView lv, int row) {
		row(list, lv, row).performClick();
		Phone.settle();
		return (MusicPlayerActivity) Phone.shown(group);
	}

	/** Taps a button, then hands the service the commands the tap sent, as the system would. */
	void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Phone.settle();
		deliver();
	}

	void deliver() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Stop requests are drained first: each one destroys the current controller, so the next
		// start request builds a new service.
		while (app.getNextStoppedService() != null) {
			if (service != null) {
				service.destroy();
				service = null;
			}
		}
		Intent start;
		// Start requests are replayed in order, and requests for other services are taken off the
		// queue and ignored.
		while ((start = app.getNextStartedService()) != null) {
			if (start.getComponent().getClassName().equals(MusicPlayerService.class.getName())) {
				if (service == null) {
					// The service is created once, from the first start intent, and then reused
					// for every later command until a stop.
					service = Robolectric.buildService(MusicPlayerService.class, start).create();
				}
				// Every command is given flags 0 and start id 1.
				service.withIntent(start).startCommand(0, 1);
			}
		}
	}

	MediaPlayer last() {
		synchronized (players) {
			// Null when no player has been made yet.
			return players.isEmpty() ? null : players.get(players.size() - 1);
		}
	}

	/** Waits until the newest player holds this track in this state. */
	void waitForPlayer(final String file, final State state) {
		Phone.waitFor(file + " " + state, new Callable<Boolean>() {
			public Boolean call() {
				MediaPlayer player = last();
				// State and data source must both match on the newest player, so an older player
				// in that state does not count.
				return player != null && shadowOf(player).getState() == state
						&& shadowOf(player).getDataSource().equals(DataSource.toDataSource(MEDIA + file));
			}
		});
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int icon(Activity player) {
		// The resource id the play button's background was made from tells the play icon from the
		// pause icon.
		return shadowOf(player.findViewById(R.id.play).getBackground()).getCreatedFromResId();
	}

	static int rowIcon(Activity list, ListView lv, int row) {
		ImageView state = (ImageView) row(list, lv, row).findViewById(R.id.musicStateList);
		return shadowOf(state.getDrawable()).getCreatedFromResId();
	}

	static View row(Activity list, ListView lv, int row) {
		lv.setSelection(row);
		Phone.layout(list);
		// Selecting the row scrolls it into view, so its child index is the row minus the first
		// visible position.
		return lv.getChildAt(row - lv.getFirstVisiblePosition());
	}
}
