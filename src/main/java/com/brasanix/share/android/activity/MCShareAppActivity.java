/*
 * Runs a share screen where the user writes a short message, optionally with an image and links,
 * and sends it to linked web sites, by SMS/MMS or by e-mail. Intent extras fill the text, image
 * path, URLs, user id and app key in onCreate, and initWidgets wires every button to its action.
 * Opening the site panel starts updateGridView, which loads the user's sites on a worker thread,
 * selects all of them, and hands the list to the grid adapter on the UI thread. Publishing runs
 * shareInfo, which uploads the image, posts the text to the selected site ids and closes the
 * activity. The site list is kept in a static field, so onResume can rebuild the grid from it
 * without reloading.
 */
package com.brasanix.share.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.android.model.MCShareSyncSiteModel;
import com.brasanix.android.model.MCShareUserSitesModel;
import com.brasanix.android.service.MCShareSyncSiteService;
import com.brasanix.android.service.impl.MCShareSyncSiteServiceImpl;
import com.brasanix.android.service.impl.helper.MCShareSyncSiteServiceHelper;
import com.brasanix.share.android.R;
import com.brasanix.share.android.activity.adapter.MCShareSitesAdapter;
import com.brasanix.share.android.activity.utils.MCShareImageHelper;
import com.brasanix.share.android.activity.utils.MCShareStringBundleUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MCShareAppActivity extends MCShareBaseActivity {
    private Button backBtn, sendShareBtn, refreshSyncBtn;
    private Button shareBtn;
    private Button addShareToTopicBtn;
    private Button addShareToBtn;
    private ImageView shareImageView;
    private EditText contentEditText;
    /**
     * Maximum message length in characters. The live counter and the check before publishing both
     * compare the text length against this value.
     */
    private int upperLimit = 140;
    private String shareAppContent, sharePic, shareUrl, smsUrl;
    private String appKey;
    private TextView sendBySmsText, sendByMailText;
    /**
     * Created when the activity is built, so it is tied to the main looper. Every runnable posted
     * to it, including those from worker threads, touches views on the UI thread.
     */
    private Handler mHandler = new Handler();
    private RelativeLayout shareSiteSelectorMaskLayer;
    private ImageButton closeBtn;
    private GridView siteGridView;
    private LinearLayout sendToBox;

    /**
     * -1 means the user is not known yet. In that case updateGridView asks the service for the
     * last user who shared, then replaces the value with the user id found on the loaded sites.
     */
    private int uid = -1;
    public TextView sendShareText, errorMsgText, upperLimitText;

    /**
     * Static, so it is shared by every instance of this activity and outlives it. It points to the
     * same list that updateGridView prepends with the -100 placeholder entry, so that entry is in
     * here too.
     */
    public static List<MCShareSyncSiteModel> userSyncSiteModelList;
    /**
     * Ids of the sites that will receive the post, stored as decimal strings. It is refilled on
     * the UI thread each time the grid is rebuilt, and shareInfo reads it when publishing.
     */
    public List<String> sitesSelected = new ArrayList<String>();
    /**
     * The list currently shown in the grid, placeholder included. It is assigned only inside the
     * runnable that updateGridView posts.
     */
    List<MCShareSyncSiteModel> sites;
    private String shareImageFilePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mc_share_share_status);
        // Each missing extra falls back to an empty string, so later code can use equals checks
        // without a null test. Only the image path is trimmed.
        shareAppContent = getIntent().getStringExtra("shareContent") == null ?
                "" : getIntent().getStringExtra("shareContent");
        sharePic = getIntent().getStringExtra("sharePic") == null ?
                "" : getIntent().getStringExtra("sharePic");
        shareUrl = getIntent().getStringExtra("shareUrl") == null ?
                "" : getIntent().getStringExtra("shareUrl");
        smsUrl = getIntent().getStringExtra("smsUrl") == null ?
                "" : getIntent().getStringExtra("smsUrl");
        shareImageFilePath = getIntent().getStringExtra("shareImageFilePath") == null ?
                "" : getIntent().getStringExtra("shareImageFilePath").trim();

        // If the caller gives no source link, the default one from resources is used. It is
        // appended to SMS and e-mail text.
        if (smsUrl == null || smsUrl.equals("")) {
            smsUrl = getResources().getString(R.string.mc_share_sms_mail_url);
        }

        // A caller that passes no uid leaves it at -1, which updateGridView resolves from stored
        // data.
        uid = getIntent().getIntExtra("uid", -1);
        String appKeyIn = getIntent().getStringExtra("appKey");
        if (appKeyIn == null || "".equals(appKeyIn)) {
            appKey = getResources().getString(R.string.mc_share_app_key);
        } else {
            appKey = appKeyIn;
        }

        // The progress box must exist before any site loading starts, because openSelectSitePanel
        // shows it and updateGridView hides it. It stays hidden until the first load.
        initProgressBox();
        initWidgets();
        hideProgressBar();
    }


    private void initWidgets() {
        backBtn = (Button) findViewById(R.id.mcShareBackBtn);
        shareBtn = (Button) findViewById(R.id.mcSharePublishBtn);
        addShareToBtn = (Button) findViewById(R.id.mcShareToBtn);
        sendShareText = (TextView) findViewById(R.id.mcShareSendByWeb);
        sendBySmsText = (TextView) findViewById(R.id.mcShareSendBySms);
        sendByMailText = (TextView) findViewById(R.id.mcShareSendByEmail);
        sendToBox = (LinearLayout) findViewById(R.id.mcShareSendToBox);
        addShareToTopicBtn = (Button) findViewById(R.id.mcShareToTopicBtn);
        contentEditText = (EditText) findViewById(R.id.mcShareContentEditText);
        upperLimitText = (TextView) findViewById(R.id.mcShareWordsUpperLimit);
        errorMsgText = (TextView) findViewById(R.id.mcShareErrorMsg);
        shareImageView = (ImageView) findViewById(R.id.mcShareImageView);
        shareSiteSelectorMaskLayer = (RelativeLayout) findViewById(R.id.mcShareSiteSelectorMaskLayer);
        closeBtn = (ImageButton) findViewById(R.id.mcShareClsBtn);
        siteGridView = (GridView) findViewById(R.id.mcShareSitesGridView);
        sendShareBtn = (Button) findViewById(R.id.mcShareSendShareBtn);
        refreshSyncBtn = (Button) findViewById(R.id.mcShareRefreshSyncSiteBtn);

        //set image
        if ((shareImageFilePath != null) && (!"".equals(shareImageFilePath))) {
            // The bitmap is decoded through the helper with a factor of 50 rather than at full
            // size. A null result (for example, an unreadable file) simply leaves the image view
            // without a background.
            Bitmap bitmap = MCShareImageHelper.compressBitmap(shareImageFilePath, 50);
            if (bitmap != null) {
                shareImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }

        if ((shareAppContent != null) && (!"".equals(shareAppContent))) {
            contentEditText.setText(shareAppContent);
        }

        // On start the counter shows the full limit, e.g. 140 characters left. After that, only
        // the text watcher updates it.
        String[] formatArgs = new String[1];
        formatArgs[0] = "" + upperLimit;
        upperLimitText.setText(MCShareStringBundleUtil.resolveString(R.string.mc_share_words_left,
                formatArgs, this));

        /*
         * Set listener on the mask layer(for select sites)
         */
        shareSiteSelectorMaskLayer.setOnClickListener(new OnClickListener() {
            // The empty handler makes the mask layer consume clicks, so touches on the open site
            // panel do not reach the form beneath it.
            public void onClick(View v) {
            }
        });

        /*
         * Set listener on the close button(on the site selecting panel)
         */
        closeBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The close animation hides the panel when it ends. The mask's click handler is
                // removed at the same time.
                clsSelectSitePanel();
                shareSiteSelectorMaskLayer.setOnClickListener(null);
            }
        });

        /*
         * Set listener on the add #topic# button
         */
        addShareToTopicBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // A placeholder topic wrapped in '#' is inserted at the cursor, and only the text
                // between the hashes is selected so the user can type over it. Example: topic text
                // of 4 characters gives a 6-character string; with the cursor at 10 it fills
                // 10..15 and the selection is 11..15, covering the 4 inner characters.
                String defaultString = "#" + getResources().getString(R.string.mc_share_input_topic) + "#";
                int cursorPos = contentEditText.getSelectionStart();

                int startPos = cursorPos + 1;
                int endPos = cursorPos + defaultString.length() - 1;

                contentEditText.getText().insert(cursorPos, defaultString);
                contentEditText.setSelection(startPos, endPos);
            }
        });

        /*
         * Set listener on the back button
         */
        backBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The soft keyboard is closed before finishing so it does not stay on screen over
                // the previous activity.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);

                finish();
            }
        });

        /*
         * Set listener on the share button
         */
        shareBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The publish button toggles the row of send options (web, SMS, mail) between
                // visible and invisible.
                if (sendToBox.getVisibility() == View.VISIBLE) {
                    hideSendToBox();
                } else {
                    showSendToBox();
                }
            }
        });


        /*
         * Set listener on the send by web text button
         */
        sendShareText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Choosing the web option hides the send options and opens the site selection
                // panel. That panel loads the sites and shows the progress box while loading.
                hideSendToBox();
                openSelectSitePanel();
            }
        });

        /**
         * Set listener on the share button(on the site selecting panel).
         */
        sendShareBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String content = contentEditText.getText().toString();
                // Empty text is not sent. The hint is replaced with a red prompt instead.
                if (content == null || content.equals("")) { // Invalid input

                    contentEditText.setHint(R.string.mc_share_say_something);
                    contentEditText.setHintTextColor(getResources().getColor(R.color.mc_share_red));

                } else {
                    // Check whether the content is too long
                    if (upperLimit - contentEditText.getText().length() < 0) {

                        String[] formatArgs = new String[1];
                        formatArgs[0] = "" + upperLimit;
                        upperLimitText.setText(MCShareStringBundleUtil.resolveString(R.string.mc_share_publish_words_tip,
                                formatArgs, MCShareAppActivity.this));
                    } else {
                        shareInfo(content);
                    }
                }
            }
        });

        /*
         * Set listener on the send by sms button
         */
        sendBySmsText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                hideSendToBox();
                // The message body is the edited text, followed by the share link and then the
                // source link. Each is added only if non-blank, e.g. "Hi <addr> u <from> s".
                String content = "";
                if (contentEditText.getText().toString() == null) {
                    content = "";
                } else {
                    content = contentEditText.getText().toString();
                }

                if (shareUrl != null && !"".equals(shareUrl.trim())) {
                    content += (" " + getResources().getString(R.string.mc_share_content_addr) + " " + shareUrl);
                }

                if (smsUrl != null && !"".equals(smsUrl.trim())) {
                    content += (" " + getResources().getString(R.string.mc_share_content_from) + " " + smsUrl);
                }

                if ((shareImageFilePath != null) && (!"".equals(shareImageFilePath))) {
                    // With an image the message has to go as MMS. The code checks whether the
                    // stock MMS compose screen can be resolved. If it can, the intent targets it
                    // directly. If not, a plain ACTION_SEND lets the system pick an app.
                    boolean isMmsActivityExist = true;
                    Intent mmsTestIntent = new Intent();
                    mmsTestIntent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
                    if (null == MCShareAppActivity.this.getPackageManager().resolveActivity(mmsTestIntent, 0)) {
                        isMmsActivityExist = false;
                    }

                    Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
                    if (isMmsActivityExist) {
                        intent1.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
                    }
                    // The text goes in both "subject" and "sms_body", and the image is attached as
                    // a file URI stream.
                    intent1.putExtra("subject", content);
                    intent1.putExtra("sms_body", content);
                    intent1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareImageFilePath)));
                    intent1.setType("image/jpeg");
                    startActivity(intent1);
                } else {
                    // Without an image, a plain SMS compose intent is used, with an empty smsto:
                    // recipient and the body prefilled.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent intent;
                    intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", content);
                    startActivity(intent);
                }
            }
        });

        /*
         * Set listener on the send by mail button
         */
        sendByMailText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                hideSendToBox();
                // The text, share link and source link are combined exactly as in the SMS handler.
                String content = "";
                if (contentEditText.getText().toString() == null) {
                    content = "";
                } else {
                    content = contentEditText.getText().toString();
                }

                if (shareUrl != null && !"".equals(shareUrl.trim())) {
                    content += (" " + getResources().getString(R.string.mc_share_content_addr) + " " + shareUrl);
                }

                if (smsUrl != null && !"".equals(smsUrl.trim())) {
                    content += (" " + getResources().getString(R.string.mc_share_content_from) + " " + smsUrl);
                }

                // One ACTION_SEND intent carries the text. When an image path is set, the file is
                // attached as a stream and the type changes from text/plain.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);

                if ((shareImageFilePath != null) && (!"".equals(shareImageFilePath))) {
                    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareImageFilePath)));
                    emailIntent.setType("img/jpg");
                } else {
                    emailIntent.setType("text/plain");
                }

                startActivity(emailIntent);
            }
        });

        /*
         * Set listener on the edit text box
         */
        contentEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The update is posted instead of run inline, so the counter is recomputed from
                // the field's text after the edit has been applied.
                mHandler.post(new Runnable() {
                    public void run() {
                        // A negative remainder means the text is over the limit. For example, 150
                        // characters give -10, shown in red, while 0 or more is shown in black.
                        int wordsLeft = upperLimit - contentEditText.getText().length();
                        // update upper limit text view
                        if (wordsLeft < 0) {
                            upperLimitText.setTextColor(getResources().getColor(R.color.mc_share_red));
                        } else {
                            upperLimitText.setTextColor(getResources().getColor(R.color.mc_share_black));
                        }
                        String[] formatArgs = new String[1];
                        formatArgs[0] = "" + wordsLeft;
                        upperLimitText.setText(MCShareStringBundleUtil.resolveString(R.string.mc_share_words_left,
                                formatArgs, MCShareAppActivity.this));
                    }
                });
            }
        });

        /*
         * Set listener on the add @ button
         */
        addShareToBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // An '@' is inserted at the cursor and the cursor is moved just after it, ready
                // for a name.
                int cursorPos = contentEditText.getSelectionStart();
                int startPos = cursorPos + 1;

                contentEditText.getText().insert(cursorPos, "@");
                contentEditText.setSelection(startPos);
            }
        });

        /*
         * Set listener on refresh sync button
         */
        refreshSyncBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The refresh button forces a reload from the server and skips the local cache.
                // The panel is rebuilt without the opening animation.
                Toast.makeText(MCShareAppActivity.this, R.string.mc_share_sync_bind_sites, Toast.LENGTH_SHORT).show();
                updateGridView(false, true);
            }
        });
    }


    private void showSendToBox() {
        // The visibility change is posted to the UI handler. INVISIBLE is used, so the row keeps
        // its layout space while hidden.
        mHandler.post(new Runnable() {
            public void run() {
                sendToBox.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideSendToBox() {
        mHandler.post(new Runnable() {
            public void run() {
                sendToBox.setVisibility(View.INVISIBLE);
            }
        });
    }


    private void openSelectSitePanel() {
        // The progress box stays up until the runnable posted at the end of updateGridView hides
        // it.
        showProgressBar();

        mHandler.post(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);

                // The panel opens with the grow animation and reads the site list from local
                // storage when possible; it does not force a reload.
                updateGridView(true, false);
            }
        });
    }

    private void clsSelectSitePanel() {
        // View animations do not change visibility. That is why the listener sets the mask
        // INVISIBLE when the 400 ms shrink ends; without it the panel would reappear.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.mc_share_shrink_to_middle);
        anim.setDuration(400);
        anim.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                mHandler.post(new Runnable() {
                    public void run() {
                        shareSiteSelectorMaskLayer.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        shareSiteSelectorMaskLayer.startAnimation(anim);
    }

    private void updateGridView(final boolean isAnim, final boolean isForceReload) {
        // Loading runs on a new thread because it may call the service over the network. All view
        // and selection changes are passed back through mHandler.
        Thread thread = new Thread() {
            public void run() {
                MCShareSyncSiteService syncSiteService = new MCShareSyncSiteServiceImpl(MCShareAppActivity.this);
                if (uid < 0) {
                    uid = syncSiteService.getShareLastUser();
                }

                final List<MCShareSyncSiteModel> loadedSites;
                // The server is asked when a reload is forced or no valid user is known. Otherwise
                // the bound-site JSON saved locally is parsed, and the server is used only when
                // nothing is saved.
                if (isForceReload || uid <= 0) {
                    loadedSites = syncSiteService.getAllSyncSites(uid, appKey,
                            getResources().getString(R.string.mc_share_domain_url), false);
                } else {
                    //get bind site from local
                    MCShareUserSitesModel siteModelLocal = syncSiteService.getAllSitesLocally(uid);
                    if (siteModelLocal != null) {
                        loadedSites = MCShareSyncSiteServiceHelper.getSyncSiteModelList(uid, siteModelLocal.getBindSiteListJson());

                    } else {
                        loadedSites = syncSiteService.getAllSyncSites(uid, appKey,
                                getResources().getString(R.string.mc_share_domain_url), false);
                    }
                }

                final List<String> loadedSelected = new ArrayList<String>();
                // A single entry with a site id of zero or less means no usable site setup. Its
                // user id is kept, and the list is emptied so no site is shown or selected.
                if ((loadedSites.size() == 1) && (loadedSites.get(0).getSiteId() <= 0)) { // sync site config is invalid
                    uid = loadedSites.get(0).getUserId();
                    loadedSites.clear();
                } else {
                    // Every loaded site starts out selected. The uid takes the user id of each
                    // site in turn, so the last one sets it.
                    for (MCShareSyncSiteModel syncSiteModel : loadedSites) {
                        loadedSelected.add(syncSiteModel.getSiteId() + "");
                        uid = syncSiteModel.getUserId();
                    }
                }

                // Only a positive uid is saved as the last sharing user. That saved value is what
                // the uid < 0 lookup above reads next time.
                if (uid > 0) {
                    syncSiteService.addOrUpdateShareLastUser(uid);
                }
                // The static list and the grid share this list object. The placeholder added next
                // therefore shows up in both, which is why showCacheGridView skips id -100.
                userSyncSiteModelList = loadedSites;

                // The placeholder with id -100 and an empty name is always put first in the grid.
                // It is not added to loadedSelected, so it is never a share target.
                MCShareSyncSiteModel syncSiteModel = new MCShareSyncSiteModel();
                syncSiteModel.setSiteId(-100);
                syncSiteModel.setSiteName("");
                loadedSites.add(0, syncSiteModel);
                mHandler.post(new Runnable() {
                    public void run() {
                        sites = loadedSites;
                        sitesSelected.clear();
                        sitesSelected.addAll(loadedSelected);
                        shareSiteSelectorMaskLayer.setVisibility(View.VISIBLE);
                        if (isAnim) {
                            Animation anim = AnimationUtils.loadAnimation(MCShareAppActivity.this,
                                    R.anim.mc_share_grow_from_middle);
                            anim.setDuration(200);
                            shareSiteSelectorMaskLayer.startAnimation(anim);
                        }

                        // Each grid item is a one-entry map from site name to site id. The adapter
                        // also gets the model list, user, app key and handler.
                        ArrayList<HashMap<String, Integer>> sitesHashList = new ArrayList<HashMap<String, Integer>>();
                        HashMap<String, Integer> hashMap;
                        for (int i = 0; i < sites.size(); i++) {
                            hashMap = new HashMap<String, Integer>();

                            hashMap.put(sites.get(i).getSiteName(), sites.get(i).getSiteId());
                            sitesHashList.add(hashMap);
                        }
                        MCShareSitesAdapter adapter = new MCShareSitesAdapter(MCShareAppActivity.this, sitesHashList,
                                R.layout.mc_share_widget_site_grid_item, new String[]{},
                                new int[]{}, uid, appKey, sites, mHandler);
                        siteGridView.setAdapter(adapter);
                        hideProgressBar();
                    }
                });
            }
        };

        thread.start();
    }

    private void shareInfo(final String content) {
        // The button is disabled at once, so a second tap cannot start a second publish. It is
        // enabled again only on the empty-selection path.
        sendShareBtn.setEnabled(false);
        if (sitesSelected.isEmpty()) {
            mHandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(MCShareAppActivity.this, R.string.mc_share_select_at_least_one,
                            Toast.LENGTH_LONG).show();

                    sendShareBtn.setEnabled(true);
                }
            });
        } else {
            Toast.makeText(this, R.string.mc_share_sharing, Toast.LENGTH_LONG).show();
            // The selection is copied before the worker starts. Changes on the UI thread to
            // sitesSelected after this point do not affect this post.
            final List<String> selectedIds = new ArrayList<String>(sitesSelected);

            Thread thread = new Thread() {
                public void run() {
                    MCShareSyncSiteService syncSiteService = new MCShareSyncSiteServiceImpl(MCShareAppActivity.this);
                    // When an image path is set, the image is uploaded first and sharePic is
                    // replaced with the returned value. A null upload result clears sharePic, so
                    // the post goes out without a picture.
                    if (shareImageFilePath != null && !"".equals(shareImageFilePath)) {
                        String sharePicTemp = syncSiteService.uploadImage(uid, shareImageFilePath, appKey,
                                getResources().getString(R.string.mc_share_domain_image_url));
                        if (sharePicTemp != null) {
                            sharePic = sharePicTemp;
                        } else {
                            sharePic = "";
                        }
                    }


                    // The ids are joined with a comma before and after each one. For example,
                    // ["3","7"] becomes ",3,7,", and an empty list would stay ",".
                    String ids = ",";
                    for (String siteId : selectedIds) {
                        ids = ids + siteId + ",";
                    }

                    final String rs = syncSiteService.shareInfo(uid, content, sharePic, ids, shareUrl, appKey,
                            getResources().getString(R.string.mc_share_domain_url));
                    mHandler.post(new Runnable() {
                        public void run() {
                            // Only the exact result string "rs_succ" counts as success. Any other
                            // value, null included, shows the failure message.
                            if ("rs_succ".equals(rs)) {
                                Toast.makeText(MCShareAppActivity.this,
                                        R.string.mc_share_share_succ, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MCShareAppActivity.this,
                                        R.string.mc_share_share_fail, Toast.LENGTH_LONG).show();
                            }
                            shareImageFilePath = null;
                        }
                    });
                }
            };
            thread.start();

            // The activity finishes right after the worker starts and does not wait for the upload
            // or the post. The result toast is posted through mHandler when the worker is done.
            finish();
        }
    }

    private void showCacheGridView() {
        // All sites in the static list, except the -100 placeholder, are selected again, matching
        // the default after a fresh load.
        sitesSelected.clear();
        for (MCShareSyncSiteModel syncSiteModel : userSyncSiteModelList) {
            if (syncSiteModel.getSiteId() != -100) {
                sitesSelected.add(syncSiteModel.getSiteId() + "");
            }
        }
        ArrayList<HashMap<String, Integer>> sitesHashList = new ArrayList<HashMap<String, Integer>>();
        HashMap<String, Integer> hashMap;
        for (int i = 0; i < userSyncSiteModelList.size(); i++) {
            hashMap = new HashMap<String, Integer>();

            hashMap.put(userSyncSiteModelList.get(i).getSiteName(), userSyncSiteModelList.get(i).getSiteId());
            sitesHashList.add(hashMap);
        }
        // Unlike updateGridView, this runs directly on the calling thread. It builds the adapter
        // from the static list itself, placeholder included.
        MCShareSitesAdapter adapter = new MCShareSitesAdapter(MCShareAppActivity.this, sitesHashList,
                R.layout.mc_share_widget_site_grid_item, new String[]{},
                new int[]{}, uid, appKey, userSyncSiteModelList, mHandler);
        siteGridView.setAdapter(adapter);

        MCShareSyncSiteService syncSiteService = new MCShareSyncSiteServiceImpl(MCShareAppActivity.this);
        // The current static list, serialized as JSON, is written back as the user's locally bound
        // sites. The next non-forced load in updateGridView reads it.
        syncSiteService.addOrUpdateBindSiteLocally(uid,
                MCShareSyncSiteServiceHelper.buildSiteJsonStr(userSyncSiteModelList));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // When the user comes back with the site panel open, the grid and selection are rebuilt
        // from the static list with no new load.
        if (shareSiteSelectorMaskLayer.getVisibility() == View.VISIBLE) {
            showCacheGridView();
        }
    }

    @Override
    public Handler getCurrentHandler() {
        return mHandler;
    }
}
