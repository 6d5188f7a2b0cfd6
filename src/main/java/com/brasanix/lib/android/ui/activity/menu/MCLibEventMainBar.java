/*
 * Runs a two-tab bar on an event screen: a public-events tab (status type 1) and a friends-events
 * tab (type 2). buildActionBar stores the activity, delegate and starting type, finds both views,
 * attaches listeners, and then highlights and clicks the starting tab. The outer statusType field
 * is shared by both inner listeners. A touch-up records its tab's type and re-runs
 * initCurrentMenu, whose performClick reaches the click listener. That listener pushes the type to
 * the activity and calls updateList(1, 10, true) on the delegate.
 */
package com.brasanix.lib.android.ui.activity.menu;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibEventBundleActivity;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;

public class MCLibEventMainBar {
    
    private Integer statusType;
    private TextView eventHallText;
    private TextView friendsEventText;
    private MCLibEventBundleActivity activity;
    private MCLibUpdateListDelegate menuUpdateStatusDelegate;
    
    public void buildActionBar(final MCLibEventBundleActivity activity, MCLibUpdateListDelegate menuUpdateStatusDelegate, 
            Integer statusType){
        this.activity = activity;
        this.menuUpdateStatusDelegate = menuUpdateStatusDelegate;
        this.statusType = statusType;
        
        initWidgets();
        initEventHallAction();
        initFriendsEventAction();
        // Runs last because its performClick depends on the click listeners attached just above;
        // if it ran earlier, the click would load nothing.
        initCurrentMenu();
    }
    
    private void initWidgets(){
        eventHallText = (TextView)activity.findViewById(R.id.mcLibPublicEvents);
        friendsEventText = (TextView)activity.findViewById(R.id.mcLibFriendsEvents);
        
    }
    
    private void initEventHallAction(){
        eventHallText.setOnTouchListener(new ActionButtonOnTouchListener(1));
        eventHallText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 1));
    }

    private void initFriendsEventAction(){
        friendsEventText.setOnTouchListener(new ActionButtonOnTouchListener(2));
        friendsEventText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 2));
    }
    
    /**
     * 初始化默认展示的选项卡
     */
    private void initCurrentMenu() {
        // statusType is an Integer compared with ==, so it is unboxed and a null would throw here.
        // Any value other than 1 or 2 changes no background and clicks nothing, so no list is
        // loaded.
        if (statusType == 1) {
            friendsEventText.setBackgroundResource(R.drawable.mc_lib_blank);
            eventHallText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            eventHallText.performClick();
        } else if (statusType == 2) {
            eventHallText.setBackgroundResource(R.drawable.mc_lib_blank);
            friendsEventText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            friendsEventText.performClick();
        } 

    }
    
    /**
     * Each instance is bound to one fixed tab type. Its own statusType field shadows the outer
     * one, which is why the outer field is written through MCLibEventMainBar.this.
     */
    public class MicroblogMainBarOnClickListener implements View.OnClickListener {

        private MCLibUpdateListDelegate delegate;
        private Integer statusType;

        public MicroblogMainBarOnClickListener(MCLibUpdateListDelegate delegate, Integer statusType) {
            this.delegate = delegate;
            this.statusType = statusType;
        }

        @Override
        public void onClick(View v) {
            activity.setStatusType(statusType);
            MCLibEventMainBar.this.statusType = statusType;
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
            // Only ACTION_UP does any work. Returning true for every event consumes the whole
            // gesture, so the view never fires a click of its own; the one reload per tap comes
            // from initCurrentMenu's performClick.
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    MCLibEventMainBar.this.statusType = statusType;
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
