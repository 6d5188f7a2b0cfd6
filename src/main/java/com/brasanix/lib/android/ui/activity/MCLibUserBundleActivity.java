/*
 * Shows one list of users at a time, chosen by tabType and keyWord, which setTabType, setKeyWord
 * and the search button change before updateList is called. updateList reads the user service on a
 * new thread and posts the page back through mHandler. The adapter then changes the shared
 * userList on the main thread. Both fields are copied when a load starts and checked again when it
 * lands, so only the latest tab and keyword reach the list.
 */
package com.brasanix.lib.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.adapter.MCLibUserListAdapter;
import com.brasanix.lib.android.ui.activity.menu.MCLibUserMainBar;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Community users, per tab of the user bar: the users followed, the fans, and the recommended
 * users or the users found by keyword in this community or in all of them.
 */
public class MCLibUserBundleActivity extends MCLibUIBaseActivity implements MCLibUpdateListDelegate {

    /**
     * Tab values held in tabType. The two search tabs list recommended users while keyWord is
     * empty and search results otherwise.
     */
    public static final int      TAB_FOLLOWS             = 100;
    public static final int      TAB_FANS                = 101;
    public static final int      TAB_ALL_COMM_SEARCH     = 102;
    public static final int      TAB_CURRENT_COMM_SEARCH = 104;

    /**
     * Search types sent with a keyword search.
     */
    public static final int      SEARCH_CURRENT_COMM     = 1;
    /**
     * Picked in updateList: TAB_ALL_COMM_SEARCH sends 2, and any other tab that reaches the search
     * branch sends 1.
     */
    public static final int      SEARCH_ALL_COMM         = 2;

    /**
     * Changed only through setTabType and by the search button; updateList reads it on the main
     * thread before starting its thread.
     */
    private Integer              tabType;
    /**
     * The default empty keyword selects recommended users on the search tabs; the search button
     * stores the keyword trimmed.
     */
    private String               keyWord                 = "";
    /**
     * Shared with the adapter, which fills it through addPage; pages land through mHandler posts,
     * so it changes on the main thread.
     */
    private List<MCLibUserInfo>  userList                = new ArrayList<MCLibUserInfo>();
    private ListView             userListView;
    private MCLibUserListAdapter adapter;
    private EditText             searchUserEditText;
    private View                 loadingBox;
    /**
     * Created during field setup on the main thread, so the Runnables posted to it from load
     * threads run there.
     */
    private Handler              mHandler                = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_lib_user_list_bundled);
        initWindowTitle();
        initSysMsgWidgets();
        initLoginUserHeader();
        initNavBottomBar(NAV_FRIENDS);

        loadingBox = findViewById(R.id.mcLibLoadingBox);
        userListView = (ListView) findViewById(R.id.mcLibUserBundledListView);
        // The adapter is given this activity as its MCLibUpdateListDelegate, the route by which it
        // can ask for further pages.
        adapter = new MCLibUserListAdapter(this, R.layout.mc_lib_user_list_row, userList, mHandler, this);
        userListView.setAdapter(adapter);

        ImageButton refreshBtn = (ImageButton) findViewById(R.id.mcLibRefreshContentBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the first page of ten for the current tab and keyword, replacing the
                // list.
                updateList(1, 10, true);
            }
        });

        searchUserEditText = (EditText) findViewById(R.id.mcLibSearchUserEditText);
        Button searchBtn = (Button) findViewById(R.id.mcLibSearchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A keyword searches the community whose search button was picked last, this one
                // by default.
                if (tabType != TAB_ALL_COMM_SEARCH) {
                    tabType = TAB_CURRENT_COMM_SEARCH;
                }
                // Trimmed, so a keyword of only spaces becomes empty and shows recommended users
                // instead of searching.
                keyWord = searchUserEditText.getText().toString().trim();
                updateList(1, 10, true);
            }
        });

        // Built last, so the list, adapter and loading box already exist if the bar starts a load;
        // TAB_FOLLOWS is the tab it starts on.
        new MCLibUserMainBar().buildActionBar(this, this, TAB_FOLLOWS);
    }

    /**
     * Load a page of the current tab; a refresh replaces the list, otherwise the page is added
     * in place of the "more" row.
     */
    @Override
    public void updateList(final int page, final int pageSize, final boolean isRefresh) {
        // Copied before the thread starts, so the query and the later check use the same tab and
        // keyword even if the user switches meanwhile.
        final int type = tabType;
        final String word = keyWord;
        if (isRefresh) {
            // Only a refresh shows the loading box; a next-page load keeps the current rows
            // visible.
            loadingBox.setVisibility(View.VISIBLE);
        }
        new Thread() {
            @Override
            public void run() {
                // All service calls run on this background thread, off the main thread; only the
                // result is posted back.
                MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(MCLibUserBundleActivity.this);
                int uid = userInfoService.getLoginUserId();
                final List<MCLibUserInfo> list;
                // Follows and fans ignore the keyword. For example, TAB_ALL_COMM_SEARCH with
                // keyword "ann" reaches searchUsers with search type 2, and with an empty keyword
                // it gets recommended users.
                if (type == TAB_FOLLOWS) {
                    list = userInfoService.getFriendsUserFollowed(uid, page, pageSize);
                } else if (type == TAB_FANS) {
                    list = userInfoService.getFriendsFollowedTheUser(uid, page, pageSize);
                } else if (word.equals("")) {
                    list = userInfoService.getRecommendUsers(uid, page, pageSize);
                } else {
                    list = userInfoService.searchUsers(uid, "", word,
                            type == TAB_ALL_COMM_SEARCH ? SEARCH_ALL_COMM : SEARCH_CURRENT_COMM, page, pageSize);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A page of a tab or a search the user has left is dropped.
                        if (type != tabType || !word.equals(keyWord)) {
                            return;
                        }
                        // Hidden only for a page that is kept; a dropped page leaves the box as
                        // the newer load set it.
                        loadingBox.setVisibility(View.GONE);
                        adapter.addPage(list, isRefresh);
                        if (isRefresh) {
                            // Scrolls back to the top after a replace, since the old scroll
                            // position belongs to the old list.
                            userListView.setSelection(0);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Only stores the tab; a load already running for the old tab finds it changed when its page
     * lands and is dropped.
     */
    public void setTabType(Integer tabType) {
        this.tabType = tabType;
    }

    /**
     * Only stores the keyword; a pending page loaded with a different keyword is dropped when it
     * lands.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Exposes the handler that page results are posted through.
     */
    @Override
    public Handler getCurrentHandler() {
        return mHandler;
    }
}
