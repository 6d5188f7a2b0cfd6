/*
 * A single background thread does all the work, one pass at a time: it asks the downloader for
 * running and waiting profiles, starts at most one waiting profile, broadcasts, then sleeps for
 * DOWNLOAD_APP_UPDATE_DB_INTERVAL milliseconds. onStart makes sure only one such thread is alive.
 * onDestroy ends the thread through the volatile isStopped flag and an interrupt.
 */
package com.brasanix.android.os.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brasanix.android.constants.MCLibConstants;
import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.service.MCLibAppDownloaderService;
import com.brasanix.android.service.impl.MCLibAppDownloaderServiceImpl;

import java.util.List;

/**
 * While downloads run, broadcasts DOWNLOAD_ACTION every second so the download list can refresh.
 * Waiting downloads (status 0 without a stop request) start one at a time; the service stops when
 * nothing is left to do.
 */
public class MCLibDownloadMonitorService extends Service {

    public static final String DOWNLOAD_ACTION = "com.brasanix.service.download.msg";

    /**
     * Volatile so the worker thread sees the write made by onDestroy on the main thread without
     * any locking.
     */
    private volatile boolean isStopped = false;

    /**
     * Set and read only in onStart and onDestroy, which Android calls on the main thread.
     */
    private Thread monitorThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A new thread is made only when there is none or the last one has ended, for example
        // after a loop ended because nothing was left; a start while the loop runs does nothing.
        if (monitorThread == null || !monitorThread.isAlive()) {
            monitorThread = new Thread(new MonitorRunnable());
            monitorThread.start();
        }
    }

    @Override
    public void onDestroy() {
        isStopped = true;
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * @return true while a download runs or one has just been started
     */
    private boolean startWaitingDownload() {
        // A fresh downloader each pass, so every pass reads the current stored state of the
        // download profiles.
        MCLibAppDownloaderService appDownloaderService = new MCLibAppDownloaderServiceImpl(this);
        // Returns without starting anything while one download runs, which keeps at most one
        // download going at a time.
        if (!appDownloaderService.getDownloadingAppList().isEmpty()) {
            return true;
        }
        List<MCLibDownloadProfileModel> waitingList = appDownloaderService.getWaitingAppList();
        for (MCLibDownloadProfileModel profile : waitingList) {
            // a paused download waits with a stop request until it is resumed
            if (profile.getStopReq() == 0) {
                // Built for this one profile, so doDownloadApp works on it alone.
                MCLibAppDownloaderService downloader = new MCLibAppDownloaderServiceImpl(profile, this);
                downloader.doDownloadApp();
                return true;
            }
        }
        // Reached for an empty waiting list too, and also when every waiting profile has a stop
        // request; either way the loop ends.
        return false;
    }

    private class MonitorRunnable implements Runnable {

        public void run() {
            boolean isDownloading = true;
            // Runs until onDestroy sets isStopped or a pass returns false. For example, while one
            // download runs every pass returns true; once it ends with nothing waiting, that pass
            // returns false, still broadcasts, sleeps once and the loop exits.
            while (!isStopped && isDownloading) {
                isDownloading = startWaitingDownload();
                // also sent once after the last download, so the list shows it finished
                sendBroadcast(new Intent(DOWNLOAD_ACTION));
                try {
                    Thread.sleep(MCLibConstants.DOWNLOAD_APP_UPDATE_DB_INTERVAL);
                } catch (InterruptedException e) {
                    // onDestroy wakes the loop so it can end
                }
            }
            // When onDestroy ended the loop the service is already going down, so stopSelf runs
            // only when the loop ran out of work.
            if (!isStopped) {
                stopSelf();
            }
        }
    }
}
