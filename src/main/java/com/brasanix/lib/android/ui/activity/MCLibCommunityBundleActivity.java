/*
 * Shows one paged list of community statuses, chosen by statusType, which the status bar and the
 * display type button both change. onCreate builds the shared chrome and binds the list to an
 * adapter over statusList. It then asks the server for the hall boards on a worker thread and,
 * back on the UI thread, builds the status bar with hallBoardList and the starting type.
 * updateList fetches a page for the current type and board on a worker thread and hands it to
 * updateStatusListView, which applies it on the UI thread only if the type has not changed
 * meanwhile. statusType and hallBoardList are shared between these calls and can also be written
 * from outside through the setters.
 */
package com.brasanix.lib.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.brasanix.android.model.MCLibHallBoardModel;
import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibStatusServiceImpl;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.adapter.MCLibStatusListAdapter;
import com.brasanix.lib.android.ui.activity.menu.MCLibStatusMainBar;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Community statuses, one list per tab of the status bar: the hall (by time or by topic, in the
 * chosen board), the followed users, the user's own statuses and the statuses that talk to him.
 */
public class MCLibCommunityBundleActivity extends MCLibUIBaseActivity implements MCLibUpdateListDelegate {

    /**
     * Int extra with the tab to open; the hall in the saved home mode when absent.
     */
    public static final String STATUS_TYPE         = "statusType";

    /**
     * The hall has two display modes, 1 for the time line and 5 for topics, and these are also the
     * values the user info service keeps as the community home mode; 2, 3 and 4 pick the other
     * tabs.
     */
    public static final int    STATUS_TYPE_TWITTER = 1;
    public static final int    STATUS_TYPE_FRIENDS = 2;
    public static final int    STATUS_TYPE_MINE    = 3;
    public static final int    STATUS_TYPE_AT_ME   = 4;
    public static final int    STATUS_TYPE_FORUM   = 5;

    /**
     * Every fetch reads this at its start, and the result is compared against it before being
     * shown; updateList unboxes it, and onCreate sets it before any load.
     */
    private Integer                   statusType;
    /**
     * Set only through setHallBoardList; while it is null or empty, the board id passed to the
     * service is 0.
     */
    private List<MCLibHallBoardModel> hallBoardList;
    /**
     * Backing list given to the adapter; the adapter's addPage changes the rows shown.
     */
    private List<MCLibUserStatus>     statusList = new ArrayList<MCLibUserStatus>();
    private ListView                  statusListView;
    private MCLibStatusListAdapter    adapter;
    private Button                    changeDispTypeBtn;
    private View                      loadingBox;
    /**
     * Created while the activity is built on the UI thread, so runnables posted to it run there;
     * worker threads use it to touch views.
     */
    private Handler                   mHandler   = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_lib_community_bundle);
        initWindowTitle();
        initSysMsgWidgets();
        initLoginUserHeader();
        initNavBottomBar(NAV_COMMUNITY);

        loadingBox = findViewById(R.id.mcLibLoadingBox);
        statusListView = (ListView) findViewById(R.id.mcLibBundledListView);
        // The activity is passed as the update delegate, whose updateList loads further pages into
        // the same adapter.
        adapter = new MCLibStatusListAdapter(this, R.layout.mc_lib_status_list_row, statusList, mHandler, this);
        statusListView.setAdapter(adapter);

        ImageButton refreshBtn = (ImageButton) findViewById(R.id.mcLibRefreshContentBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh asks for page 1 with 10 rows and replaces what is shown.
                updateList(1, 10, true);
            }
        });

        changeDispTypeBtn = (Button) findViewById(R.id.mcLibChangeCommunityHallDispTypeBtn);
        updateDispTypeText();
        changeDispTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the hall between the time line and the topics, and keeps the choice.
                MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(MCLibCommunityBundleActivity.this);
                // A stored 5 becomes 1 and any other stored value becomes 5; for example a stored
                // 1 gives 5, and a stored 3 also gives 5.
                int mode = userInfoService.getCommunityHomeMode() == STATUS_TYPE_FORUM ? STATUS_TYPE_TWITTER : STATUS_TYPE_FORUM;
                userInfoService.updateCommunityHomeMode(mode);
                // The tab is set before reloading, so a reply still in flight for the old mode
                // fails the type check in updateStatusListView and is dropped.
                statusType = mode;
                updateDispTypeText();
                updateList(1, 10, true);
            }
        });

        // The caller's extra wins; without it, the stored home mode is used, so the hall opens in
        // the display mode last chosen.
        final int type = getIntent().getIntExtra(STATUS_TYPE, new MCLibUserInfoServiceImpl(this).getCommunityHomeMode());
        statusType = type;
        // The bar reads the hall boards from the local store, so they are fetched from the server
        // first; without a reply the stored ones are used.
        new Thread() {
            @Override
            public void run() {
                // This blocks on the network, so it runs on the worker thread; the post below runs
                // once it returns, and its return value is not used here.
                new MCLibStatusServiceImpl(MCLibCommunityBundleActivity.this).getHallBoardModelsByNet(
                        new MCLibUserInfoServiceImpl(MCLibCommunityBundleActivity.this).getLoginUserId());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread because it builds views; hallBoardList is passed
                        // as it stands at that moment, which may still be null.
                        new MCLibStatusMainBar().buildActionBar(MCLibCommunityBundleActivity.this,
                                MCLibCommunityBundleActivity.this, hallBoardList, type);
                    }
                });
            }
        }.start();
    }

    /**
     * The label follows the stored home mode rather than statusType, so it names the hall mode
     * even while another tab is open.
     */
    private void updateDispTypeText() {
        if (new MCLibUserInfoServiceImpl(this).getCommunityHomeMode() == STATUS_TYPE_FORUM) {
            changeDispTypeBtn.setText(R.string.mc_lib_forum_mode);
        } else {
            changeDispTypeBtn.setText(R.string.mc_lib_twitter_mode);
        }
    }

    /**
     * Load a page of the current tab; a refresh replaces the list, otherwise the page is added
     * in place of the "more" row.
     */
    @Override
    public void updateList(final int page, final int pageSize, final boolean isRefresh) {
        // The type and board are read on the UI thread before the worker starts, so the request
        // and the later stale check use the same type.
        final int type = statusType;
        final int boardId = getSelectedBoardId();
        // Only a refresh shows the loading box; loading a further page leaves it as it is.
        if (isRefresh) {
            loadingBox.setVisibility(View.VISIBLE);
        }
        new Thread() {
            @Override
            public void run() {
                MCLibStatusService statusService = new MCLibStatusServiceImpl(MCLibCommunityBundleActivity.this);
                int uid = new MCLibUserInfoServiceImpl(MCLibCommunityBundleActivity.this).getLoginUserId();
                List<MCLibUserStatus> list;
                // Only the hall modes pass the board id; STATUS_TYPE_TWITTER and any unknown type
                // end in getHallStatus.
                if (type == STATUS_TYPE_FORUM) {
                    list = statusService.getHallTopic(uid, page, pageSize, boardId, isRefresh);
                } else if (type == STATUS_TYPE_FRIENDS) {
                    list = statusService.getFollowedUserStatus(uid, page, pageSize, isRefresh);
                } else if (type == STATUS_TYPE_MINE) {
                    list = statusService.getMyStatus(uid, page, pageSize, 0, isRefresh, true);
                } else if (type == STATUS_TYPE_AT_ME) {
                    list = statusService.getTalkToMeStatus(uid, page, pageSize, isRefresh);
                } else {
                    list = statusService.getHallStatus(uid, page, pageSize, boardId, isRefresh);
                }
                // The page goes back tagged with the type it was requested for, so a tab switch
                // during the fetch can be detected.
                updateStatusListView(type, list, isRefresh);
            }
        }.start();
    }

    private void updateStatusListView(final int type, final List<MCLibUserStatus> list, final boolean isRefresh) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A page of a tab the user has left is dropped.
                if (type != statusType) {
                    return;
                }
                // The box is hidden only for a page that is kept; a dropped page leaves it as the
                // newer request set it.
                loadingBox.setVisibility(View.GONE);
                // A refresh replaces the rows; otherwise the page is added to them.
                adapter.addPage(list, isRefresh);
                if (isRefresh) {
                    // After a refresh the list scrolls back to its first row.
                    statusListView.setSelection(0);
                }
            }
        });
    }

    /**
     * The board picked in the hall, else the default board, else 0 for all.
     */
    private int getSelectedBoardId() {
        // With no boards known, 0 is returned.
        if (hallBoardList == null || hallBoardList.isEmpty()) {
            return 0;
        }
        for (MCLibHallBoardModel board : hallBoardList) {
            if (board.isSelected()) {
                return board.getBoardId();
            }
        }
        // This second pass runs only when nothing is selected, so a selected board wins over the
        // default even if it comes later in the list.
        for (MCLibHallBoardModel board : hallBoardList) {
            if (board.isDefault()) {
                return board.getBoardId();
            }
        }
        // When there are boards but none is selected or default, the first one is used; for
        // example, boards 7 and 9 with neither flag give 7.
        return hallBoardList.get(0).getBoardId();
    }

    /**
     * The list is kept by reference, and getSelectedBoardId reads the flags of its elements on
     * every load, so a change of selection takes effect on the next updateList.
     */
    public void setHallBoardList(List<MCLibHallBoardModel> hallBoardList) {
        this.hallBoardList = hallBoardList;
    }

    /**
     * Changing this without calling updateList leaves the old rows on screen, and any page still
     * being fetched for the old type is dropped.
     */
    public void setStatusType(Integer statusType) {
        this.statusType = statusType;
    }

    /**
     * Shows or hides the hall display type button; only the hall tab has it.
     */
    public void setDisplayTypeVisibility(int visibility) {
        // onCreate must have run first, since that is where the button is bound.
        changeDispTypeBtn.setVisibility(visibility);
    }

    @Override
    public Handler getCurrentHandler() {
        return mHandler;
    }
}
