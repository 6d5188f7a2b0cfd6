/*
 * Shows downloading, waiting and finished app downloads in one list and keeps it updated from
 * broadcasts. onCreate starts MCLibDownloadMonitorService, sets up the widgets, and loads the
 * three lists on a background thread. That thread posts to the main-thread handler, which joins
 * the lists in order (downloading, then waiting, then downloaded) into one adapter. Each start
 * registers a MCLibUpdateDownloadStatusReceiver for "com.brasanix.service.download.msg", and each
 * stop unregisters it. The receiver is created with whatever adapter exists at that moment. That
 * adapter is null until the load finishes, and the real adapter is passed in afterwards through
 * setAdapter.
 */
package com.brasanix.lib.android.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.os.service.MCLibDownloadMonitorService;
import com.brasanix.android.service.MCLibAppDownloaderService;
import com.brasanix.android.service.impl.MCLibAppDownloaderServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.adapter.MCLibDownloadManagerListAdapter;
import com.brasanix.lib.android.ui.activity.receiver.MCLibUpdateDownloadStatusReceiver;

import java.util.ArrayList;
import java.util.List;

public class MCLibDownloadManagerActivity extends MCLibUIBaseActivity {
    private ListView                               myDownloadListView;
    private List<MCLibDownloadProfileModel>      downloadingModelList;
    private List<MCLibDownloadProfileModel>      waitingModelList;
    private List<MCLibDownloadProfileModel>      downloadedModelList;
    private MCLibDownloadManagerListAdapter              adapter;
    /**
     * Bound to the main looper when the activity is built; the background loader uses it to reach
     * the views.
     */
    private Handler                                mHandler = new Handler();
    private MCLibUpdateDownloadStatusReceiver    receiver;
    private Button                                 backBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_lib_download_manager);
        initWindowTitle();
        initSysMsgWidgets();
        // Runs on every create; calling startService on a service that is already running only
        // delivers another start request.
        startService(new Intent(this, MCLibDownloadMonitorService.class));
        myDownloadListView = (ListView) findViewById(R.id.mcLibBundledListView);
        // Removes the divider lines between rows.
        myDownloadListView.setDivider(null);
        backBtn = (Button) findViewById(R.id.mcLibBackBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCLibDownloadManagerActivity.this.finish();    
            }
        });

        // Bottom bar value differs from the chat session screen's 104.
        initNavBottomBar(103);

        getAppDownloadList();

    }

    @Override
    protected void onStart() {
        // Registered before super.onStart, in the same way the base class registers its receivers.
        initDownloadReceiver();
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Init the download status receiver.
     */
    private void initDownloadReceiver() {
        if (receiver == null) {
            // On the first start the adapter is usually still null here, so the receiver gets the
            // real one later in updateAppListView.
            receiver = new MCLibUpdateDownloadStatusReceiver(adapter);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brasanix.service.download.msg");
        registerReceiver(receiver, filter);
    }

    /**
     * Get the downloading, waiting and downloaded app list.
     */
    private void getAppDownloadList() {

        // Service reads run off the UI thread. If any read throws, the exception is printed,
        // updateAppListView is never reached and the list stays empty.
        new Thread() {
            public void run() {
                try {
                    MCLibAppDownloaderService appDownloaderService = new MCLibAppDownloaderServiceImpl(MCLibDownloadManagerActivity.this);
                    downloadingModelList = appDownloaderService.getDownloadingAppList();
                    waitingModelList = appDownloaderService.getWaitingAppList();
                    downloadedModelList = appDownloaderService.getDownloadedAppList();
                    // The three list fields are written on this thread and read inside the
                    // runnable posted by updateAppListView.
                    updateAppListView();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * update the app download list view.
     */
    private void updateAppListView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is built only once, so later calls change nothing. Example: 2
                // downloading, 1 waiting and 3 downloaded models give rows 0–1 downloading, row 2
                // waiting and rows 3–5 downloaded.
                if (adapter == null) {
                    List<MCLibDownloadProfileModel> list = new ArrayList<MCLibDownloadProfileModel>();
                    list.addAll(downloadingModelList);
                    list.addAll(waitingModelList);
                    list.addAll(downloadedModelList);

                    adapter = new MCLibDownloadManagerListAdapter(MCLibDownloadManagerActivity.this, R.layout.mc_lib_download_manager_list_row,
                            list);
                    // Connects the receiver, which was made before any adapter existed, to this
                    // adapter so status broadcasts can update the rows.
                    receiver.setAdapter(adapter);
                    myDownloadListView.setAdapter(adapter);
                }

            }
        });
    }

    @Override
    public Handler getCurrentHandler() {
        return mHandler;
    }
}
