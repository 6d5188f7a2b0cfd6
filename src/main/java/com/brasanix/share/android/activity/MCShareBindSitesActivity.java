/*
 * Shows the list of sharing sites for one user and lets the user switch the language and country
 * used to fetch it. onCreate picks lan and cty from the device locale, or from the user's stored
 * site data when there is some. It then loads the list on a worker thread, reading the local copy
 * first. The refresh and language buttons load again from the server. Each worker hands its result
 * to the UI thread through mHandler, where a new adapter is built, and bind flags come from
 * matching site ids against MCShareAppActivity.userSyncSiteModelList.
 */
package com.brasanix.share.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brasanix.android.model.MCShareSyncSiteModel;
import com.brasanix.android.model.MCShareUserSitesModel;
import com.brasanix.android.service.MCShareSyncSiteService;
import com.brasanix.android.service.impl.MCShareSyncSiteServiceImpl;
import com.brasanix.android.service.impl.helper.MCShareSyncSiteServiceHelper;
import com.brasanix.share.android.R;
import com.brasanix.share.android.activity.adapter.MCShareBindSitesAdapter;
import com.brasanix.share.android.activity.utils.MCShareLanHelper;

import java.util.List;
import java.util.Locale;

public class MCShareBindSitesActivity extends MCShareBaseActivity {

    /**
     * Overlay that holds the language buttons. It is toggled by selectLanBtn, and tapping its
     * background closes it.
     */
    private RelativeLayout lanSelectContainer;
    
    private Button zhCnBtn;
    private Button zhTwBtn;
    private Button enBtn;
    private Button jaJpBtn;
    private Button koBtn;
    private Button deBtn;
    private Button esBtn;
    private Button frBtn;
    private Button itBtn;
    private Button ptBtn;
    
    private Button selectLanBtn;
    private Button backBtn;
    private Button refreshBtn;
    
    private ListView siteListView;
    
    /**
     * Replaced as a whole by each worker thread and then read inside the runnable that
     * updateListView posts.
     */
    private List<MCShareSyncSiteModel> siteModelList;
    
    private MCShareBindSitesAdapter adapter;
    
    /**
     * Created with the activity, so the runnables posted to it run on the UI thread. It is also
     * given to each adapter and returned by getCurrentHandler.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Current language and country sent with every server fetch. The Chinese buttons set cty to
     * "_CN" or "_TW", and the other language buttons set it to "".
     */
    private String lan;
    private String cty;
    
    private String appKey;
    /**
     * Stays -1 when the intent carries no "uid" extra.
     */
    private int userId = -1;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.mc_share_bind_sites);
        
        initProgressBox();
        
        // An appKey extra that is missing or empty falls back to the app key in the string
        // resources.
        userId = getIntent().getIntExtra("uid", -1);
        String appKeyIn = getIntent().getStringExtra("appKey");
        if (appKeyIn != null && !"".equals(appKeyIn)) {
            appKey = appKeyIn;
        } else {
            appKey = getResources().getString(R.string.mc_share_app_key);
        }
        
        // Device defaults. For example, a zh_TW device gives lan "zh" and cty "TW".
        lan = Locale.getDefault().getLanguage();
        cty = this.getResources().getConfiguration().locale.getCountry();
        
        MCShareSyncSiteService shareService = new MCShareSyncSiteServiceImpl(this);
        MCShareUserSitesModel userSiteModel = shareService.getAllSitesLocally(userId);
        
        // Stored user data overrides the device locale.
        if (userSiteModel != null) {
            lan = userSiteModel.getLan();
            cty = userSiteModel.getCty();
            // stored Chinese country codes carry a leading underscore
            if (cty.equals("_CN")) {
                cty = "CN";
            } else if (cty.equals("_TW")) {
                cty = "TW";
            }
            
            // An empty stored language falls back to the device language, but cty is re-read from
            // the device only for Chinese. For an English device, the stored cty is kept.
            if (lan == null || lan.equals("")) {
                lan = Locale.getDefault().getLanguage();
                if (lan.equals(Locale.CHINESE.getLanguage())) {
                    cty = this.getResources().getConfiguration().locale.getCountry();
                }
            }
        }
        
        // Widgets must be found before the worker starts, because the runnable it posts uses
        // siteListView.
        initWidgets();
        
        // The first load passes true, so the local copy is used when it parses to a non-empty
        // list.
        new Thread() {
            public void run() {
                siteModelList = getSiteModels(lan, cty, true);
                
                updateListView();
            };
        }.start();
    }
    
    private void initWidgets() {
        lanSelectContainer = (RelativeLayout) findViewById(R.id.mcShareSelectLanContainer);
        
        zhCnBtn = (Button) findViewById(R.id.mcShareZhCnBtn);
        zhTwBtn = (Button) findViewById(R.id.mcShareZhTwBtn);
        enBtn = (Button) findViewById(R.id.mcShareEnBtn);
        jaJpBtn = (Button) findViewById(R.id.mcShareJaJpBtn);
        koBtn = (Button) findViewById(R.id.mcShareKoBtn);
        deBtn = (Button) findViewById(R.id.mcShareDeBtn);
        esBtn = (Button) findViewById(R.id.mcShareEsBtn);
        frBtn = (Button) findViewById(R.id.mcShareFrBtn);
        itBtn = (Button) findViewById(R.id.mcShareItBtn);
        ptBtn = (Button) findViewById(R.id.mcSharePtBtn);
        
        selectLanBtn = (Button) findViewById(R.id.mcShareSelectLanBtn);
        backBtn = (Button) findViewById(R.id.mcShareBackBtn);
        refreshBtn = (Button) findViewById(R.id.mcShareRefreshBtn);
        
        siteListView = (ListView) findViewById(R.id.mcShareSiteListView);
        
        // Depends on lan and cty already being settled above, which is why initWidgets runs after
        // them.
        selectLanBtn.setText(MCShareLanHelper.getCurrentLan(lan, cty));
        
        
        lanSelectContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideSelectLanBox();
            }
        });
        
        selectLanBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (lanSelectContainer.getVisibility() == View.VISIBLE) {
                    hideSelectLanBox();
                } else {
                    showSelectLanBox();
                }
            }
        });
        
        backBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
        // Passes false to getSiteModels, so the local copy is skipped and the list always comes
        // from the server with the current lan and cty.
        refreshBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showProgressBar();
                
                new Thread() {
                    public void run() {
                        siteModelList = getSiteModels(lan, cty, false);
                        
                        updateListView();
                    };
                }.start();
            }
        });
        
        // Each listener carries the language code, the country value sent to the server, and the
        // label resource shown on selectLanBtn after the tap.
        zhCnBtn.setOnClickListener(new LanSelectOnClickListener(Locale.CHINESE.getLanguage(), 
                "_CN", R.string.mc_share_zh_cn));
        zhTwBtn.setOnClickListener(new LanSelectOnClickListener(Locale.CHINESE.getLanguage(), 
                "_TW", R.string.mc_share_zh_tw));
        enBtn.setOnClickListener(new LanSelectOnClickListener(Locale.ENGLISH.getLanguage(), "", 
                R.string.mc_share_en));
        jaJpBtn.setOnClickListener(new LanSelectOnClickListener(Locale.JAPANESE.getLanguage(), "", 
                R.string.mc_share_ja_jp));
        koBtn.setOnClickListener(new LanSelectOnClickListener(Locale.KOREAN.getLanguage(), "", 
                R.string.mc_share_ko));
        deBtn.setOnClickListener(new LanSelectOnClickListener(Locale.GERMAN.getLanguage(), "", 
                R.string.mc_share_de));
        // Spanish and Portuguese are passed as literal codes, since java.util.Locale has no
        // constants for them.
        esBtn.setOnClickListener(new LanSelectOnClickListener("es", "", 
                R.string.mc_share_es));
        frBtn.setOnClickListener(new LanSelectOnClickListener(Locale.FRENCH.getLanguage(), "", 
                R.string.mc_share_fr));
        itBtn.setOnClickListener(new LanSelectOnClickListener(Locale.ITALIAN.getLanguage(), "", 
                R.string.mc_share_it));
        ptBtn.setOnClickListener(new LanSelectOnClickListener("pt", "", 
                R.string.mc_share_pt));
    }
    
    /**
     * Posts to mHandler so the view work runs on the UI thread even when called from a worker. A
     * new adapter is made on every load rather than updating the old one, and the progress bar is
     * hidden last.
     */
    private void updateListView() {
        mHandler.post(new Runnable() {
            public void run() {
                adapter = new MCShareBindSitesAdapter(MCShareBindSitesActivity.this, 
                        R.layout.mc_share_bind_sites_item, userId,appKey, mHandler);
                adapter.setSiteModelList(siteModelList);
                siteListView.setAdapter(adapter);
                
                hideProgressBar();
            }
        });
    }
    
    @Override
    public Handler getCurrentHandler() {
        return mHandler;
    }
    
    class LanSelectOnClickListener implements OnClickListener {
        
        private String lan;
        private String cty;
        
        private int currentLan;
        
        public LanSelectOnClickListener(String lan, String cty, int currentLan) {
            this.lan = lan;
            this.cty = cty;
            
            this.currentLan = currentLan;
        }

        @Override
        public void onClick(View v) {
            // Runs on the UI thread at tap time. The activity fields are updated before the worker
            // starts, so a later refresh uses this selection.
            selectLanBtn.setText(currentLan);
            
            MCShareBindSitesActivity.this.lan = lan;
            MCShareBindSitesActivity.this.cty = cty;
            
            new Thread() {
                public void run() {
                    showProgressBar();
                    
                    hideSelectLanBox();
                    
                    // Uses the listener's own copies, which equal the activity fields set just
                    // above unless another tap changes those first.
                    siteModelList = getSiteModels(LanSelectOnClickListener.this.lan, 
                            LanSelectOnClickListener.this.cty, false);
                    
                    updateListView();
                };
            }.start();
        }
    } 
    
    private void showSelectLanBox() {
        mHandler.post(new Runnable() {
            public void run() {
                lanSelectContainer.setVisibility(View.VISIBLE);
            }
        });
    }
    
    private void hideSelectLanBox() {
        mHandler.post(new Runnable() {
            public void run() {
                lanSelectContainer.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * With isReadLocally true, it parses the locally stored site JSON and falls back to a server
     * fetch when nothing is stored or the parsed list is null or empty. With false, it always
     * fetches from the server. The domain URL comes from resources on each server call.
     */
    private List<MCShareSyncSiteModel> getSiteModels(String lan, String cty, boolean isReadLocally) {
        List<MCShareSyncSiteModel> list;
        MCShareSyncSiteService shareService =  new MCShareSyncSiteServiceImpl(MCShareBindSitesActivity.this);
        if (isReadLocally) {
            MCShareUserSitesModel userSiteModel = shareService.getAllSitesLocally(userId);
            if (userSiteModel == null) {
                list = shareService.getAllSites(userId, appKey, getResources().getString(
                        R.string.mc_share_domain_url), lan, cty);
            } else {
                List<MCShareSyncSiteModel> localModels = 
                        MCShareSyncSiteServiceHelper.getSyncSiteModelList(userId, 
                                userSiteModel.getSiteListJson());
                if (localModels == null || localModels.isEmpty()) {
                    list = shareService.getAllSites(userId, appKey, getResources().getString(
                            R.string.mc_share_domain_url), lan, cty);
                } else {
                    // Bind flags are recomputed only for the local list. A list from getAllSites
                    // is returned as the service built it.
                    for (int i = 0; i < localModels.size(); i++) {
                        MCShareSyncSiteModel model = localModels.get(i);
                        if (isSiteBind(model)) {
                            model.setBind(true);
                        } else {
                            model.setBind(false);
                        }
                    }
                    
                    list = localModels;
                }
            }
        } else {
            list = shareService.getAllSites(userId,appKey, getResources().getString(
                    R.string.mc_share_domain_url), lan, cty);
        }
        
        return list;
    }
    
    /**
     * Linear scan of the shared static list, comparing getSiteId() with ==. It returns false when
     * that list is null or has no match, so nothing shows as bound before MCShareAppActivity fills
     * it.
     */
    public static boolean isSiteBind(MCShareSyncSiteModel syncSiteModel) {
        if (MCShareAppActivity.userSyncSiteModelList != null) {
            for (int i = 0; i < MCShareAppActivity.userSyncSiteModelList.size(); i++) {
                MCShareSyncSiteModel model = MCShareAppActivity.userSyncSiteModelList.get(i);
               
                if (model.getSiteId() == syncSiteModel.getSiteId()) {
                    return true;
                }
            }
            
            return false;
        } else {
            return false;
        }
    }
}
