/*
 * Shows a module's HTML page in a transparent WebView, with a follow button area that is hidden
 * when the module has no binding info. onCreate inflates the layout, then initView and
 * loadWebViewData both look up the module model by the id field, which processExtraData fills from
 * the intent extra. The page URL is loaded straight away, while a background thread checks the
 * same URL with a HEAD request and posts the outcome to a Handler that shows or hides the WebView
 * on the main thread. The follow button swaps the content panel to HomepageFollowMeActivity with
 * the same module id.
 */
package com.brasanix.autogen.homepage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.model.config.ModuleModel;
import com.brasanix.autogen.homepage.ui.constant.HomepageActivityConstant;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class HomepageActivity extends BaseInfoActivty implements
		HomepageActivityConstant {

	private WebView webView;
	
	private Button homepageFollowButton;
	
	private RelativeLayout homepageLayout;
	
	private String homePageUrl = "";
	
	/**
	 * What codes sent from the URL-check thread to the handler, telling it whether the page
	 * address answered.
	 */
	private static final int VALID_URL_SUCCESS = 0X01;
	
	private static final int VALID_URL_FAIL = 0X02;

	@Override
	protected void processExtraData(Intent intent) {
		// Falls back to 0 when the extra is absent, so the model lookup then uses id 0.
		id = intent.getLongExtra(MODULE_ID, 0);
	}

	@Override
	protected void requestPluginLayout() {
		setPluginPanelWidthScale(0.0f);
		setShowPluginPanelDelegate(null);
	}

	@Override
	protected void initFunctionBar() {
		initFunctionBar(8, 4);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_panel);
		initView();
		initWebView();
		loadWebViewData();
	} 
	
	private void initView(){
		homepageFollowButton = (Button) findViewById(R.id.homepageFollowButton);
		homepageFollowButton.setOnClickListener(new HomepageFollowButtonListener());
		homepageLayout = (RelativeLayout) findViewById(R.id.homepageLayout);
		AutoGenApplication app = (AutoGenApplication)getApplication();
		ModuleModel moduleModel = app.getModuleModel(id);
		// With no binding info, the follow area is hidden but keeps its space, since INVISIBLE is
		// used rather than GONE.
		if(moduleModel.getBindingInfoList().size() == 0){
			homepageLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void initWebView(){
		webView = (WebView) findViewById(R.id.web);
		// Colour 0 is fully transparent ARGB, so the panel background shows through the page.
		webView.setBackgroundColor(0);
	}
	
	private void loadWebViewData(){
		AutoGenApplication app = (AutoGenApplication)getApplication();
		ModuleModel moduleModel = app.getModuleModel(id);
		String html = moduleModel.getModuleAttributeModel().getHtml();
		homePageUrl = "http://www.homepage-host.example/" + html;
		// The HEAD request runs on its own thread because Android rejects network calls on the
		// main thread; the result reaches the UI only through the handler.
		new Thread(){
			public void run(){
				if(!validUrl(homePageUrl)){
					handler.sendEmptyMessage(VALID_URL_FAIL);
				} else{
					handler.sendEmptyMessage(VALID_URL_SUCCESS);
				}
			}		
		}.start();
		// A load error removes the WebView from the layout (GONE), while a failed URL check only
		// hides it (INVISIBLE).
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				webView.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(homePageUrl);
	}
	
	/**
	 * Created as a field on the main thread, so messages from the check thread are handled there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == VALID_URL_FAIL) {
				webView.setVisibility(View.INVISIBLE);
			} else if(msg.what == VALID_URL_SUCCESS){
				webView.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Returns false for any status whose decimal text starts with 4 or 5, for example 404 or 503;
	 * a 200 or 302 passes. Any exception, such as an unreachable host, also yields false.
	 */
	private boolean validUrl(String url){
		boolean b = true;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpHead httpGet = new HttpHead(url); 
			HttpResponse response = httpclient.execute(httpGet);			
			int code = response.getStatusLine().getStatusCode();
			String str = String.valueOf(code);
			if(str.startsWith("4") || str.startsWith("5")){
				b = false;
			}			
		} catch (Exception e) {
			b = false;
		}
		return b;
	}

	class HomepageFollowButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AutoGenApplication app = (AutoGenApplication) getApplication();
			Intent intent = new Intent(app.getMultiplePanelActivtyGroup(),
					HomepageFollowMeActivity.class);
			intent.putExtra(MODULE_ID, id);
			// Passes the module id under the shared key so the follow screen and its back path
			// keep the same module.
			app.setInfoContentView(HomepageFollowMeActivity.class.getName(),
					intent);
		}
	}
}
