/*
 * Runs a four-tab bar on a community screen: a hall tab (type 1, also entered as 5), friends (2),
 * mine (3) and at-me (4), plus a drop-down list of hall boards under the hall tab. buildActionBar
 * stores its inputs, finds the views, loads the boards from local storage, attaches listeners, and
 * finally highlights and clicks the starting tab. A touch-up on a tab sets the shared statusType
 * and re-runs initCurrentMenu, whose performClick reaches that tab's click listener. Hall clicks
 * and board picks take their type from the user info service's community home mode. Every path
 * ends in updateList(1, 10, true) on the delegate, and the isInit and showTypeList flags decide
 * whether a hall click reloads or toggles the board list.
 */
package com.brasanix.lib.android.ui.activity.menu;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.android.model.MCLibHallBoardModel;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibStatusServiceImpl;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibCommunityBundleActivity;
import com.brasanix.lib.android.ui.activity.adapter.MCLibHallStatusTypeListAdapter;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;

import java.util.List;

public class MCLibStatusMainBar {
    
    private Integer statusType;
    private List<MCLibHallBoardModel> hallBoardList;
    private MCLibHallStatusTypeListAdapter adapter;
    private ListView hallStatusTypeListView;
    private TextView statusHallText;
    private TextView friendsStatusText;
    private TextView myStatusText;
    private TextView atMeStatusText;
    private MCLibCommunityBundleActivity activity;
    private MCLibUpdateListDelegate menuUpdateStatusDelegate;
    /**
     * Tracks whether the board list is shown. hideHallTypeListView and showHallTypeListView check
     * it, so repeated calls do not replay their animation.
     */
    private boolean showTypeList = false;
    /**
     * True until the first initCurrentMenu finishes, so the hall click made during setup reloads
     * the list instead of opening the board drop-down.
     */
    private boolean isInit = true;
    
    /**
     * Order matters: initWidgets must come first because the init*Action methods use the views it
     * finds. initCurrentMenu must come last because it clicks a tab whose listener must already be
     * attached.
     */
    public void buildActionBar(final MCLibCommunityBundleActivity activity, MCLibUpdateListDelegate menuUpdateStatusDelegate, 
            List<MCLibHallBoardModel> hallBoardList, Integer statusType){
        this.activity = activity;
        this.menuUpdateStatusDelegate = menuUpdateStatusDelegate;
        this.statusType = statusType;
        this.hallBoardList = hallBoardList;
        
        initWidgets();
        initTopicHallAction();
        initFriendsStatusAction();
        initMyStatusAction();
        initAtMeStatusAction();
        initCurrentMenu();
    }
    
    private void initWidgets(){
        statusHallText = (TextView)activity.findViewById(R.id.mcLibHallStatus);
        friendsStatusText = (TextView)activity.findViewById(R.id.mcLibFriendsStatus);
        myStatusText = (TextView)activity.findViewById(R.id.mcLibMyStatus);
        atMeStatusText = (TextView)activity.findViewById(R.id.mcLibAtMeStatus);
        
        hallStatusTypeListView = (ListView)activity.findViewById(R.id.mcLibHallStatusTypeListView);
        // Starts hidden, matching the initial false value of showTypeList.
        hallStatusTypeListView.setVisibility(View.INVISIBLE);
        MCLibStatusService statusService = new MCLibStatusServiceImpl(activity);
        hallBoardList = statusService.getHallBoardModelsByLocal();
        activity.setHallBoardList(hallBoardList);
        
        // With zero or one board there is no drop-down. The hall tab's compound drawables are
        // cleared, and with exactly one board its text becomes that board's name. No adapter or
        // item listener is created in this branch.
        if(hallBoardList == null || hallBoardList.size() <= 1){
            if(hallBoardList == null || hallBoardList.size() <= 0){
                statusHallText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                statusHallText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                statusHallText.setText(hallBoardList.get(0).getBoardName());
            }
        }else{
            // With more than three boards the list is fixed at 150 by 100. Layout param sizes are
            // in pixels, not dp.
            if(hallBoardList.size() > 3){
                hallStatusTypeListView.getLayoutParams().width = 150; hallStatusTypeListView.getLayoutParams().height = 100;
            }
            adapter = new MCLibHallStatusTypeListAdapter(activity, hallBoardList);
            hallStatusTypeListView.setAdapter(adapter);
            hallStatusTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a board marks it selected and closes the list. It then reloads using
                    // the stored community home mode as the type, the same route a hall tap takes.
                    selectHallBoard(position);
                    hideHallTypeListView();
                    MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(activity);
                    statusType = uis.getCommunityHomeMode();
                    activity.setStatusType(statusType);
                    MCLibStatusMainBar.this.statusType = statusType;
                    menuUpdateStatusDelegate.updateList(1, 10, true);
                }
            });
        }
    }
    
    private void initTopicHallAction(){
        statusHallText.setOnTouchListener(new ActionButtonOnTouchListener(1));
        statusHallText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Reloads instead of toggling the board list when there is no list to show (null
                // or at most one board) or during setup. isInit is still true during setup because
                // initCurrentMenu clears it only after its performClick returns. Example: with
                // three boards, the setup click reloads, a later tap opens the list and the next
                // tap closes it.
                if(hallBoardList == null || hallBoardList.size() <= 1 || isInit){
                    MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(activity);
                    statusType = uis.getCommunityHomeMode();
                    activity.setStatusType(statusType);
                    MCLibStatusMainBar.this.statusType = statusType;
                    menuUpdateStatusDelegate.updateList(1, 10, true);
                } else {
                    if(!showTypeList){
                        showHallTypeListView();
                    } else {
                        hideHallTypeListView();
                    }
                }
            }
        });
    }
    
    private void initFriendsStatusAction(){
        friendsStatusText.setOnTouchListener(new ActionButtonOnTouchListener(2));
        friendsStatusText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 2));
    }
    
    private void initAtMeStatusAction(){
        atMeStatusText.setOnTouchListener(new ActionButtonOnTouchListener(4));
        atMeStatusText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 4));
    }
    
    private void initMyStatusAction(){
        myStatusText.setOnTouchListener(new ActionButtonOnTouchListener(3));
        myStatusText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 3));
    }
    
    /**
     *  初始化默认展示的选项卡
     */
    private void initCurrentMenu() {
        // Type 5 is treated like 1 and highlights the hall tab. Only the hall tab makes the
        // activity's display-type control visible; the other tabs set it to GONE. A value outside
        // 1 to 5 changes nothing but still clears isInit.
        if (statusType == 1 || statusType == 5) {
            friendsStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            myStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            atMeStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            statusHallText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            activity.setDisplayTypeVisibility(View.VISIBLE);
            // This reaches the hall tab's anonymous listener, not MicroblogMainBarOnClickListener,
            // so the type it applies comes from getCommunityHomeMode rather than from 1 or 5.
            statusHallText.performClick();
        } else if (statusType == 2) {
            statusHallText.setBackgroundResource(R.drawable.mc_lib_blank);
            myStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            atMeStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            friendsStatusText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            activity.setDisplayTypeVisibility(View.GONE);
            friendsStatusText.performClick();
        } else if (statusType == 3) {
            statusHallText.setBackgroundResource(R.drawable.mc_lib_blank);
            friendsStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            atMeStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            myStatusText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            activity.setDisplayTypeVisibility(View.GONE);
            myStatusText.performClick();
        } else if (statusType == 4) {
            statusHallText.setBackgroundResource(R.drawable.mc_lib_blank);
            myStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            friendsStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            atMeStatusText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            activity.setDisplayTypeVisibility(View.GONE);
            atMeStatusText.performClick();
        }
        isInit = false;
    }
    
    /**
     * INVISIBLE keeps the list's layout space. The showTypeList guard makes the close animation
     * play only when the list is actually open.
     */
    public void hideHallTypeListView(){
        if(showTypeList){
            Animation newAnim= AnimationUtils.loadAnimation(activity, R.anim.mc_lib_hall_status_type_close);
            hallStatusTypeListView.startAnimation(newAnim);
            hallStatusTypeListView.setVisibility(View.INVISIBLE);
            showTypeList = false;
        }
    }
    
    public void showHallTypeListView(){
        if(!showTypeList){
            Animation newAnim = AnimationUtils.loadAnimation(activity,R.anim.mc_lib_hall_status_type_show);
            hallStatusTypeListView.startAnimation(newAnim);
            hallStatusTypeListView.setVisibility(View.VISIBLE);
            showTypeList = true;
        }
    }
    
    /**
     * Walks every board and sets selected only at the given position, so exactly one board is
     * selected when position is in range and none when it is out of range. adapter is non-null
     * here, because this is only reached from the item listener created along with it.
     */
    private void selectHallBoard(int position){
        int j = hallBoardList.size();
        for(int i = 0; i < j; i++){
            MCLibHallBoardModel model = hallBoardList.get(i);
            if (i != position) {
                model.setSelected(false);
            } else {
                model.setSelected(true);
            }
            hallBoardList.set(i, model);
        }
        activity.setHallBoardList(hallBoardList);
        adapter.setHallBoardList(hallBoardList);
        // Both notifications are sent so the list view redraws its rows with the new selection
        // flags.
        adapter.notifyDataSetInvalidated();
        adapter.notifyDataSetChanged();
    }
    
    public class MicroblogMainBarOnClickListener implements View.OnClickListener {

        private MCLibUpdateListDelegate delegate;
        private Integer statusType;

        public MicroblogMainBarOnClickListener(MCLibUpdateListDelegate delegate, Integer statusType) {
            this.delegate = delegate;
            this.statusType = statusType;
        }

        @Override
        public void onClick(View v) {
            // Any non-hall type closes the board drop-down first, so it does not stay open over
            // another tab's list.
            if(statusType != 1 && statusType != 5){
                hideHallTypeListView();
            }
            
            // For hall types this overwrites the listener's own field with the stored home mode.
            // Later clicks on the same listener therefore use that mode rather than the original 1
            // or 5.
            if (statusType == 1
                    || statusType == 5) {
                MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(activity);
                statusType = uis.getCommunityHomeMode();
            }
            activity.setStatusType(statusType);
            MCLibStatusMainBar.this.statusType = statusType;
            delegate.updateList(1, 10, true);
        }
        
    }
    
    public class ActionButtonOnTouchListener implements View.OnTouchListener {
        
        private int statusType;

        public ActionButtonOnTouchListener(int statusType) {
            this.statusType = statusType;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP acts, setting the shared type and re-running initCurrentMenu.
            // Returning true consumes every event, so no system click follows and
            // initCurrentMenu's performClick is the single click per tap.
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    MCLibStatusMainBar.this.statusType = statusType;
                    initCurrentMenu();
                } else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                } else if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
                }
            } else {

            }
            return true;
        }
        
    }
}
