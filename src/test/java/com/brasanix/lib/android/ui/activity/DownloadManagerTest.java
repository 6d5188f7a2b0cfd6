package com.brasanix.lib.android.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.brasanix.android.model.MCLibAppStoreAppModel;
import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.os.service.MCLibDownloadMonitorService;
import com.brasanix.android.service.MCLibDownloadManagerService;
import com.brasanix.android.service.impl.MCLibAppDownloaderServiceImpl;
import com.brasanix.android.service.impl.MCLibAppStoreServiceImpl;
import com.brasanix.android.service.impl.MCLibDownloadManagerServiceImpl;
import com.brasanix.autogen.Phone;
import com.brasanix.lib.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	@Test
	public void anAppDownloadPausesResumesWithRangeFinishesWholeAndCancels() throws Exception {
		final MCLibChatSessionListActivity sessions = (MCLibChatSessionListActivity) ChatSteps.open(ChatSteps.logIn("Chat")).get();
		final MCLibDownloadManagerService downloads = new MCLibDownloadManagerServiceImpl(sessions);
		// no screen of the tree starts a download: it is queued as the monitor service expects it
		queue(sessions);
		sessions.findViewById(R.id.mcLibMoreMenuImageView).performClick();
		sessions.findViewById(R.id.mcLibDownloadManagerContainer).performClick();
		final MCLibDownloadManagerActivity manager = (MCLibDownloadManagerActivity) ChatSteps.open(sessions).get();
		final ListView list = (ListView) manager.findViewById(R.id.mcLibBundledListView);
		// the screen reads the downloads on a thread of its own
		Phone.waitFor("the download list", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(Arrays.asList(Arrays.asList("Demo", "0%", "0 KB of 0 KB")), ChatSteps.rows(manager, list));
		final File apk = new File(MCLibAppDownloaderServiceImpl.getAppFileLocation(manager, "Demo"));

		Phone.runService(MCLibDownloadMonitorService.class);
		running(downloads);
		button(manager, list, R.id.mcLibStopResumeBtn).performClick();
		Phone.waitFor("the pause", new Callable<Boolean>() {
			public Boolean call() {
				return shown(manager, list, R.id.mcLibStopResumeBtn) == R.drawable.mc_lib_download_button2_n;
			}
		});
		MCLibDownloadProfileModel paused = downloads.getDownloadProfileModel(593);
		assertEquals(0, paused.getStatus());
		assertEquals(3578, paused.getFileSize());
		assertTrue(paused.getDownloadSize() > 0 && paused.getDownloadSize() < 3578);
		assertTrue(apk.length() < 3578);
		assertEquals(ChatSteps.rows(manager, list).get(0).get(1), paused.getDownloadSize() * 100 / 3578 + "%");

		// resumed, the rest comes with Range
		button(manager, list, R.id.mcLibStopResumeBtn).performClick();
		Phone.runService(MCLibDownloadMonitorService.class);
		Phone.waitFor("the end of the download", new Callable<Boolean>() {
			public Boolean call() {
				return button(manager, list, R.id.mcLibStopResumeBox).getVisibility() == View.GONE;
			}
		});
		assertEquals(Arrays.asList("Demo", "100%", "3 KB of 3 KB"), ChatSteps.rows(manager, list).get(0));
		assertArrayEquals(Files.readAllBytes(new File("src/test/resources/stubdata/apps/app593.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		assertEquals(2, downloads.getDownloadProfileModel(593).getStatus());

		// downloaded again, then cancelled while it runs: the file goes
		queue(sessions);
		Phone.runService(MCLibDownloadMonitorService.class);
		running(downloads);
		button(manager, list, R.id.mcLibCancelDownloadBtn).performClick();
		ChatSteps.confirm();
		assertTrue(ChatSteps.rows(manager, list).get(0).contains("Removed"));
		Phone.waitFor("the file to go", new Callable<Boolean>() {
			public Boolean call() {
				return !apk.exists();
			}
		});
		assertEquals(View.GONE, button(manager, list, R.id.mcLibCancelDownloadBox).getVisibility());
		assertEquals(3, downloads.getDownloadProfileModel(593).getStatus());

		// one that the server cannot give ends paused, so the list offers to resume it
		MCLibDownloadProfileModel gone = new MCLibDownloadProfileModel();
		gone.setAppId(999);
		gone.setUrl(new MCLibAppStoreServiceImpl(manager).getAppInfo(1, 593).getDownloadPath().replace("593", "999"));
		downloads.addOrUpdateDownloadProfile(gone, true);
		Phone.runService(MCLibDownloadMonitorService.class);
		Phone.waitFor("the failed download to pause", new Callable<Boolean>() {
			public Boolean call() {
				MCLibDownloadProfileModel m = downloads.getDownloadProfileModel(999);
				return m.getStatus() == 0 && m.getStopReq() == 1;
			}
		});
	}

	/** A waiting download of the stand-in's app 593, with the download path its details give. */
	static void queue(Context context) {
		MCLibAppStoreAppModel app = new MCLibAppStoreServiceImpl(context).getAppInfo(1, 593);
		MCLibDownloadProfileModel profile = new MCLibDownloadProfileModel();
		profile.setAppId(app.getAppId());
		profile.setAppName(app.getAppName());
		profile.setVersion(app.getVersion());
		profile.setUrl(app.getDownloadPath());
		new MCLibDownloadManagerServiceImpl(context).addOrUpdateDownloadProfile(profile, true);
	}

	/**
	 * Waits until the download thread stored progress. A tap right after it does not fall between
	 * its next poll of the stored requests and its next write.
	 */
	static void running(final MCLibDownloadManagerService downloads) {
		Phone.waitFor("the download", new Callable<Boolean>() {
			public Boolean call() {
				MCLibDownloadProfileModel m = downloads.getDownloadProfileModel(593);
				return m.getStatus() == 1 && m.getDownloadSize() > 0;
			}
		});
	}

	static View button(MCLibDownloadManagerActivity manager, ListView list, int id) {
		Phone.layout(manager);
		return list.getChildAt(0).findViewById(id);
	}

	static int shown(MCLibDownloadManagerActivity manager, ListView list, int id) {
		return shadowOf(button(manager, list, id).getBackground()).getCreatedFromResId();
	}
}
