/*
 * Shows an article's link in a WebView, with a bottom bar for home, back, favorite, share and
 * comments. processExtraData takes the InfoCenterModel passed as "inforModel" by
 * InfoCenterDetailActivity, reads the link from it and builds the favorite helper; onCreate and
 * every onResume then load that link. Back returns to InfoCenterDetailActivity with back=true, so
 * the detail screen keeps its article instead of reloading. Each box around a button forwards its
 * click to that button, so both share one handler.
 */
package com.brasanix.autogen.infocenter.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.model.InfoCenterModel;
import com.brasanix.autogen.base.ui.delegate.BackEventDelegate;
import com.brasanix.autogen.base.ui.delegate.ShowPluginPanelDelegate;
import com.brasanix.autogen.comment.ui.activity.CommentListActivity;
import com.brasanix.autogen.infocenter.ui.activity.constant.InfoCenterConstant;
import com.brasanix.autogen.util.StringUtil;
import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;

public class InfoCenterWebActivity extends BaseInfoActivty implements InfoCenterConstant{

    private RelativeLayout webHomeBox;
    private RelativeLayout webBackBox;
    private RelativeLayout webFavoriteBox;
    private RelativeLayout webSharetoBox;
    private RelativeLayout webCommentBox;

    private ImageButton webHomeImageView;
    private ImageButton webBackImageView;
    private ImageButton webFavoriteImageView;
    private ImageButton webSharetoImageView;
    private ImageButton webCommentImageView;

    private WebView webView;

    /**
     * Set only in processExtraData from the incoming intent; the share and comment handlers read
     * it.
     */
    private InfoCenterModel model;
    private InfoFavoriteImpl    infoFavorite;
    private String              link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_center_web_panel);
        initFlingEnable(false);
        initWidget();
        initLoadingBox();
        // JavaScript is enabled so pages can run their scripts; downloads are handed through an
        // ACTION_VIEW intent to whatever app handles the URL.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(viewIntent);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingBox();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingBox();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The loading box is hidden as soon as progress reaches 40 or the page finishes,
                // whichever comes first, and is shown again at each page start.
                if (progress >= 40) {
                    hideLoadingBox();
                }
            }
        });
        webView.loadUrl(link);
    }

    private void initWidget() {
        webView = (WebView) findViewById(R.id.webView);

        webHomeBox = (RelativeLayout) findViewById(R.id.web_home_box);
        webBackBox = (RelativeLayout) findViewById(R.id.web_back_box);
        webFavoriteBox = (RelativeLayout) findViewById(R.id.web_favorite_box);
        webSharetoBox = (RelativeLayout) findViewById(R.id.web_shareto_box);
        webCommentBox = (RelativeLayout) findViewById(R.id.web_comment_box);

        webHomeImageView = (ImageButton) findViewById(R.id.web_home);
        webBackImageView = (ImageButton) findViewById(R.id.web_back);
        webFavoriteImageView = (ImageButton) findViewById(R.id.web_favorite);
        webSharetoImageView = (ImageButton) findViewById(R.id.web_shareto);
        webCommentImageView = (ImageButton) findViewById(R.id.web_comment);

        // Relies on infoFavorite having been built by processExtraData before onCreate calls this;
        // it sets the favorite icon to the current state.
        infoFavorite.updateFavorImageView(infoFavorite.isFavorite());

        // Clicks on each surrounding box are forwarded with performClick, so the box and its
        // button run the same handler.
        webHomeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webHomeImageView.performClick();
            }
        });

        webHomeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AutoGenApplication ap = (AutoGenApplication) getApplicationContext();
                // Home asks the application's panel group to show the navigation and info panels.
                ap.getMultiplePanelActivtyGroup().showNavAndInfo();
            }
        });

        webBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backEventDelegate.handleBackEvent();
            }
        });
        
        webBackBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webBackImageView.performClick();
            }
        });
        
        webFavoriteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the favorite: removes it when already set and adds it otherwise.
                if (infoFavorite != null) {
                    if(infoFavorite.isFavorite()){
                        infoFavorite.removeFavor();
                    } else {
                        infoFavorite.addFavor();
                    }
                }
            }
        });
        
        webFavoriteBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webFavoriteImageView.performClick();
            }
        });

        webSharetoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same share text and detail link as the detail screen; with no model,
                // the share screen opens empty.
                if (model != null) {
                    String content = StringUtil.getShareContent(model.getTitle());
                    String shareUrl = "http://www.share-host.example/content/detail?moduleType="+typeId+"&objectId=" + model.getId();
                    MCShareLaunchShareHelper.shareContent(content, shareUrl, "", InfoCenterWebActivity.this);
                } else {
                    MCShareLaunchShareHelper.shareContent("", "",  "", InfoCenterWebActivity.this);
                }
            }
        });

        webSharetoBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webSharetoImageView.performClick();
            }
        });
        
        webCommentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPulgin();
            }
        });

        webCommentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webCommentImageView.performClick();
            }
        });
    }

    private void resetWidget() {
        initFlingEnable(false);
        // Clears the old page and loads link again on every resume, with the loading box shown
        // until the page comes in.
        webView.clearView();
        initLoadingBox();
        webView.loadUrl(link);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        resetWidget();
    }

    @Override
    protected void processExtraData(Intent intent) {
        // Assumes the intent carries a model, since link and the favorite helper both come from
        // it.
        model = (InfoCenterModel) intent.getSerializableExtra("inforModel");
        link = model.getLink();
        infoFavorite = new InfoFavoriteImpl(this, typeId, id, model, moduleTitle);
    }

    @Override
	protected void requestPluginLayout() {
	    setPluginPanelWidthScale(0.8f);
	    setShowPluginPanelDelegate(showPluginPanelDelegate);
	}
	
	@Override
	protected void initFunctionBar() {
		initFunctionBar(View.GONE, View.INVISIBLE);
		setBackEventDelegate(backEventDelegate);
	}
    
    class InfoFavoriteImpl extends InfoFavorite {

        public InfoFavoriteImpl(Context context, int typeId, long modulesId, InfoCenterModel model,String moduleTitle) {
            super(context, typeId, modulesId, model, moduleTitle);
        }

        @Override
        public void updateFavorImageView(boolean isFavor) {
            // Unlike on the detail screen, the icon here is the button's background rather than
            // its image.
            if(isFavor){
                webFavoriteImageView.setBackgroundResource(R.drawable.pic_removefavor);
            } else {
                webFavoriteImageView.setBackgroundResource(R.drawable.pic_addfavor);
            }
            
        }
    }
    
    private BackEventDelegate backEventDelegate = new BackEventDelegate() {
		@Override
		public void handleBackEvent() {
			// back=true makes InfoCenterDetailActivity keep its inforId and the shown article
			// instead of loading again.
			Intent intent = new Intent(getMultiplePanelActivtyGroup(), InfoCenterDetailActivity.class);
		    intent.putExtra("back", true);
		    setInfoContentView(InfoCenterDetailActivity.class.getName(), intent);
		}
	};
	
	private ShowPluginPanelDelegate showPluginPanelDelegate = new ShowPluginPanelDelegate() {
		@Override
		public void showPluginPanel() {
			// Opens the comment list for this article in the side panel, matching the detail
			// screen's comment panel.
			Intent intent = new Intent(getMultiplePanelActivtyGroup(), CommentListActivity.class);
	        intent.putExtra("commentType", "auto_infoCenter");
	        intent.putExtra("objectId", ""+model.getId());
	        intent.putExtra("content", model.getTitle());
	        intent.putExtra("addrPath", model.getLink());
	        setPluginPanel(CommentListActivity.class.getName(), intent);
		}
	};
}
