/*
 * Base activity group that lays out a sliding screen: a navigation column, an info panel and an
 * optional plugin panel side by side inside one container wider than the screen.
 * initMultiplePanelLayout sizes each part from the screen width and the scale fields, then wires
 * the container and the info-plus-plugin panel to each other. Subclasses must call it once their
 * content view holds these ids. infoBoxState records which part is in view, and the back key, the
 * menu key and the show and hide methods choose their move from it. Delegates let the current page
 * handle back and the plugin panel, and counts stored through ShareDBUtil keep dismissed first-use
 * tips from returning.
 */
package com.brasanix.autogen.base.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.db.ShareDBUtil;
import com.brasanix.autogen.base.ui.delegate.BackEventDelegate;
import com.brasanix.autogen.base.ui.delegate.ShowPluginPanelDelegate;
import com.brasanix.autogen.base.widget.MCAllPanelContainer;
import com.brasanix.autogen.base.widget.MCInfoAndPulginPanelContainer;
import com.brasanix.autogen.util.DisplayUtil;

import java.util.List;

public abstract class AbstractMultiplePanelActivtyGroup extends ActivityGroup {

    // 功能栏
    public RelativeLayout functionLayout;
    private RelativeLayout goBackLayout;
    public ImageView backImageView;

    // 多板块容器布局
    public MCAllPanelContainer multiplePanelContainerLayout;
    public FrameLayout.LayoutParams multiplePanelContainerLayoutParams;

    // 导航布局
    public LinearLayout navLayout;
    public RelativeLayout.LayoutParams navLayoutParams;

    // 导航模糊层布局
    public RelativeLayout navShadeLayout;
    public RelativeLayout.LayoutParams navShadeLayoutParams;

    // 信息+插件布局容器 用于拖动效果
    public MCInfoAndPulginPanelContainer infoAndPulgPanle;
    public ViewGroup.MarginLayoutParams infoAndPulgPanleMarginParams;

    // 信息布局
    public RelativeLayout infoBoxLayout;
    public FrameLayout infoLayout;
    public ViewGroup.MarginLayoutParams infoMarginLayoutParams;

    // 信息模糊层布局
    public RelativeLayout infoShadeLayout;

    // 插件布局
    public FrameLayout pluginLayout;

    // 屏幕宽度
    public int screenWidth;

    // 各个板块的宽度百分比
    public float navDefaultWidthScale = 0.8f;
    /**
     * Scales are fractions of screenWidth: with 0.8, 1.0 and 0, the container is 1.8 screen
     * widths, the nav takes 0.8 and the info box takes a full screen.
     */
    public float infoBoxDefaultWidthScale = 1.0f;
    public float pluginDefaultWidthScale = 0f;
    // 当前插件的宽度百分比
    public float pluginCurrentWidthScale = 0f;

    // 插件展示的最大宽度百分比
    public float pluginMaxWidthScale = 0.8f;

    // 信息板块全屏
    public final int INFO_FULL_SCREEN = 0;
    // 导航与信息板块
    public final int NAV_AND_INFO = 1;
    // 信息与插件板块
    public final int INFO_AND_PLUGIN = -1;
    // The same states under the names the panel containers use: INFO_BOX leaves the nav shown
    // (panel margin MAX_X), NAV_BOX is the full-screen info panel (margin 0).
    public final int INFO_BOX = NAV_AND_INFO;
    public final int NAV_BOX = INFO_FULL_SCREEN;
    public final int PULGIN_BOX = INFO_AND_PLUGIN;
    // 信息板块当前状态
    public int infoBoxState = NAV_AND_INFO;

    /**
     * Cleared whenever the back image is made INVISIBLE; see setBackImageViewVisibility.
     */
    private BackEventDelegate backEventDelegate;
    public ShowPluginPanelDelegate showPluginPanelDelegate;

    public boolean goNav = false;

    private boolean flingEnable = false;

    private boolean hasPulgin = false;

    public boolean navTip = false;
    public boolean pulgTip = false;

    /**
     * Needs the layout with these ids already set as content. On a screen 1080 pixels wide:
     * container 1944, nav and its shade 864, info-plus-plugin panel 1080 with a left margin of 864
     * so it starts right of the nav, info box 1080, plugin 0.
     */
    public void initMultiplePanelLayout() {
        screenWidth = DisplayUtil.getTargetScreenWidth(getWindowManager());

        multiplePanelContainerLayout = (MCAllPanelContainer) this
                .findViewById(R.id.multiplePanelContainer);

        multiplePanelContainerLayoutParams = (FrameLayout.LayoutParams) multiplePanelContainerLayout
                .getLayoutParams();
        multiplePanelContainerLayoutParams.width = (int) (screenWidth * (navDefaultWidthScale
                + infoBoxDefaultWidthScale + pluginDefaultWidthScale));

        navLayout = (LinearLayout) this.findViewById(R.id.navLayout);
        navLayoutParams = (RelativeLayout.LayoutParams) navLayout
                .getLayoutParams();
        navLayoutParams.width = (int) (screenWidth * navDefaultWidthScale);

        navShadeLayout = (RelativeLayout) this.findViewById(R.id.navShadeLayout);
        navShadeLayoutParams = (RelativeLayout.LayoutParams) navShadeLayout
                .getLayoutParams();
        navShadeLayoutParams.width = (int) (screenWidth * navDefaultWidthScale);
        navShadeLayout.setVisibility(View.INVISIBLE);
        infoAndPulgPanle = (MCInfoAndPulginPanelContainer) this
                .findViewById(R.id.multiplePanel);
        infoAndPulgPanle.getLayoutParams().width = (int) (screenWidth * (infoBoxDefaultWidthScale
                + pluginDefaultWidthScale));

        infoAndPulgPanleMarginParams = (ViewGroup.MarginLayoutParams) infoAndPulgPanle
                .getLayoutParams();
        infoAndPulgPanleMarginParams.leftMargin = (int) (screenWidth * navDefaultWidthScale);

        infoBoxLayout = (RelativeLayout) this.findViewById(R.id.infoBoxLayout);
        infoBoxLayout.getLayoutParams().width = (int) (screenWidth * infoBoxDefaultWidthScale);

        infoLayout = (FrameLayout) this.findViewById(R.id.infoLayout);
        infoMarginLayoutParams = (ViewGroup.MarginLayoutParams) infoLayout
                .getLayoutParams();

        infoShadeLayout = (RelativeLayout) this
                .findViewById(R.id.infoShadeLayout);

        pluginLayout = (FrameLayout) this.findViewById(R.id.pluginLayout);
        pluginLayout.getLayoutParams().width = (int) (screenWidth * pluginDefaultWidthScale);

        initFunctionBar();
        // The container and the panel hold references to the nav pieces and to each other, so this
        // wiring must follow the lookups above.
        multiplePanelContainerLayout.setNavLayout(navLayout);
        multiplePanelContainerLayout.setInfoAndPulgPanle(infoAndPulgPanle);
        multiplePanelContainerLayout
                .setInfoAndPulgPanleMarginParams(infoAndPulgPanleMarginParams);
        multiplePanelContainerLayout.setNavShadeLayout(navShadeLayout);
        infoAndPulgPanle.setScreenWidth(screenWidth);
        infoAndPulgPanle
                .setMultiplePanelContainerLayout(multiplePanelContainerLayout);
        // Matches the left margin just set, which leaves the nav visible.
        infoBoxState = NAV_AND_INFO;
    }

    public void initFunctionBar() {
        functionLayout = (RelativeLayout) this
                .findViewById(R.id.functionLayout);

        goBackLayout = (RelativeLayout) this.findViewById(R.id.goBack);
        backImageView = (ImageView) this.findViewById(R.id.goBackImage);
        // Acts only when a back handler is set and the back image is visible; performClick first
        // runs the image's own click listener, then the delegate handles the event.
        goBackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (backEventDelegate != null
                        && backImageView.getVisibility() == View.VISIBLE) {
                    backImageView.performClick();
                    backEventDelegate.handleBackEvent();
                }
            }
        });

    }

    /**
     * Resizes the plugin panel and grows the container by the same amount. Zero also clears the
     * plugin delegate, and values above pluginMaxWidthScale are clamped. On a 1080-pixel screen,
     * 0.5 gives a plugin of 540 and a container of 2484; 0.9 is cut to 0.8, giving a plugin of
     * 864.
     */
    public void requestPluginLayoutWidth(float widthScale) {

        if (widthScale == 0) {
            setShowPluginPanelDelegate(null);
        } else if (widthScale > pluginMaxWidthScale) {
            widthScale = pluginMaxWidthScale;
        }

        pluginCurrentWidthScale = widthScale;
        multiplePanelContainerLayoutParams.width = (int) (screenWidth * (navDefaultWidthScale
                + infoBoxDefaultWidthScale + pluginCurrentWidthScale));

        pluginLayout.getLayoutParams().width = (int) (screenWidth * pluginCurrentWidthScale);

        // Both views are laid out again because their widths changed.
        this.multiplePanelContainerLayout.requestLayout();
        this.multiplePanelContainerLayout.invalidate();
        this.pluginLayout.requestLayout();
        this.pluginLayout.invalidate();

    }

    public ShowPluginPanelDelegate getShowPluginPanelDelegate() {
        return showPluginPanelDelegate;
    }

    public void setShowPluginPanelDelegate(
            ShowPluginPanelDelegate showPluginPanelDelegate) {
        this.showPluginPanelDelegate = showPluginPanelDelegate;
    }

    /**
     * Making the image INVISIBLE also drops the back handler, so a delegate must be set after the
     * image is shown; GONE leaves the handler in place.
     */
    public void setBackImageViewVisibility(int visibility) {
        backImageView.setVisibility(visibility);
        if (backImageView.getVisibility() == View.INVISIBLE) {
            backEventDelegate = null;
        }
    }

    public int getBackImageViewVisibility() {
        return backImageView.getVisibility();
    }

    /**
     * The info layout's bottom margin follows the bar: it uses the hidden dimension when the bar
     * is GONE or INVISIBLE and the normal one otherwise.
     */
    public void setFunctionBarVisibility(int visibility) {
        functionLayout.setVisibility(visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            infoMarginLayoutParams.bottomMargin = (int) getResources()
                    .getDimension(R.dimen.info_layout_hidden_bottom);
        } else {
            infoMarginLayoutParams.bottomMargin = (int) getResources()
                    .getDimension(R.dimen.info_layout_margin_bottom);
        }
    }

    public int getFunctionBarVisibility() {
        return functionLayout.getVisibility();
    }

    public BackEventDelegate getBackEventDelegate() {
        return backEventDelegate;
    }

    public void setBackEventDelegate(BackEventDelegate backEventDelegate) {
        this.backEventDelegate = backEventDelegate;
    }

    /**
     * Every branch reads infoBoxState, which within this class is only set in
     * initMultiplePanelLayout, so it must match what is on screen. From nav plus info, the
     * container moves the panel margin; from info plus plugin, the panel snaps to 0; when already
     * full screen, nothing happens.
     */
    public void showInfoFullScreen() {

        if (infoBoxState == NAV_AND_INFO) {
            multiplePanelContainerLayout
                    .setMarginPanelState(INFO_FULL_SCREEN, 0);
        } else if (infoBoxState == INFO_AND_PLUGIN) {
            infoAndPulgPanle.snapToScreen(0);
        }
    }

    public void showNavAndInfo() {
        multiplePanelContainerLayout.setMarginPanelState(NAV_AND_INFO, 0);
    }

    public void showPulgin() {
        // Uses -1, the same value as INFO_AND_PLUGIN, while hidePulgin uses 0, the value of
        // INFO_FULL_SCREEN.
        infoAndPulgPanle.snapToScreen(-1);
    }

    public void hidePulgin() {
        infoAndPulgPanle.snapToScreen(0);
    }

    /**
     * Back moves one level toward the nav. Plugin view goes to full-screen info; full-screen info
     * goes to the page's back handler if one is set, or else to nav plus info; nav plus info asks
     * whether to exit. Always returns true, so the key is consumed in every state.
     */
    public boolean backEvent() {

        if (infoBoxState == INFO_AND_PLUGIN) {
            showInfoFullScreen();
        } else if (infoBoxState == NAV_AND_INFO) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.exit))
                    .setIcon(R.drawable.info_icon2)
                    .setMessage(getString(R.string.sure_exit));
            builder.setPositiveButton(getString(R.string.sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            AutoGenApplication application = (AutoGenApplication) getApplication();
                            // Finishes the group registered in the application, reached through it
                            // instead of this.
                            application.getMultiplePanelActivtyGroup().finish();
                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                        }
                    });
            builder.show();
        } else if (infoBoxState == INFO_FULL_SCREEN) {
            if (backEventDelegate != null) {
                backEventDelegate.handleBackEvent();
            } else {
                showNavAndInfo();
            }

        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        // Menu pulls the panel back one step and is always consumed; the two checks run in turn
        // against the current state.
        if (keyCode == KeyEvent.KEYCODE_MENU) {

            if (infoBoxState == INFO_AND_PLUGIN) {
                hidePulgin();
            }
            if (infoBoxState == INFO_FULL_SCREEN) {
                showNavAndInfo();
            }

            result = true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = backEvent();
        } else {
            // Any other key gets the default handling.
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    // 关闭InPut
    public void closeInput() {
        // Hides the soft keyboard for every EditText registered with the application; a null or
        // empty list does nothing, and null entries are skipped.
        AutoGenApplication app = (AutoGenApplication) getApplication();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<EditText> editList = app.getEditTextList();
        if (editList != null && !editList.isEmpty()) {
            for (EditText e : editList) {
                if (e != null) {
                    imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
                }

            }
        }
    }

    // nav_tip
    public boolean showNavTip() {
        // A stored count of 0 means the tip was never closed, so it is shown and true is returned;
        // closeNavTip writes 1, after which it stays hidden.
        boolean result = false;
        int count = ShareDBUtil.getInstance(this).getNavTip();
        if (count == 0) {
            // Show tip in this nav
            result = true;
            LinearLayout tipView = (LinearLayout) findViewById(R.id.nav_tip);
            tipView.setVisibility(View.VISIBLE);
        }

        return result;
    }

    /**
     * Stores the dismissal as well as hiding the tip.
     */
    public void closeNavTip() {
        ShareDBUtil.getInstance(this).updateNavTip(1);
        LinearLayout tipView = (LinearLayout) findViewById(R.id.nav_tip);
        tipView.setVisibility(View.INVISIBLE);
        navTip = false;
    }

    public int getNavTipCount() {
        int count = ShareDBUtil.getInstance(this).getNavTip();
        return count;
    }

    // pulg_tip

    public boolean showPulgTip() {
        // Same rule as the nav tip, with its own stored count.
        boolean result = false;
        int count = ShareDBUtil.getInstance(this).getPulgTip();
        if (count == 0) {
            // Show tip in this pulg
            result = true;
            LinearLayout tipView = (LinearLayout) findViewById(R.id.pulg_tip);
            tipView.setVisibility(View.VISIBLE);
        }

        return result;
    }

    public void closePulgTip() {
        ShareDBUtil.getInstance(this).updatePulgTip(1);
        LinearLayout tipView = (LinearLayout) findViewById(R.id.pulg_tip);
        tipView.setVisibility(View.INVISIBLE);
        pulgTip = false;
    }

    /**
     * Hides the plugin tip for now without storing anything, so showPulgTip shows it again the
     * next time it is called.
     */
    public void closePulgTipInMoment() {
        LinearLayout tipView = (LinearLayout) findViewById(R.id.pulg_tip);
        tipView.setVisibility(View.INVISIBLE);
        pulgTip = false;
    }

    /**
     * True only while the plugin has a width above zero and a delegate; it is recomputed on every
     * call, so hasPulgin holds only the last answer.
     */
    public boolean isHasPulgin() {
        hasPulgin = false;
        if (pluginCurrentWidthScale > 0 && showPluginPanelDelegate != null) {
            hasPulgin = true;
        }
        return hasPulgin;
    }

    public boolean isFlingEnable() {
        return flingEnable;
    }

    public void setFlingEnable(boolean flingEnable) {
        this.flingEnable = flingEnable;
    }
}
