/*
 * Hosts child activities in two panels, info and plugin, through a LocalActivityManager, and
 * switches them from a navigation list. At creation it loads the module and sub-navigation config
 * into the application and starts two services. It then builds navList: one entry per module, with
 * sub-navigation entries attached under their parent module, and each entry carries an Intent
 * chosen by its typeId. The first entry opens in the info panel, which is shown full screen after
 * a delay. A receiver is registered for config updates. setInfoContentView and setPlugContentView
 * both need mLocalActivityManager to be set first.
 */
package com.brasanix.autogen.base.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brasanix.android.os.service.helper.MCLibDeveloperServiceHelper;
import com.brasanix.autogen.R;
import com.brasanix.autogen.about.ui.activity.AboutActivity;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.adapter.NavigatorAdapter;
import com.brasanix.autogen.base.activity.constant.NavigatorConstant;
import com.brasanix.autogen.base.model.ImmutableModel;
import com.brasanix.autogen.base.model.NavigatorModel;
import com.brasanix.autogen.base.model.SubNavInfoModel;
import com.brasanix.autogen.base.model.SubNavModel;
import com.brasanix.autogen.base.model.config.ModuleModel;
import com.brasanix.autogen.base.service.ConfigService;
import com.brasanix.autogen.base.service.impl.ConfigServiceImpl;
import com.brasanix.autogen.base.sys.receiver.NavigatorReceiver;
import com.brasanix.autogen.base.sys.service.UpdateInfoService;
import com.brasanix.autogen.base.sys.service.UserInfoSysService;
import com.brasanix.autogen.base.sys.service.helper.StopService;
import com.brasanix.autogen.bulletin.ui.activity.BulletinActivity;
import com.brasanix.autogen.fanwall.ui.activity.FanWallActivity;
import com.brasanix.autogen.favorite.ui.activity.FavoriteListActivity;
import com.brasanix.autogen.follow.ui.activity.FollowActivity;
import com.brasanix.autogen.homepage.ui.activity.HomepageActivity;
import com.brasanix.autogen.infocenter.ui.activity.InfoCenterActivity;
import com.brasanix.autogen.music.ui.activity.MusicListActivity;
import com.brasanix.autogen.mygallery.ui.activity.MyGalleryActivity;
import com.brasanix.autogen.publicgallery.ui.activity.PublicGalleryActivity;
import com.brasanix.autogen.search.ui.activity.SearchActivity;
import com.brasanix.autogen.video.ui.activity.VideoListActivity;
import com.brasanix.autogen.weibo.ui.activity.WeiboListActivity;
import com.brasanix.lib.android.ui.activity.MCLibChatSessionListActivity;
import com.brasanix.lib.android.ui.activity.MCLibCommunityBundleActivity;
import com.brasanix.lib.android.ui.activity.MCLibUserBundleActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MultiplePanelActivtyGroup extends AbstractNavigatorPanelActivtyGroup implements NavigatorConstant{
	
	/**
	 * Delay in milliseconds between opening the first entry and calling showInfoFullScreen.
	 */
	private final long FIRST_SHOW_INFO_DELAY = 500;
	
	/**
	 * Assigned in onCreate before the first setInfoContentView call, because both content-view
	 * methods throw IllegalStateException while it is null.
	 */
	public LocalActivityManager mLocalActivityManager;
	/**
	 * Decor view of the child now attached to infoLayout, compared by identity to decide whether
	 * the panel must be swapped.
	 */
	public View infoLaunchedView;
	/**
	 * Decor view of the child now attached to pluginLayout, handled the same way as
	 * infoLaunchedView.
	 */
	public View plugLaunchedView;
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy through StopService.
	 */
	private NavigatorReceiver navigatorReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ((AutoGenApplication)getApplication()).setMultiplePanelActivtyGroup(this);
        setContentView(R.layout.multiple_activity_container);
        
        // Must run before initNavData, which reads the module list and sub-navigation list that
        // this call stores in the application.
        getAndUpdateConfigAndSubNavInfo();
        startService(new Intent(this, UserInfoSysService.class));
        
        
        initMultiplePanelLayout();
        initFunctionBar();
        initBaseNavigator();
        
        mLocalActivityManager = getLocalActivityManager();
        
        initNavData();
        
        // Created after initNavData so that the adapter receives the freshly built navList.
        navAdapter = new NavigatorAdapter(this, navList, navListView);
        navListView.setAdapter(navAdapter);
        
        // The activity class name serves as the LocalActivityManager id, so reopening the same
        // class reuses the existing child instead of creating a second one.
        Intent in = dispatchIntent(navList.get(0));
        setInfoContentView(in.getComponent().getClassName(), in);
        
        // A Handler created here is bound to the main thread's looper, so showInfoFullScreen runs
        // on the UI thread once the delay has passed.
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showInfoFullScreen();
			}
		}, FIRST_SHOW_INFO_DELAY);
        
        navigatorReceiver = new NavigatorReceiver();
        IntentFilter filter = new IntentFilter();
        // The package name and "configUpdate" are joined with no separator, so a package "a.b"
        // gives the action "a.bconfigUpdate".
        filter.addAction(getPackageName()+"configUpdate");
        registerReceiver(navigatorReceiver, filter);
   
	}

	/**
	 * Rebuilds navList from scratch on each call, replacing the field's reference. Each module
	 * becomes a top-level entry with itemId -1, and sub-navigation groups are then attached to
	 * their parent by module id. Groups whose parent id matches no module are skipped. When two
	 * groups name the same parent, setList replaces the first list, so the last group wins.
	 */
	public void initNavData () {
		
		AutoGenApplication application = (AutoGenApplication)getApplication();
		List<NavigatorModel> temp = new ArrayList<NavigatorModel>();
        Iterator<ModuleModel> it = application.getModuleModelList().iterator(); 
        navList = new ArrayList<NavigatorModel>();
        NavigatorModel model;
        while (it.hasNext()) {
        	ModuleModel moduleModel = it.next();

        	// An itemId of -1 marks a top-level module entry; child entries carry the
        	// sub-navigation item id instead.
        	model = new NavigatorModel(moduleModel.getTypeId(), Long.valueOf(moduleModel.getId()),
        			-1L,moduleModel.getModuleAttributeModel().getTitle());
        	model.setIntent(dispatchIntent(model));
        	
        	navList.add(model);  
        }
        
        ArrayList<SubNavModel> secondMenuModelList = application.getSubNavMenuModelList();
        //判断二级导航数据是否存在
        if(secondMenuModelList != null){
        	for(int j = 0,l = secondMenuModelList.size(); j < l;j++){
        		//此处找出父导航
        		NavigatorModel navigatorModel = findParentModel(secondMenuModelList.get(j).getParentModelId());
        		if (navigatorModel == null) {
        			continue;
        		}
	        	ArrayList<SubNavInfoModel> secondMenuInfoModelList = secondMenuModelList.get(j).getSecondMenuInfoModelList();
	        	// This local list shadows the navList field and holds only the children of one
	        	// parent.
	        	List<NavigatorModel> navList = new ArrayList<NavigatorModel>();
	        	for(int k = 0;k < secondMenuInfoModelList.size(); k++){
	        		//此处给父导航附上子导航
	        		NavigatorModel secondModel = new NavigatorModel(navigatorModel.getTypeId(), Long.valueOf(navigatorModel.getId()),
		        			Long.valueOf(secondMenuInfoModelList.get(k).getId()),secondMenuInfoModelList.get(k).getName());
		            secondModel.setIntent(dispatchIntent(secondModel));
	        	    navList.add(secondModel);  
	        	}
	        	navigatorModel.setList(navList);
        	}
        }
        
        
        
	}
	
	/**
	 * Since initNavData swaps in a new list object, the new reference is passed to the adapter
	 * before the adapter is notified.
	 */
	public void updateNavData() {
		initNavData();
		navAdapter.setNavList(navList);
		navAdapter.notifyDataSetInvalidated();
		navAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns the entry of navList whose id matches, or null when no id matches; callers skip
	 * sub-navigation groups with no matching parent.
	 */
	private NavigatorModel findParentModel(int parentModelId) {
		NavigatorModel navigatorModel = null;
		for(int i = 0; i < navList.size(); i++) {
			navigatorModel = navList.get(i);
		    if (navigatorModel.getId() == parentModelId) {
		    	return navigatorModel;
			}
		}
		return null;
	}

	
	
	/**
	 * Extras from paramMap are written first, and the four navigation extras afterwards overwrite
	 * any paramMap key with the same name. Every caller in this class passes null.
	 */
	private Intent createIntent(Class<?> targetActivity, HashMap<String, Serializable> paramMap, NavigatorModel nav) {
		Intent intent = new Intent(this, targetActivity);
		if (paramMap != null) {
			Set<String> keySet = paramMap.keySet();
			Iterator<String> it = keySet.iterator();
			String key;
			while (it.hasNext()) {
				key = it.next();
				intent.putExtra(key, paramMap.get(key));				
			}
		}
		
		intent.putExtra("typeId", nav.getTypeId());
		// This extra holds the module id taken from nav.getId().
		intent.putExtra("modulesId", nav.getId());
		intent.putExtra("itemId", nav.getItemId());
        intent.putExtra("moduleTitle", nav.getTitle());
		
        return intent;
	}
	/**
	 * Maps typeId to a target activity. Types 5 and 18 both open InfoCenterActivity. Types 14 to
	 * 16 open library activities carrying only a "goOut" flag, without the module extras. Any
	 * typeId not listed, such as 13 or above 18, returns null.
	 */
	public Intent dispatchIntent(NavigatorModel nav) {
       
		Intent intent = null;

        switch (nav.getTypeId()) {
        case 1:
        	intent = createIntent(HomepageActivity.class, null, nav);
            break;
        case 2:
        	intent = createIntent(FanWallActivity.class, null, nav);
            break;
        case 3:
        	intent = createIntent(AboutActivity.class, null, nav);
            break;
        case 4:
        	intent = createIntent(WeiboListActivity.class, null, nav);
            break;
        case 5:
        	intent = createIntent(InfoCenterActivity.class, null, nav);
            break;
        case 6:
        	intent = createIntent(MyGalleryActivity.class, null, nav);
            break;
        case 7:
        	intent = createIntent(PublicGalleryActivity.class, null, nav);
            break;
        case 8:
        	intent = createIntent(SearchActivity.class, null, nav);
            break;
        case 9: 
        	
        	intent = createIntent(VideoListActivity.class, null, nav);
        	break;
        case 10: 
        	
        	intent = createIntent(MusicListActivity.class, null, nav);
        	break;
        case 11: 
        	
        	intent = createIntent(BulletinActivity.class, null, nav);
        	break;
        case 12: 
        	
        	intent = createIntent(FavoriteListActivity.class, null, nav);
        	break;
        case 14: 
        	// Built directly rather than through createIntent, so typeId, modulesId, itemId and
        	// moduleTitle are not attached.
        	intent = new Intent(this, MCLibUserBundleActivity.class);
			intent.putExtra("goOut", true);
    		
			break;

		case 15: 
			intent = new Intent(this, MCLibCommunityBundleActivity.class);
			intent.putExtra("goOut", true);
			break;

		case 16: 
			intent = new Intent(this, MCLibChatSessionListActivity.class);
			intent.putExtra("goOut", true);
			break;
		case 17:
			
			intent = createIntent(FollowActivity.class, null, nav);
			break;
			
		case 18: 
			
        	intent = createIntent(InfoCenterActivity.class, null, nav);
        	break;
            default:
            break;
        }	

        return intent;
	}


	/**
	 * Starts or reuses the child named by activityClassName and places its window's decor view in
	 * infoLayout. An existing child first gets the intent through newIntent, and startActivity
	 * then brings it forward.
	 */
	public void setInfoContentView(String activityClassName, Intent intent) {
		if (mLocalActivityManager == null) {
			throw new IllegalStateException("Did you forget to call 'public void setup(LocalActivityManager activityGroup)'?");
		} else {
			BaseActivity activity = (BaseActivity) mLocalActivityManager.getActivity(activityClassName);
			if (activity != null) {
				activity.newIntent(intent);
			}
			// startActivity gives an activity already in front no lifecycle call, so it reruns its
			// resume logic for the new intent here (a sibling sub-menu entry, for one).
			boolean inFront = activity != null && activity == mLocalActivityManager.getCurrentActivity();
			Window w = mLocalActivityManager.startActivity(activityClassName, intent);          
			if (inFront) {
				activity.onNewResume();
			}

            // Closes the plugin tip when no plugin exists and the pulgTip flag is set.
            if(!isHasPulgin() && pulgTip){
            	closePulgTipInMoment();
    		}
            // True when nothing is attached yet or the new window or decor view is missing.
            // Example: restarting the child already shown returns the same decor, so wd equals
            // infoLaunchedView, bool is false, and nothing is removed, re-added or tipped again.
            boolean bool = infoLaunchedView == null || w == null || w.getDecorView() == null;
            View wd = (w != null) ? w.getDecorView() : null;
            if ((infoLaunchedView != wd) || bool) {
            	// The old view is removed only when it differs from the new one; re-adding a view
            	// that still has a parent would make addView throw.
            	if (infoLaunchedView != wd && infoLaunchedView != null) {
            		infoLayout.removeView(infoLaunchedView);
            	}
            	infoLaunchedView = wd;
            	if (infoLaunchedView != null) {
            		infoLaunchedView.setVisibility(View.VISIBLE);
            		infoLaunchedView.setFocusableInTouchMode(true);
            		((ViewGroup) infoLaunchedView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS); 
	    	        
            		infoLayout.addView(infoLaunchedView);
	    		}
            	// Reads the instance registered with the application in onCreate rather than using
            	// this.
            	MultiplePanelActivtyGroup mp = ((AutoGenApplication) getApplication()).getMultiplePanelActivtyGroup();
            	if(mp.isFlingEnable()){
            		navTip = showNavTip();
            	}
            } 
		}
	}
	
	/**
	 * Works like setInfoContentView but for pluginLayout. It also tags pluginLayout with the class
	 * name, and the plugin tip appears only when a nav tip count is positive,
	 * showPluginPanelDelegate is set and fling is enabled.
	 */
	public void setPlugContentView(String activityClassName, Intent intent) {
		if (mLocalActivityManager == null) {
			throw new IllegalStateException("Did you forget to call 'public void setup(LocalActivityManager activityGroup)'?");
		} 
		else {
			BaseActivity activity = (BaseActivity) mLocalActivityManager.getActivity(activityClassName);
			if (activity != null) {
				activity.newIntent(intent);
			}
			// As in setInfoContentView: a panel already in front reruns its resume logic here.
			boolean inFront = activity != null && activity == mLocalActivityManager.getCurrentActivity();
			Window window = mLocalActivityManager.startActivity(activityClassName, intent);            
			if (inFront) {
				activity.onNewResume();
			}
	        boolean bl = plugLaunchedView == null || window == null || window.getDecorView() == null;
            View newActivityView = (window != null) ? window.getDecorView() : null;
            if ((plugLaunchedView != newActivityView) || bl) {
            	if (plugLaunchedView != newActivityView && plugLaunchedView != null) {
            		pluginLayout.removeView(plugLaunchedView);
            	}
            	plugLaunchedView = newActivityView;
            	if (plugLaunchedView != null) {
            		plugLaunchedView.setVisibility(View.VISIBLE);
            		plugLaunchedView.setFocusableInTouchMode(true);
            		((ViewGroup) plugLaunchedView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS); 
            		pluginLayout.addView(plugLaunchedView);
            		pluginLayout.setTag(activityClassName);
	    		}
            	MultiplePanelActivtyGroup mp = ((AutoGenApplication) getApplication()).getMultiplePanelActivtyGroup();
            	if(getNavTipCount() > 0 && showPluginPanelDelegate != null && mp.isFlingEnable()){
            		pulgTip = showPulgTip();
            	}
            }
            
		}
	}
	
	/**
	 * Rebuilds the data and notifies the adapter without passing it the new navList reference.
	 */
	public void updateNavigator() {
		initNavData();
		navAdapter.notifyDataSetInvalidated();
        navAdapter.notifyDataSetChanged();
	}
	
	/**
	 * A module config stored on the phone is used when it parses with a nonzero id. A stored
	 * sub-navigation config is used when it is non-empty. The bundled module config is read only
	 * when neither stored file exists. The update service is started in every case.
	 */
	private void getAndUpdateConfigAndSubNavInfo() {
		AutoGenApplication application = (AutoGenApplication)this.getApplication();
		ConfigService configService = new ConfigServiceImpl(this);
		if (configService.isExistCofnigJsonFromPhone()) {//判断配置文件是否存在
			ImmutableModel immutableModel = configService
					.convertConfigInfoFromPhone("moduleconfig.txt");
			if (immutableModel != null && immutableModel.getId() != 0) {
				application.setImmutableModel(immutableModel);
				application.setModuleModelList(immutableModel.getModuleModelList());
			}
		}
		
		if (configService.isExistSubNavJsonFromPhone()) {//判断二级导航是否存在
			ArrayList<SubNavModel> subNavMenuModelList = configService
					.convertSubNavInfoFromPhone("secondmenuconfig.txt");
			if (subNavMenuModelList != null && subNavMenuModelList.size() != 0) {
				application.setSubNavMenuModelList(subNavMenuModelList);
			}
		}
		
		// If only the sub-navigation file exists, or a stored module config yields id 0, the
		// application's module list is left as it was.
		if (!configService.isExistCofnigJsonFromPhone() && !configService.isExistSubNavJsonFromPhone()) {
			ImmutableModel immutableModel = configService
					.convertLocalConfigInfo("moduleconfig.txt");
			if (immutableModel != null && immutableModel.getId() != 0) {
				application.setImmutableModel(immutableModel);
				application.setModuleModelList(immutableModel.getModuleModelList());
			}
			
		}
		
		startUpdateInfoService();
		
	}
	
	private void startUpdateInfoService() {

		Intent intent = new Intent();
		intent.setClass(this, UpdateInfoService.class);
		startService(intent);
	}
	
	
	@Override
	protected void onDestroy() {
		
		// The superclass is destroyed first; the library exit hook, the service stop and the
		// receiver unregistration follow.
		super.onDestroy();
		
	    MCLibDeveloperServiceHelper.onExit(this);
		StopService.stopService(this);
		StopService.unRegisterReceiver(this, navigatorReceiver);
		
	}


	
}
