/*
 * Shows the login user's recent chat partners in a ListView. onCreate sets the layout and window
 * widgets, wires the back button to finish the activity, adds the login header and the bottom bar
 * with the value 104, and then loads the list. onResume loads the list again, so the data is fresh
 * after returning from another screen. On the first show the list is therefore loaded twice, once
 * in onCreate and once in onResume. Each load reads MCLibRecentChatUserServiceImpl on the calling
 * thread and sets a new adapter that shares this activity's handler.
 */
package com.brasanix.lib.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.MCLibRecentChatUserService;
import com.brasanix.android.service.impl.MCLibRecentChatUserServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.adapter.MCLibChatSessionListAdapter;
import com.brasanix.lib.android.ui.activity.listener.MCLibListViewItemOnClickListener;

import java.util.List;

/**
 * @Description: Shows the list of recent chat users.
 */
public class MCLibChatSessionListActivity extends MCLibUIBaseActivity {
    private ListView    bundleListView;
    private MCLibChatSessionListAdapter         adapter;
    private List<MCLibUserInfo>        userInfoList;
    /**
     * Created with the activity on the main thread, so any posts to it run on the UI thread; it is
     * given to the adapter and returned by getCurrentHandler.
     */
    private Handler     mHandler    = new Handler();
    private Button      backBtn;

    /*
     * (non-Javadoc)
     * 
     * @see com.brasanix.lib.android.ui.activity.MCLibUIBaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_lib_chat_session_list);
        initWindowTitle();
        initSysMsgWidgets();

        bundleListView = (ListView) findViewById(R.id.mcLibBundledListView);
        // The same click listener handles every row.
        bundleListView.setOnItemClickListener(new MCLibListViewItemOnClickListener());
        backBtn = (Button) findViewById(R.id.mcLibBackBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCLibChatSessionListActivity.this.finish();
            }
        });

        initLoginUserHeader();
        initNavBottomBar(104);

        updateChatSessionList();

    }

    /**
     * Display the chat session list.
     */
    private void updateChatSessionList() {
        // A new service and a new adapter are built on every call, replacing the old adapter
        // instead of updating its list.
        MCLibRecentChatUserService rcs = new MCLibRecentChatUserServiceImpl(this);
        userInfoList = rcs.getRecentChatUsers();
        adapter = new MCLibChatSessionListAdapter(this, bundleListView, R.layout.mc_lib_chat_session_list_row, userInfoList, mHandler);
        bundleListView.setAdapter(adapter);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brasanix.lib.android.ui.activity.MCLibUIBaseActivity#getCurrentHandler()
     */
    @Override
    public Handler getCurrentHandler() {
        return mHandler;
    }
    
    @Override
    protected void onResume() {      
        super.onResume();
        // Runs after super so the base class has already set MCLibAppState.isActive before the
        // reload.
        updateChatSessionList();
    }
    
    

}
