/*
 * Opens a web page in the shared web view. The page URL is built from the domain resource, a fixed
 * path, the device IMEI, the device language and country, and an app key. The key comes from the
 * intent, or from the string resources when the extra is missing or empty.
 */
package com.brasanix.share.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.brasanix.android.utils.MCSharePhoneUtil;
import com.brasanix.share.android.R;

import java.util.Locale;

public class MCShareMoreInfoActivity extends MCShareWebBaseActivity {
    
    private Handler mHandler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.mc_share_web_view);
        
        initProgressBox();
        
        String appKey = getIntent().getStringExtra("appKey");
        if (appKey == null || "".equals(appKey)) {
            appKey = getResources().getString(R.string.mc_share_app_key);
        }
        
        // For an fr_FR device, the query ends with "&lan=fr&cty=FR&appKey=" followed by the key.
        String webUrl = getResources().getString(R.string.mc_share_domain_url) + "sharesdk/wb/app.do?platType=1&imei=" +
                MCSharePhoneUtil.getIMEI(this) + "&lan=" + Locale.getDefault().getLanguage() + 
                "&cty=" + getResources().getConfiguration().locale.getCountry() + "&appKey=" + appKey;
        initWebViewPage(webUrl);
    }

    @Override
    public Handler getCurrentHandler() {
        return mHandler;
    }
}
