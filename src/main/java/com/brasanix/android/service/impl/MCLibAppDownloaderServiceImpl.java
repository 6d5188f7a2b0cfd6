/*
 * Downloads an app package in the background, resuming from a stored byte count, and keeps its
 * progress in the download-profile table. In that table, status 0 is waiting (paused rows also
 * carry a stop request), 1 is downloading, 2 is done and 3 is removed. doDownloadApp marks the
 * profile as downloading and starts run() on a new thread. run() requests the remaining byte
 * range, hands the open connection to a worker thread, and polls it once a second, copying
 * progress into the profile. Pause and remove arrive either through this object's methods or
 * through the stored profile (a stop request on a downloading row, or status 3), and the poll
 * turns both into local flags that end the loop.
 */
package com.brasanix.android.service.impl;

import android.content.Context;
import android.util.Log;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;
import com.brasanix.android.db.DownloadAppDBUtil;
import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.service.MCLibAppDownloaderService;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.state.MCLibAppState;
import com.brasanix.android.utils.MCLibIOUtil;
import com.brasanix.android.utils.PhoneConnectionUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

/**
 * The same object is both the controller that callers use and the Runnable body of the download
 * thread, so every field is shared between those two threads; LOCAL_POSITION_DIR comes from the
 * implemented constants interface.
 */
public class MCLibAppDownloaderServiceImpl implements Runnable, MCLibAppDownloaderService, MCLibBrasaNixApiConstant {

    /**
     * run() appends its query parameters starting with '&', so this URL must already carry a query
     * string.
     */
    private String urlStr;

    /**
     * Full .apk path built from the app name by getAppFileLocation.
     */
    private String fileName;

    private File file;

    /**
     * Content length of the ranged request, which is the length of the requested tail rather than
     * of the whole file.
     */
    private int fileSize;

    /**
     * Holds the profile's saved size until the poll loop starts, then only the bytes the current
     * worker has copied, excluding what earlier sessions saved.
     */
    private int downloadedSize;

    /**
     * Either flag ends the poll loop in run() at its next check; doDownloadApp clears the pause
     * flag but nothing clears the remove flag.
     */
    private boolean pauseRequested = false;

    private boolean removeRequested = false;

    private Context context;

    private MCLibDownloadProfileModel downloadModel;

    /**
     * Both threads stay null until a download has started, and doPauseDownload relies on that to
     * skip the DB write.
     */
    private Thread downloadThread;
    
    private MCLibFileDownloadThread fileDownloadThread;

    /**
     * Sets only the context: the list queries and static path helpers need nothing more, while the
     * download controls use the model that the other constructor stores.
     */
    public MCLibAppDownloaderServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Starts from the profile's stored download size, so a new instance built from a saved profile
     * continues where that profile left off.
     */
    public MCLibAppDownloaderServiceImpl(
            MCLibDownloadProfileModel downloadProfileModel, Context context) {
        this.urlStr = downloadProfileModel.getUrl();
        this.context = context;
        this.downloadModel = downloadProfileModel;
        downloadedSize = downloadProfileModel.getDownloadSize();
        fileName = getAppFileLocation(context, downloadProfileModel.getAppName());
    }

    /**
     * Pauses and then flags removal; it returns true even when storing the pause fails.
     */
    public boolean doCancelDownload() {
        doPauseDownload();
        doRemoveDownload();
        return true;
    }

    /**
     * The row is written as status 1 with no stop request before the thread starts, so a stop
     * request left from an earlier pause is not read back as a new pause on the first poll; a
     * failed write is ignored and the thread still starts.
     */
    public void doDownloadApp() {
        DownloadAppDBUtil downloadAppDBUtil = DownloadAppDBUtil
                .getInstance(context);
        pauseRequested = false;
        downloadModel.setStopReq(0);
        downloadModel.setStatus(1);
        try {
            downloadAppDBUtil.addOrUpdateAppDownloadProfile(downloadModel, true);
        } catch (Exception e) {
        }
        // A new Thread is made on each call and runs this object's run().
        downloadThread = new Thread(this);
        downloadThread.start();
    }

    /**
     * Status 2 is the state that getDownloadedAppList returns.
     */
    public boolean doDownloadFinish() {
        DownloadAppDBUtil downloadAppDBUtil = DownloadAppDBUtil
                .getInstance(context);
        downloadModel.setStopReq(0);
        downloadModel.setStatus(2);
        try {
             downloadAppDBUtil.addOrUpdateAppDownloadProfile(downloadModel,
             true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The flag is set first; if either thread does not exist yet, only the flag changes and true
     * is returned, with nothing written to the profile.
     */
    public boolean doPauseDownload() {
        pauseRequested = true;
        if(downloadThread == null||fileDownloadThread == null) 
            return true;
        // The worker is told to stop, and the row becomes status 0 with a stop request, the same
        // paused state that run()'s catch writes.
        fileDownloadThread.setStopRequested(true);
        DownloadAppDBUtil downloadAppDBUtil = DownloadAppDBUtil
                .getInstance(context);
        downloadModel.setStatus(0);
        downloadModel.setStopReq(1);
        try {
            downloadAppDBUtil.addOrUpdateAppDownloadProfile(downloadModel, true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the first status-1 profile the DB returns is checked, and its stop request decides the
     * result; an empty list yields false.
     */
    public boolean isPauseRequest() {
        DownloadAppDBUtil downloadAppDBUtil = DownloadAppDBUtil
                .getInstance(context);
        List<MCLibDownloadProfileModel> downloadingList = downloadAppDBUtil
                .getDownloadProfileByStatus(1);
        boolean pause = false;
        if (!downloadingList.isEmpty()) {
            Log.i("undergoing models", downloadingList.size() + "");
            MCLibDownloadProfileModel downloadProfileModel = downloadingList.get(0);
            if (downloadProfileModel.getStopReq() == 1) {
                pause = true;
            } else {
                pause = false;
            }
        }
        return pause;
    }

    /**
     * run() calls this with the download's app id; only a stored status of 3 counts as a removal,
     * and a missing profile means no request.
     */
    public boolean isRemoveRequest(int fileId) {
        DownloadAppDBUtil downloadAppDBUtil = DownloadAppDBUtil
                .getInstance(context);
        MCLibDownloadProfileModel downloadProfileModel = downloadAppDBUtil.getDownloadProfile(fileId);
        if(downloadProfileModel != null){
            if(downloadProfileModel.getStatus() == 3){
                return true;
            }
        }
        
        return false;
    }

    /**
     * Only raises flags: the poll loop exits at its next check and the worker is told to stop,
     * while the stored status is left as it was.
     */
    public boolean doRemoveDownload() {
        removeRequested = true;
        if (fileDownloadThread != null) {
            fileDownloadThread.setRemoveRequested(true);
        }
        return true;
    }

    /**
     * Puts the row back to status 0 with no stop request, the waiting state; no thread is started,
     * so doDownloadApp must run to fetch again.
     */
    public boolean doResumeDownload() {
        DownloadAppDBUtil downloadBookDbUtil = DownloadAppDBUtil
                .getInstance(context);
        downloadModel.setStopReq(0);
        downloadModel.setStatus(0);
        try {
            downloadBookDbUtil.addOrUpdateAppDownloadProfile(downloadModel, true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The list queries map straight onto status codes: 2 here, then 0, 1 and 3 below, while
     * getAllDownloadAppList ignores status.
     */
    public List<MCLibDownloadProfileModel> getDownloadedAppList() {
        DownloadAppDBUtil downloadAppDBUtil = DownloadAppDBUtil.getInstance(context);
        return downloadAppDBUtil.getDownloadProfileByStatus(2);
    }

    public List<MCLibDownloadProfileModel> getWaitingAppList() {
        DownloadAppDBUtil downloadAppDBUtil = DownloadAppDBUtil.getInstance(context);
        return downloadAppDBUtil.getDownloadProfileByStatus(0);
    }

    public List<MCLibDownloadProfileModel> getDownloadingAppList() {
        DownloadAppDBUtil downloadAppDBUtil = DownloadAppDBUtil
                .getInstance(context);
        return downloadAppDBUtil.getDownloadProfileByStatus(1);
    }

    public List<MCLibDownloadProfileModel> getRemovedAppList() {
        DownloadAppDBUtil downloadAppDBUtil = DownloadAppDBUtil
                .getInstance(context);
        return downloadAppDBUtil.getDownloadProfileByStatus(3);
    }

    public List<MCLibDownloadProfileModel> getAllDownloadAppList() {
        DownloadAppDBUtil downloadBookDbUtil = DownloadAppDBUtil
                .getInstance(context);
        return downloadBookDbUtil.getAllDownloadProfile();
    }

    /**
     * Runs on downloadThread; any exception, including a failed DB write inside the loop, lands in
     * the catch below and stores the profile as paused.
     */
    public void run() {
        try {
            // Taken before any progress so that stored totals can add this session's bytes to the
            // earlier ones: 300 saved plus 450 copied now stores 750.
            int alreadyDownloadSize = getDownloadedSize();

            // Creates the shared download directory when it is missing, before the worker writes
            // into it.
            initAppDir(downloadModel.getAppType(), downloadModel.getAppId());

            MCLibUserInfoService mcLibUserInfoService = new MCLibUserInfoServiceImpl(
                    context);

            // userId is the logged-in user, random carries the session id, and appKey is read from
            // the magic-action dictionary DB; the parameters follow urlStr after '&'.
            URL url = new URL(urlStr
                    + "&"
                    + "userId" + "="
                    + mcLibUserInfoService.getLoginUserId()
                    + "&"
                    + "targetId"
                    + "="
                    + downloadModel.getAppId()
                    + "&"
                    + "platType" + "="
                    + "1"
                    + "&"
                    + "random" + "="
                    + MCLibAppState.sessionId
                    + "&"
                    + "packageName" + "="
                    + context.getPackageName()
                    + "&"
                    + "appKey"
                    + "="
                    + UserMagicActionDictDBUtil.getInstance(context).getAppKey()
                    + "&" + "gzip" + "=false");

            HttpURLConnection httpConnection = null;
            // WAP access points have to go through the carrier proxy
            if (PhoneConnectionUtil.isCmwap(context)
                    || PhoneConnectionUtil.isUniwap(context)) {

                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                        "10.0.0.172", 80));
                httpConnection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                httpConnection = (HttpURLConnection) url.openConnection();
            }
            httpConnection.setAllowUserInteraction(true);
            // getDownloadedSize still equals the saved size here, because the loop has not yet
            // replaced it, so the server is asked only for bytes from that offset on.
            httpConnection.setRequestProperty("Range", "bytes="
                    + getDownloadedSize() + "-");
            fileSize = httpConnection.getContentLength();
            // Total size is the tail plus the saved part: 300 saved and a 700-byte tail store
            // 1000.
            downloadModel.setFileSize(fileSize + alreadyDownloadSize);
            file = new File(fileName);
            // Index of the last byte: with the same numbers, 700 + 300 - 1 = 999.
            int endPosition = fileSize + alreadyDownloadSize - 1;
            // A response header named rs with any value other than APP_RUNNING refuses the
            // download; a missing header defaults to APP_RUNNING and lets it proceed.
            int rs = httpConnection.getHeaderFieldInt("rs", MCLibAppState.APP_RUNNING);
            if (rs != MCLibAppState.APP_RUNNING) {
                DownloadAppDBUtil downloadBookDbUtil = DownloadAppDBUtil
                        .getInstance(context);
                // Only a stop request is stored, the status stays at 1 from doDownloadApp, no
                // worker starts, and the thread ends.
                downloadModel.setStopReq(1);
                downloadBookDbUtil.addOrUpdateAppDownloadProfile(downloadModel, true);
            } else {
                // The worker is given the target file, the byte range from the saved offset to
                // endPosition, and the already-open connection.
                fileDownloadThread = new MCLibFileDownloadThread(file,
                        getDownloadedSize(), endPosition,
                        httpConnection);
                fileDownloadThread.setName("Thread-" + fileName);
                fileDownloadThread.start();
                boolean downloadFinished = false;
                // Polls once a second until the worker reports finished or a pause or remove flag
                // is set; requests read from the DB set those flags through doPauseDownload and
                // doRemoveDownload, so they take effect at the next check.
                while (!downloadFinished && !pauseRequested && !removeRequested) {
                    // Treated as done unless the worker reports otherwise below.
                    downloadFinished = true;
                    // Liveness is sampled before isFinished, so a worker that ends between the two
                    // reads shows as alive in this pass rather than as ended.
                    boolean workerAlive = fileDownloadThread.isAlive();
                    // This replaces the saved size held in the field with the bytes copied this
                    // session only.
                    downloadedSize = fileDownloadThread.getDownloadSize();
                    if (!fileDownloadThread.isFinished()) {
                        downloadFinished = false;
                    }
                    // Stored progress is the session bytes plus the saved size.
                    downloadModel.setDownloadSize(downloadedSize
                            + alreadyDownloadSize);
                    downloadModel.setSpeed(fileDownloadThread.getDownloadSize());
                    // A worker that has ended unfinished failed (no connection, an error reply, a
                    // failed write); the catch below stores the pause.
                    if (!downloadFinished && !workerAlive) {
                        throw new Exception("download failed");
                    }
                    // A pause is checked before a remove in the same pass; with neither, the row
                    // is rewritten as status 1 with the new size, so stored progress stays current
                    // to within a second.
                    if(isPauseRequest()){
                        Log.i("Pause","paused");
                        doPauseDownload();
                    }else if(isRemoveRequest(downloadModel.getAppId())){
                        doRemoveDownload();
                    }else{
                        Log.i("update","update");
                        updateDownloadStatus();
                    }
                    
                    Thread.sleep(1000 * 1);
                }
                // Only a finished worker leads here; a paused or removed loop leaves the row as
                // those paths wrote it. On the completing pass the row was still written as status
                // 1, and this moves it to 2.
                if(downloadFinished){
                    Log.i("dofinish","finish download");
                    doDownloadFinish();
                }
                
            }
        } catch (Exception e) {
            // All failures end the download quietly; the profile is stored as paused (status 0
            // with a stop request), so the list offers to resume it.
            Log.i("Download","Exception, Download file in download task manager");
            downloadModel.setStatus(0);
            downloadModel.setStopReq(1);
            try {
                DownloadAppDBUtil.getInstance(context).addOrUpdateAppDownloadProfile(downloadModel, true);
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Not wrapped in try, so a DB failure here escapes to run()'s catch and the download is stored
     * as paused.
     */
    private void updateDownloadStatus() {
        DownloadAppDBUtil downloadAppDBUtil = DownloadAppDBUtil.getInstance(context);
        downloadModel.setStatus(1);
        downloadAppDBUtil.addOrUpdateAppDownloadProfile(downloadModel, true);
    }

    /**
     * mkdirs also creates any missing parent directories of the base path.
     */
    private void initAppDir(int appType, int appId) {
        String fileBasePath = getAppPath(context);

        File file = new File(fileBasePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * LOCAL_POSITION_DIR is appended straight after the base location with no separator added
     * between them.
     */
    public static String getAppPath(Context context) {
        String fileBasePath;
        fileBasePath = new StringBuilder(String.valueOf(MCLibIOUtil.getBaseLocalLocation(context)))
                .append(LOCAL_POSITION_DIR).toString();
        return fileBasePath;
    }

    /**
     * Gives the app path, then FS, then the app name with .apk appended; a null app name becomes
     * null.apk through String.valueOf.
     */
    public static String getAppFileLocation(Context context, String appName) {
        String fileBasePath = getAppPath(context);
        String fileName = new StringBuilder(String.valueOf(appName)).append(".apk")
                .toString();
        return new StringBuilder(String.valueOf(fileBasePath)).append(MCLibIOUtil.FS)
                .append(fileName).toString();
    }
}
