/*
 * Shows one bulletin at a time, with previous/next paging, a share button and a comment side
 * panel. Each onResume clears the ids and views, then fillData starts ObtainBulletinInfoTask with
 * id 0 and the refresh flag. The task reads from or fills bulletinHashMap and sets the current,
 * previous and next ids on the background thread. Its onPostExecute draws the bulletin, sets
 * button visibility and opens the comment panel through showPluginPanelDelegate. The paging
 * buttons run the same task without the refresh flag, so bulletins already seen come from the map.
 */
package com.brasanix.autogen.bulletin.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.model.BulletinModel;
import com.brasanix.autogen.base.service.BulletinService;
import com.brasanix.autogen.base.service.impl.BulletinServiceImpl;
import com.brasanix.autogen.base.ui.delegate.ShowPluginPanelDelegate;
import com.brasanix.autogen.comment.ui.activity.CommentListActivity;
import com.brasanix.autogen.util.StringUtil;
import com.brasanix.autogen.util.TouchUtil;
import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;

import java.util.HashMap;

public class BulletinActivity extends BaseInfoActivty {

    private ImageButton     prePageBtn;
    private ImageButton     nextPageBtn;
    private TextView        titleText;
    private TextView        timeText;
    private TextView        contentText;
    private ImageButton     repostBulletinBtn;
    private ImageButton     bulletinCommentBtn;
    /**
     * A value of 0 or less means nothing is loaded; fillData fetches only in that state, and
     * reSetData puts it back to 0 on every resume.
     */
    private int             currentBulletinId = 0;
    /**
     * Taken from the loaded model; a value of 0 or less hides the matching button and turns its
     * click into a no-op.
     */
    private int             preBulletinId;
    private int             nextBulletinId;
    private BulletinModel   currentBulletinModel;

    /**
     * Cache keyed by bulletin id, holding only models with an id above 0; reSetData leaves it
     * alone, so paging back within the same activity instance needs no network call.
     */
    private HashMap<Integer, BulletinModel> bulletinHashMap = new HashMap<Integer, BulletinModel>();

    /**
     * Passed as the task's second parameter; NEED_REFRESH forces a service fetch even when the id
     * is already cached.
     */
    private int             NEED_REFRESH = 1;
    private int             NO_NEED_REFRESH = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulletin_panel);
        findInfoTitleView();
        initLoadingBox();
        initBulletinWidgets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ids must be reset before fillData, because fillData only starts a load while
        // currentBulletinId is 0 or less.
        reSetData();
        reSetView();
        fillData();
    }

    private void initBulletinWidgets() {
        titleText = (TextView) findViewById(R.id.bulletinTitle);
        timeText = (TextView) findViewById(R.id.bulletinTime);
        contentText = (TextView) findViewById(R.id.bulletinContent);
        prePageBtn = (ImageButton) findViewById(R.id.bulletinPreContentBtn);
        nextPageBtn = (ImageButton) findViewById(R.id.bulletinNextContentBtn);
        repostBulletinBtn = (ImageButton) findViewById(R.id.bulletinRepostBtn);
        bulletinCommentBtn = (ImageButton) findViewById(R.id.bulletinCommentBtn);

        prePageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (preBulletinId > 0) {
                    new ObtainBulletinInfoTask().execute(preBulletinId, NO_NEED_REFRESH);
                }
            }
        });

        nextPageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nextBulletinId > 0) {
                    new ObtainBulletinInfoTask().execute(nextBulletinId, NO_NEED_REFRESH);
                }
            }
        });

        repostBulletinBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content;
                if(currentBulletinModel == null){
                    content = "";
                }else{
                    content = currentBulletinModel.getContent();
                }
                // With no model loaded, an empty string goes through getShareContent and the share
                // helper gets empty text and an empty URL.
                content = StringUtil.getShareContent(content);
                if (currentBulletinModel != null) {
                    MCShareLaunchShareHelper.shareContent(content, currentBulletinModel.getShareUrl(), "", BulletinActivity.this);
                } else {
                    MCShareLaunchShareHelper.shareContent("", "", "", BulletinActivity.this);
                }
            }
        });

        bulletinCommentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPulgin();
            }
        });

        // Widens the tap area of the two small image buttons by a width taken from a dimension
        // resource.
        int expandWidth = (int) getResources().getDimension(R.dimen.bulletin_img_expand_touch_width);
        TouchUtil.createTouchDelegate(repostBulletinBtn, expandWidth);
        TouchUtil.createTouchDelegate(bulletinCommentBtn, expandWidth);
    }

    @Override
    public void processExtraData(Intent intent) {

    }

    @Override
    public void requestPluginLayout() {
        // Registering the delegate here is what lets onPostExecute and the comment button open the
        // comment panel at 0.8 of the width.
        setPluginPanelWidthScale((float) 0.8);
        setShowPluginPanelDelegate(showPluginPanelDelegate);
    }

    private ShowPluginPanelDelegate showPluginPanelDelegate = new ShowPluginPanelDelegate() {

        @Override
        public void showPluginPanel() {

            // The comment panel receives the type "auto_bulletin", the bulletin id as a string, an
            // excerpt of the content and the share URL.
            Intent in = new Intent(getMultiplePanelActivtyGroup(), CommentListActivity.class);
            in.putExtra("commentType", "auto_bulletin");

            in.putExtra("objectId", "" + currentBulletinModel.getId());
            if (currentBulletinModel == null) {
                in.putExtra("content", "");
            } else {
                String content = currentBulletinModel.getContent();
                if (content != null) {
                    // Keeps the excerpt short: a 250-character content becomes its first 100
                    // characters plus "...", 103 in all.
                    if (content.length() > 100) {
                        content = content.substring(0, 100) + "...";
                    }
                } else {
                    content = "";
                }
                in.putExtra("content", content);
            }
            in.putExtra("addrPath", currentBulletinModel.getShareUrl());
            setPluginPanel(CommentListActivity.class.getName(), in);
        }
    };

    @Override
    public void initFunctionBar() {
        initFunctionBar(8, 4);
    }



    /**
     * 获取公告信息。<br>
     * 如果hashmap中已有该公告的信息则不需要从网络获取
     */
    private class ObtainBulletinInfoTask extends AsyncTask<Integer, Void, BulletinModel> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the old bulletin and hides every button before the fetch, so the paging
            // buttons cannot start a second load meanwhile.
            reSetView();
            showLoadingBox();
        }

        @Override
        protected BulletinModel doInBackground(Integer... param) {
            int bulletinId = param[0];
            int isNeedRefresh = param[1];
            BulletinModel bulletinModel = (BulletinModel) bulletinHashMap.get(bulletinId);
            // A cached model is reused unless the caller passed NEED_REFRESH, as fillData does.
            if (bulletinModel == null || isNeedRefresh == NEED_REFRESH) {
                BulletinService bulletinService = new BulletinServiceImpl(BulletinActivity.this);
                bulletinModel = bulletinService.getBulletin(bulletinId);
                // Only models with a positive id are cached. The requested id is replaced by the
                // returned one: fillData asks for id 0, the service returns model 12, so the map
                // gets key 12 and currentBulletinId becomes 12.
                if (bulletinModel != null && bulletinModel.getId() > 0) {
                    bulletinHashMap.put(bulletinModel.getId(), bulletinModel);
                    bulletinId = bulletinModel.getId();
                }
            }
            // On a null model or an id still 0 or less, the result is null and the previous and
            // next ids keep their values.
            if (bulletinModel == null || bulletinId <= 0) {
                bulletinModel = null;
            }else{
                currentBulletinId = bulletinId;
                preBulletinId = bulletinModel.getPreviousId();
                nextBulletinId = bulletinModel.getNextId();
            }
            return bulletinModel;
        }

        @Override
        protected void onPostExecute(BulletinModel bulletinModel) {
            hideLoadingBox();

            // On success, the comment panel is reopened for the newly shown bulletin each time one
            // loads.
            if (bulletinModel != null && bulletinModel.getId() > 0) {
                titleText.setText(bulletinModel.getTitle());
                timeText.setText(bulletinModel.getCreateTime());
                contentText.setText(bulletinModel.getContent());
                currentBulletinModel = bulletinModel;
                repostBulletinBtn.setVisibility(View.VISIBLE);
                bulletinCommentBtn.setVisibility(View.VISIBLE);
                showPluginPanelDelegate.showPluginPanel();
            }else{
                Toast.makeText(BulletinActivity.this, getString(R.string.bulletin_null), Toast.LENGTH_SHORT).show();
            }
            // Paging buttons are updated even after a failed load; right after a resume both ids
            // are 0, so both buttons stay hidden.
            if (preBulletinId > 0) {
                prePageBtn.setVisibility(View.VISIBLE);
            } else {
                prePageBtn.setVisibility(View.INVISIBLE);
            }
            if (nextBulletinId > 0) {
                nextPageBtn.setVisibility(View.VISIBLE);
            } else {
                nextPageBtn.setVisibility(View.INVISIBLE);
            }
            super.onPostExecute(bulletinModel);

        }

    }

    public void fillData() {
        // Skips the load when a bulletin is already current.
        if (currentBulletinId <= 0) {
            new ObtainBulletinInfoTask().execute(currentBulletinId, NEED_REFRESH);
        }
    }

    /**
     * Called from onResume and from each task's onPreExecute; hides all four buttons until a load
     * succeeds.
     */
    public void reSetView() {
        titleText.setText("");
        timeText.setText("");
        contentText.setText("");
        repostBulletinBtn.setVisibility(View.INVISIBLE);
        bulletinCommentBtn.setVisibility(View.INVISIBLE);
        prePageBtn.setVisibility(View.INVISIBLE);
        nextPageBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves bulletinHashMap and currentBulletinModel unchanged.
     */
    public void reSetData() {
        currentBulletinId = 0;
        preBulletinId = 0;
        nextBulletinId = 0;
    }

}
