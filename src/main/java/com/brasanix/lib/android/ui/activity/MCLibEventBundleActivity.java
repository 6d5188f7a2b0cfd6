/*
 * Shows a paged list of events: either the public hall events or those of followed users, chosen
 * by statusType. onCreate builds the shared chrome, binds the list to an adapter over eventList
 * and builds the event bar starting on the public tab. updateList captures the current type,
 * fetches the page on a worker thread and posts it back to the UI thread. There it is applied only
 * if the type is still the same. statusType is written from outside through setStatusType and must
 * be set before the first load, since updateList unboxes it.
 */
package com.brasanix.lib.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.impl.MCLibStatusServiceImpl;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.adapter.MCLibStatusListAdapter;
import com.brasanix.lib.android.ui.activity.menu.MCLibEventMainBar;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Community events, per tab of the event bar: 1 the public hall, 2 the followed users' events.
 */
public class MCLibEventBundleActivity extends MCLibUIBaseActivity implements MCLibUpdateListDelegate {

    public static final int       EVENT_TYPE_PUBLIC  = 1;
    public static final int       EVENT_TYPE_FRIENDS = 2;

    /**
     * Null until setStatusType is called; onCreate does not set it.
     */
    private Integer                statusType;
    /**
     * Backing list given to the adapter, which changes it through addPage.
     */
    private List<MCLibUserStatus>  eventList = new ArrayList<MCLibUserStatus>();
    private ListView               eventListView;
    private MCLibStatusListAdapter adapter;
    private View                   loadingBox;
    /**
     * Created while the activity is built on the UI thread, so runnables posted to it run there.
     */
    private Handler                mHandler  = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_lib_events_bundle);
        initWindowTitle();
        initSysMsgWidgets();
        initLoginUserHeader();
        initNavBottomBar(NAV_EVENT);

        loadingBox = findViewById(R.id.mcLibLoadingBox);
        eventListView = (ListView) findViewById(R.id.mcLibBundledListView);
        // The activity is passed as the update delegate, whose updateList loads further pages.
        adapter = new MCLibStatusListAdapter(this, R.layout.mc_lib_status_list_row, eventList, mHandler, this);
        eventListView.setAdapter(adapter);

        ImageButton refreshBtn = (ImageButton) findViewById(R.id.mcLibRefreshContentBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh asks for page 1 with 10 rows and replaces the list.
                updateList(1, 10, true);
            }
        });

        // The bar starts on the public tab; rows appear only once updateList is called.
        new MCLibEventMainBar().buildActionBar(this, this, EVENT_TYPE_PUBLIC);
    }

    /**
     * Load a page of the current tab; a refresh replaces the list, otherwise the page is added
     * in place of the "more" row.
     */
    @Override
    public void updateList(final int page, final int pageSize, final boolean isRefresh) {
        final int type = statusType;
        if (isRefresh) {
            loadingBox.setVisibility(View.VISIBLE);
        }
        new Thread() {
            @Override
            public void run() {
                MCLibStatusService statusService = new MCLibStatusServiceImpl(MCLibEventBundleActivity.this);
                int uid = new MCLibUserInfoServiceImpl(MCLibEventBundleActivity.this).getLoginUserId();
                // Declared final so the posted runnable can read it.
                final List<MCLibUserStatus> list;
                // Type 2 asks for followed users' events; 1 and any other value fall back to the
                // hall events.
                if (type == EVENT_TYPE_FRIENDS) {
                    list = statusService.getFriendEvents(uid, page, pageSize, isRefresh);
                } else {
                    list = statusService.getHallEvents(uid, page, pageSize, isRefresh);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A page of a tab the user has left is dropped.
                        if (type != statusType) {
                            return;
                        }
                        loadingBox.setVisibility(View.GONE);
                        // A refresh replaces the rows; a later page adds to them.
                        adapter.addPage(list, isRefresh);
                        if (isRefresh) {
                            // After a refresh the list scrolls back to its first row.
                            eventListView.setSelection(0);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Once the type changes, any page still in flight for the old type is dropped by the check in
     * updateList.
     */
    public void setStatusType(Integer statusType) {
        this.statusType = statusType;
    }

    @Override
    public Handler getCurrentHandler() {
        return mHandler;
    }
}
