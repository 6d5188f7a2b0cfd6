/*
 * Runs a user-list bar with a follows tab (100), a fans tab (101) and a recommend tab (103) that
 * opens a drop-down box of two search scopes (104 and 102). buildActionBar finds the views,
 * attaches listeners, highlights and clicks the starting tab, and then decodes the marker bitmap
 * used to flag the chosen scope. Touch-up handlers set the shared tabType, mark and click the
 * chosen scope, toggle the box for any tab other than follows and fans, and re-run
 * initCurrentMenu. Click listeners push the type to the activity, clear its keyword and call
 * updateList(1, 10, true) on the delegate.
 */
package com.brasanix.lib.android.ui.activity.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibUserBundleActivity;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;

public class MCLibUserMainBar {
    
    private Integer tabType;
    private Bitmap currentTypeBitmap;
    private TextView userFollowsText;
    private TextView userFansText;
    private TextView recommendUserText;
    private TextView currentCommSearchBtn;
    private TextView allCommSearchBtn;
    private RelativeLayout userSearchTypeBox;
    private LinearLayout userSearchTypeInnerBox;
    private MCLibUserBundleActivity activity;
    private MCLibUpdateListDelegate menuUpdateStatusDelegate;
    
    public void buildActionBar(final MCLibUserBundleActivity activity, MCLibUpdateListDelegate menuUpdateStatusDelegate, Integer tabType) {
        this.activity = activity;
        this.menuUpdateStatusDelegate = menuUpdateStatusDelegate;
        this.tabType = tabType;
        
        //定义布局
        initWidgets();
        
        initUserFollowsAction();
        initUserFansAction();
        initRecommendUserAction();
        initCurrentCommSearchAction();
        initAllCommSearchAction();
        
        initCurrentMenu();
        
        // showAddUserTypeBox reads this bitmap, so it must be set before any touch-up arrives.
        // initCurrentMenu above never calls showAddUserTypeBox, so decoding it at this point is
        // enough.
        currentTypeBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mc_lib_more_right_now);
    }
    
    private void initWidgets(){
        userFollowsText = (TextView)activity.findViewById(R.id.mcLibUserFollows);
        userFansText = (TextView)activity.findViewById(R.id.mcLibUserFans);
        recommendUserText = (TextView)activity.findViewById(R.id.mcLibRecommendUsers);
        
        userSearchTypeBox = (RelativeLayout)activity.findViewById(R.id.mcLibUserSearchTypeBox);
        userSearchTypeInnerBox = (LinearLayout)activity.findViewById(R.id.mcLibUserSearchTypeInnerBox);
        currentCommSearchBtn = (TextView)activity.findViewById(R.id.mcLibCurrentCommSearchBtn);
        allCommSearchBtn = (TextView)activity.findViewById(R.id.mcLibAllCommSearchBtn);
        // Tapping the outer box toggles it, which closes the box when it is already visible.
        userSearchTypeBox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hideOrShowAddUserTypeBox();
            }
        });
    }
    
    private void initUserFollowsAction(){
        userFollowsText.setOnTouchListener(new ActionButtonOnTouchListener(100));
        userFollowsText.setOnClickListener(new UserMainBarOnClickListener(menuUpdateStatusDelegate, 100));
    }
    
    private void initUserFansAction(){
        userFansText.setOnTouchListener(new ActionButtonOnTouchListener(101));
        userFansText.setOnClickListener(new UserMainBarOnClickListener(menuUpdateStatusDelegate, 101));
    }
    
    private void initRecommendUserAction(){
        // Only a touch listener is set here. A touch-up with 103 marks no scope in
        // showAddUserTypeBox, toggles the search box open or closed, and matches no branch of
        // initCurrentMenu, so no reload happens.
        recommendUserText.setOnTouchListener(new ActionButtonOnTouchListener(103));
    }
    
    private void initCurrentCommSearchAction(){
        currentCommSearchBtn.setOnTouchListener(new ActionButtonOnTouchListener(104));
        currentCommSearchBtn.setOnClickListener(new UserMainBarOnClickListener(menuUpdateStatusDelegate, 104));
    }
    
    private void initAllCommSearchAction(){
        allCommSearchBtn.setOnTouchListener(new ActionButtonOnTouchListener(102));
        allCommSearchBtn.setOnClickListener(new UserMainBarOnClickListener(menuUpdateStatusDelegate, 102));
    }
    
    /**
     *  初始化默认展示的选项卡
     */
    private void initCurrentMenu() {
        // Follows and fans highlight their own tab, clear any scope marker set by
        // showAddUserTypeBox, and click themselves to reload.
        if (tabType == 100) {
            userFansText.setBackgroundResource(R.drawable.mc_lib_blank);
            recommendUserText.setBackgroundResource(R.drawable.mc_lib_blank);
            userFollowsText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            allCommSearchBtn.setCompoundDrawables(null, null, null, null);
            currentCommSearchBtn.setCompoundDrawables(null, null, null, null);
            userFollowsText.performClick();
        } else if (tabType == 101) {
            userFollowsText.setBackgroundResource(R.drawable.mc_lib_blank);
            recommendUserText.setBackgroundResource(R.drawable.mc_lib_blank);
            userFansText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            allCommSearchBtn.setCompoundDrawables(null, null, null, null);
            currentCommSearchBtn.setCompoundDrawables(null, null, null, null);
            userFansText.performClick();
        } else if (tabType == 102 || tabType == 104) {
            userFollowsText.setBackgroundResource(R.drawable.mc_lib_blank);
            userFansText.setBackgroundResource(R.drawable.mc_lib_blank);
            recommendUserText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
        }
    }
    
    private void showAddUserTypeBox(){
        Drawable icon = new BitmapDrawable(currentTypeBitmap);
        // setCompoundDrawables draws a drawable using its own bounds, so without these bounds the
        // icon would have no size and would not appear.
        icon.setBounds(0, 0, currentTypeBitmap.getWidth(), currentTypeBitmap.getHeight());
        // Only 102 and 104 act: the marker moves to that scope button, and clicking it reloads
        // with that scope. For any other type the icon is built and then dropped.
        if(tabType == 102){
            currentCommSearchBtn.setCompoundDrawables(null, null, null, null);
            allCommSearchBtn.setCompoundDrawables(null, null, icon, null);
            allCommSearchBtn.performClick();
        }else if(tabType == 104){
            allCommSearchBtn.setCompoundDrawables(null, null, null, null);
            currentCommSearchBtn.setCompoundDrawables(null, null, icon, null);
            currentCommSearchBtn.performClick();
        }
    }
    
    private void hideOrShowAddUserTypeBox(){
        // Toggles on visibility: INVISIBLE opens the box with the show animation, and any other
        // state (VISIBLE or GONE) closes it. The animation runs on the inner box, while visibility
        // is set on the outer one.
        if (userSearchTypeBox.getVisibility() == View.INVISIBLE) {
            Animation newAnim= AnimationUtils.loadAnimation(activity,R.anim.mc_lib_user_bundle_show);
            userSearchTypeInnerBox.startAnimation(newAnim);
            userSearchTypeBox.setVisibility(View.VISIBLE);
        } else {
            Animation newAnim= AnimationUtils.loadAnimation(activity,R.anim.mc_lib_user_bundle_close);
            userSearchTypeInnerBox.startAnimation(newAnim);
            userSearchTypeBox.setVisibility(View.INVISIBLE);
        }
    }
    
    public class UserMainBarOnClickListener implements View.OnClickListener {

        private MCLibUpdateListDelegate delegate;
        private Integer tabType;

        public UserMainBarOnClickListener(MCLibUpdateListDelegate delegate, Integer tabType) {
            this.delegate = delegate;
            this.tabType = tabType;
        }

        @Override
        public void onClick(View v) {
            // The activity's keyword is reset to an empty string on every tab or scope change,
            // before the reload.
            activity.setTabType(tabType);
            activity.setKeyWord("");
            MCLibUserMainBar.this.tabType = tabType;
            delegate.updateList(1, 10, true);
        }
        
    }
    
    public class ActionButtonOnTouchListener implements View.OnTouchListener {
        
        private int tabType;

        public ActionButtonOnTouchListener(int tabType) {
            this.tabType = tabType;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Example: tapping the all-community scope (102) sets tabType to 102.
            // showAddUserTypeBox marks and clicks that button, which reloads through its click
            // listener, the box is then toggled closed, and initCurrentMenu highlights the
            // recommend tab. Tapping fans (101) skips the toggle, and initCurrentMenu clicks fans
            // to reload. Returning true consumes every event, so no second click occurs.
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    MCLibUserMainBar.this.tabType = tabType;
                    showAddUserTypeBox();
                    if(tabType != 101 && tabType != 100){
                        hideOrShowAddUserTypeBox();
                    }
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
