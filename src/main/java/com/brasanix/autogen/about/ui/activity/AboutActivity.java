/*
 * Shows a configured module's about text, phone, address, email and QR code image, and turns phone
 * and email into dial and mail links when the module enables them. onCreate binds the views, then
 * creates the image loader and takes the application object, then fills the views.
 * initChangedDatas relies on that order because it reads both the loader and the application.
 * onResume runs the fill again, so changes to the shared module list show whenever the panel comes
 * back. The lookup uses the id inherited from BaseInfoActivty, and the module last found stays in
 * moduleModel for the click listeners.
 */
package com.brasanix.autogen.about.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.about.constant.AboutConstant;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.model.config.ModuleModel;
import com.brasanix.autogen.util.AutogenAsyncImageLoader;
import com.brasanix.lib.android.utils.MCLibBitmapCallback;

public class AboutActivity extends BaseInfoActivty {

    private TextView          aboutPersonInfo;
    private TextView          aboutTel;
    private TextView          aboutAddress;
    private TextView          aboutMessage;
    private ImageView         aboutQRcode;
    private RelativeLayout    aboutEmailContainer;
    private RelativeLayout    aboutTelContainer;
    /**
     * These start empty, so the text views stay blank until a module is found; once one is found,
     * null attributes are replaced by "-".
     */
    private String            content = "";
    private String            tel     = "";
    private String            address = "";
    private String            email   = "";
    /**
     * Kept across calls: a later failed lookup leaves the previous module in place, and the click
     * listeners read it at click time.
     */
    private ModuleModel       moduleModel;

    private AutogenAsyncImageLoader asyncImageLoader;
    private AutoGenApplication      application;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about_panel);
        
        findInfoTitleView();
        initViews();

        // Must run before initChangedDatas, which uses application and asyncImageLoader.
        initNoramlDatas();
        initChangedDatas();
    }

    private void initNoramlDatas() {
        
        asyncImageLoader = new AutogenAsyncImageLoader(this);
        application = (AutoGenApplication)getApplication();

    }

    private void initChangedDatas() {
        
        // Only a successful lookup replaces moduleModel, so after one hit the panel keeps that
        // module even if a later lookup returns null.
        ModuleModel found = application.getModuleModel(id);
        if (found != null) {
            moduleModel = found;
        }
        
        if (moduleModel != null) {
            // Each attribute falls back to "-" on its own; for example, a module with no address
            // shows "-" there while its tel still shows as given.
            content = moduleModel.getModuleAttributeModel().getContent() == null ? "-"
                    : moduleModel.getModuleAttributeModel().getContent();
            tel = moduleModel.getModuleAttributeModel().getTel() == null ? "-"
                    : moduleModel.getModuleAttributeModel().getTel();
            address = moduleModel.getModuleAttributeModel().getAddress() == null ? "-"
                    : moduleModel.getModuleAttributeModel().getAddress();
            email = moduleModel.getModuleAttributeModel().getEmail() == null ? "-"
                    : moduleModel.getModuleAttributeModel().getEmail();
        }

        aboutPersonInfo.setText(content);
        aboutTel.setText(tel);
        aboutAddress.setText(address);
        aboutMessage.setText(email);

        // Without a module there is nothing to link or load, so the placeholder QR image set in
        // initViews stays.
        if (moduleModel == null) {
            return;
        }

        // The link colour is applied only when the flag equals "1". The listeners below are attached
        // whenever a module is known, but they act only under the same flag.
        if (moduleModel.getModuleAttributeModel().getTelClick().equals(
                AboutConstant.telClick)) {
            aboutTel.setTextColor(getResources().getColor(R.color.about_link));
        }
        if (moduleModel.getModuleAttributeModel().getEmailClick().equals(
                AboutConstant.emailClick)) {
            aboutMessage.setTextColor(getResources().getColor(
                    R.color.about_link));
        }

        // Both the text and its container take taps, so the whole row acts as the link; each call
        // replaces the listeners rather than adding more.
        aboutTel.setOnClickListener(new TelOnClickListener());
        aboutTelContainer.setOnClickListener(new TelOnClickListener());

        aboutMessage.setOnClickListener(new EmailOnClickListener());
        aboutEmailContainer.setOnClickListener(new EmailOnClickListener());

        loadBitmap(moduleModel.getModuleAttributeModel().getQRCode());
        
    }

    private void initViews() {
        aboutPersonInfo = (TextView) findViewById(R.id.aboutPersonInfo);
        aboutTel = (TextView) findViewById(R.id.aboutTel);
        aboutAddress = (TextView) findViewById(R.id.aboutAddress);
        aboutMessage = (TextView) findViewById(R.id.aboutMessage);
        aboutQRcode = (ImageView) findViewById(R.id.aboutQRCode);
        aboutEmailContainer = (RelativeLayout) findViewById(R.id.aboutEmailContainer);
        aboutTelContainer = (RelativeLayout) findViewById(R.id.aboutTelContainer);
        aboutQRcode.setImageDrawable(getResources().getDrawable(
                R.drawable.pic_list_unloaded));
    }

    private void loadBitmap(final String urlString) {
        
        Bitmap bitmap = null;
        // A non-null return is shown at once; otherwise the placeholder stays and the callback
        // sets the image when the loader delivers it.
        bitmap = asyncImageLoader.loadBitmap(urlString,new MCLibBitmapCallback() {
            @Override
            public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                // A null or recycled bitmap falls back to the placeholder instead of being drawn.
                if (imageBitmap != null && !imageBitmap.isRecycled()) {
                    if (imageBitmap.isRecycled()) {
                        aboutQRcode.setImageDrawable(getResources().getDrawable(R.drawable.pic_list_unloaded));
                    } else {
                        aboutQRcode.setImageBitmap(imageBitmap);
                    }
                } else {
                    aboutQRcode.setImageDrawable(getResources().getDrawable(R.drawable.pic_list_unloaded));
                }
            }
        });
        if ( bitmap == null) {
            aboutQRcode.setImageDrawable(getResources().getDrawable(R.drawable.pic_list_unloaded));
        } else {
            aboutQRcode.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Refreshes the title and data on each resume; on first start this repeats what onCreate
        // just did, because Android calls onResume right after onCreate.
        findInfoTitleView();
        initChangedDatas();
    }
    
    @Override
    protected void processExtraData(Intent intent) {

    }

    @Override
    protected void requestPluginLayout() {
        // This panel has no plugin area: its width is zero and it has no delegate.
        setPluginPanelWidthScale(0f);
        setShowPluginPanelDelegate(null);
    }

    @Override
    protected void initFunctionBar() {
        initFunctionBar(View.INVISIBLE, View.INVISIBLE);
        setBackEventDelegate(null);
    }

    /**
     * Rechecks the tel flag at tap time, because the listener is attached whatever the flag is;
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
     */
    class TelOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            
            if (moduleModel.getModuleAttributeModel().getTelClick().equals(AboutConstant.telClick)) {
                Uri uri = Uri.parse("tel:"
                        + moduleModel.getModuleAttributeModel().getTel());
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
            }
            
        }
    }

    /**
     * Follows the same pattern for email: ACTION_SENDTO with a mailto URI lets the user pick a
     * mail app with the module's address filled in.
     */
    class EmailOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            
            if (moduleModel.getModuleAttributeModel().getEmailClick().equals(AboutConstant.emailClick)) {
                Uri uri = Uri.parse("mailto:"
                        + moduleModel.getModuleAttributeModel().getEmail());
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(it);
            }
            
        }
    }

}
