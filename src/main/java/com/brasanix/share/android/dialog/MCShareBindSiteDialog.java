/*
 * Shows a dialog whose WebView runs a web-based binding flow for one sync site. onCreate sets the
 * layout, caches the loading views, then loads a start URL built from the mark, user id, app key
 * and package name. The WebViewClient checks each page as it starts: a success.jsp URL marks the
 * site as bound in the shared static list, the model, the button and the adapter, then closes the
 * dialog; a fail.jsp URL shows a failure toast and closes; any other page shows the loading box
 * until onPageFinished hides it.
 */
package com.brasanix.share.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.android.model.MCShareSyncSiteModel;
import com.brasanix.share.android.R;
import com.brasanix.share.android.activity.MCShareAppActivity;
import com.brasanix.share.android.activity.MCShareBindSitesActivity;
import com.brasanix.share.android.activity.adapter.MCShareBindSitesAdapter;

import java.util.ArrayList;

public class MCShareBindSiteDialog extends Dialog{
	
	  private WebView mWebView;
	  private int markId;
	  private int userId;
	  private String bindUrl;
	  private String appKey;
	  private MCShareSyncSiteModel siteModel;
	  private RelativeLayout loadingBox;
	  public TextView plsWaitText;
	  protected ProgressBar progressBar;
	  private Button bindBtn;
	  private Handler mHandler;
	  private MCShareBindSitesAdapter adapter;
	  
	/**
	 * Only stores references; the views are looked up in onCreate, so the progress methods must
	 * not run before the dialog is shown.
	 */
	public MCShareBindSiteDialog(Context context, String bindUrl, int markId, int userId, String appKey, 
			MCShareSyncSiteModel siteModel, Button bindBtn, MCShareBindSitesAdapter adapter, Handler mHandler) {
		super(context, R.style.mc_share_dialog);
		this.markId = markId;
		this.userId = userId;
		this.bindUrl = bindUrl;
		this.appKey = appKey;
		this.siteModel = siteModel;
		this.bindBtn = bindBtn;
		this.mHandler = mHandler;
		this.adapter = adapter;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mc_share_web_view);
		initProgressBox();
		// For example, markId 3 and userId 7 give bindUrl followed by
		// ?mark=3&userId=7&appKey=…&packageName=…; the values are joined as they are.
		initWebViewPage(bindUrl+"?mark="+markId+"&userId="+userId+"&appKey="+appKey+"&packageName="+getContext().getPackageName());

	}
	
	public void hideProgressBar() {
		  // Posting through the supplied Handler lets the WebViewClient callbacks change views on
		  // that handler's thread; a null Handler fails here.
		  mHandler.post(new Runnable() {
		    public void run() {
		      loadingBox.setVisibility(View.GONE);
		    }
		  });
		}
		  
		public void showProgressBar() {
		  mHandler.post(new Runnable() {
		    public void run() {
		      // Resets the text each time, so any other text set on plsWaitText is replaced
		      // whenever a page starts loading.
		      plsWaitText.setText(R.string.mc_share_pls_wait);
		      progressBar.setVisibility(View.VISIBLE);
		      loadingBox.setVisibility(View.VISIBLE);
		    }
		  });
		} 
		
		protected void initProgressBox() {
			loadingBox = (RelativeLayout) this.findViewById(R.id.mcShareLoadingBox);
			plsWaitText = (TextView) this.findViewById(R.id.mcSharePlsWaitTextView);
			progressBar = (ProgressBar) this.findViewById(R.id.mcShareProgressBar);
		  
		}
	
	  protected void initWebViewPage(final String webUrl) {
	        mWebView = (WebView) findViewById(R.id.mcShareWebView);
	        mWebView.getSettings().setJavaScriptEnabled(true);
	        mWebView.setWebViewClient(new WebViewClient(){
	        	
	        	@Override
	        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	    // Keeping every link inside this WebView ensures onPageStarted sees the
	        	    // success or fail page instead of handing it to another app.
	        	    view.loadUrl(url);
	        	    return true;
	        	}
	        	
	        	@Override
	        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        		super
	        				.onPageStarted(view, url, favicon);
	        		// the bind flow ends on a success or fail page
	        		if(url != null && url.indexOf("success.jsp") > -1){
	        			// The isSiteBind check keeps the shared static list from getting a second
	        			// entry for a site that is already bound.
	        			if(MCShareBindSitesActivity.isSiteBind(siteModel)== false){
	        				if(MCShareAppActivity.userSyncSiteModelList == null){
	        					MCShareAppActivity.userSyncSiteModelList = new ArrayList<MCShareSyncSiteModel>();
	        				}
	        				MCShareAppActivity.userSyncSiteModelList.add(siteModel);
	        			}
	        			Toast.makeText(getContext(), R.string.mc_share_bind_succ, Toast.LENGTH_LONG).show();
	        			bindBtn.setText(R.string.mc_share_unbind);
	        			siteModel.setBind(true);
	        			// Both notifications run after setBind(true), so the list redraws with the
	        			// new bound state.
	        			adapter.notifyDataSetInvalidated();
	        			adapter.notifyDataSetChanged();
	        			MCShareBindSiteDialog.this.dismiss();
	        		}else if(url != null && url.indexOf("fail.jsp") > -1){
	        			Toast.makeText(getContext(), R.string.mc_share_bind_fail, Toast.LENGTH_LONG).show();
	        			MCShareBindSiteDialog.this.dismiss();
	        		}else{
	        			 // Intermediate pages of the flow only toggle the loading box.
	        			 showProgressBar();
	        		}
	        	}
	        	
	        	@Override
	            public void onPageFinished(WebView view, String url) {
	        		super
	        				.onPageFinished(view, url);
	        		 hideProgressBar();
	        	}
	        	
	        });
	        mWebView.loadUrl(webUrl);


		Button backButton = (Button) findViewById(R.id.mcShareBackBtn);
		Button refreshButton = (Button) findViewById(R.id.mcShareRefreshBtn);
		// The back button closes the whole dialog.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MCShareBindSiteDialog.this.dismiss();
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh reloads the initial start URL, not the page currently shown.
				mWebView.loadUrl(webUrl);
			}
		});
	  }

	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The hardware back key steps back through the WebView history first. Only when there is
	    // no history does the dialog's default handling run.
	    if ((mWebView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
	      mWebView.goBack();
	      return true;
	    }
	    return super.onKeyDown(keyCode, event);
	  }
	

	

}
