/*
 * Base for the community screens: the window title, a header with the login user's photo, nickname
 * and mood, the bottom navigation bar with its more menu and message box, and the system message
 * overlay. A subclass calls the init methods from onCreate after setContentView, since each one
 * looks up views of that layout; initNavBottomBar sets currentNavItem, which the bar and menu
 * click handlers compare against. The heartbeat receiver, registered on each start, first stores
 * the system messages of a broadcast and then lets the base receiver update the message box
 * through MsgNotificationIconDelegateImpl, which posts every change to a handler. A new photo
 * comes from the header's context menu, either through onActivityResult and an upload on a worker
 * thread or through the packaged face dialog. The system message list and the set of ids already
 * shown are static, so they carry over between screens.
 */
package com.brasanix.lib.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.android.model.MCLibSysMsgModel;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.utils.MCLibIOUtil;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.constants.MCLibConstantGender;
import com.brasanix.lib.android.constants.MCLibResourceConstant;
import com.brasanix.lib.android.constants.MCLibUpdateUserPhotoTypes;
import com.brasanix.lib.android.ui.activity.adapter.MCLibBaseSimpleAdapter;
import com.brasanix.lib.android.ui.activity.contextmenu.MCLibUpdateUserPhotoContextMenu;
import com.brasanix.lib.android.ui.activity.receiver.MCLibMsgNotificationReceiver;
import com.brasanix.lib.android.ui.delegate.MCLibMsgNotificationIconDelegate;
import com.brasanix.lib.android.ui.delegate.impl.MCLibPublishMoodDelegateImpl;
import com.brasanix.lib.android.ui.delegate.impl.MCLibSendFeedbackDelegateImpl;
import com.brasanix.lib.android.ui.delegate.impl.MCLibUpdateUserPhotoDelegateImpl;
import com.brasanix.lib.android.ui.dialog.MCLibPublishWordsDialog;
import com.brasanix.lib.android.utils.MCLibImageLoader;
import com.brasanix.lib.android.utils.MCLibImageUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Base of the community screens: window title, login user header, bottom navigation bar with the
 * message box and the "more" menu, and the system message overlay fed by the heartbeat.
 */
public abstract class MCLibUIBaseActivity extends MCLibAbstractBaseActivity {

    /**
     * Bottom bar items, in the order of the bar; 103 is the "more" menu, which holds the download
     * manager.
     */
    public static final int NAV_COMMUNITY    = 100;
    public static final int NAV_EVENT        = 101;
    public static final int NAV_FRIENDS      = 102;
    public static final int NAV_MORE         = 103;
    public static final int NAV_CHAT_SESSION = 104;

    /**
     * Read by MCLibMsgNotificationReceiver; null until the bottom bar is built.
     */
    public TextView                          msgNotificationText;
    protected View                           msgNotificationBox;
    protected ImageView                      msgNotificationImage;
    protected ImageView                      userPhotoImageView;
    private View                             moreMenuBox;
    /**
     * Set by initNavBottomBar; no screen opens its own item from the bar.
     */
    private int                              currentNavItem;
    /**
     * The notification type whose icon the message box shows now; a tap on the box opens it.
     */
    private String                           shownMsgType   = MCLibMsgNotificationReceiver.CURRENT_TYPE_MSG;

    private View                             sysMsgMaskLayer;
    private View                             sysMsgBox;
    private TextView                         sysMsgTitleText;
    private TextView                         sysMsgContentText;
    private TextView                         sysMsgCountText;
    /**
     * Index into sysMsgList of the message on screen; the previous and next buttons keep it
     * between 0 and size minus 1.
     */
    private int                              currentSysMsgIndex;

    /**
     * The last system messages of the heartbeat, shared by every screen; each message pops up
     * once by itself and stays reachable through the message box.
     */
    private static List<MCLibSysMsgModel>    sysMsgList     = new ArrayList<MCLibSysMsgModel>();
    /**
     * Ids of system messages that have already popped up; this code only adds to it, so a message
     * pops up by itself at most once per process, even after the list is replaced.
     */
    private static HashSet<Long>             shownSysMsgIds = new HashSet<Long>();

    /**
     * File name under the local image directory; each new photo overwrites the previous one.
     */
    private static final String              USER_PHOTO_FILE = "mc_lib_user_photo.jpg";

    /**
     * The handler of the UI thread, used by the receivers and the background calls.
     */
    public abstract Handler getCurrentHandler();

    /**
     * Set the window title; runs after setContentView, so it requests no window feature.
     */
    protected void initWindowTitle() {
        // The title string takes the app's label as its argument.
        setTitle(getResources().getString(R.string.mc_lib_community_title,
                getApplicationInfo().loadLabel(getPackageManager())));
    }

    /**
     * Init the system message overlay; it stays hidden until the heartbeat brings messages.
     */
    protected void initSysMsgWidgets() {
        sysMsgMaskLayer = findViewById(R.id.mcLibSysMsgMaskLayer);
        sysMsgBox = findViewById(R.id.mcLibSysMsgBox);
        sysMsgTitleText = (TextView) findViewById(R.id.mcLibSysMsgTitleText);
        sysMsgContentText = (TextView) findViewById(R.id.mcLibSysMsgContentText);
        sysMsgCountText = (TextView) findViewById(R.id.mcLibSysMsgCountText);
        ImageButton clsBtn = (ImageButton) findViewById(R.id.mcLibSysMsgClsBtn);
        ImageButton previousBtn = (ImageButton) findViewById(R.id.mcLibSysMsgPreviousBtn);
        ImageButton nextBtn = (ImageButton) findViewById(R.id.mcLibSysMsgNextBtn);
        // The overlay starts hidden; showSysMsgPanel makes it visible.
        sysMsgMaskLayer.setVisibility(View.GONE);

        clsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sysMsgMaskLayer.setVisibility(View.GONE);
            }
        });
        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first message the button does nothing, so updateSysMsg never gets a
                // negative index.
                if (currentSysMsgIndex > 0) {
                    updateSysMsg(currentSysMsgIndex - 1);
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound uses the current list size, which a newer broadcast may have changed
                // while the panel is open.
                if (currentSysMsgIndex < sysMsgList.size() - 1) {
                    updateSysMsg(currentSysMsgIndex + 1);
                }
            }
        });
    }

    /**
     * Show the system messages from the first one.
     */
    protected void showSysMsgPanel() {
        // Returns quietly when initSysMsgWidgets has not run or no message has arrived yet.
        if (sysMsgMaskLayer == null || sysMsgList.isEmpty()) {
            return;
        }
        updateSysMsg(0);
        sysMsgMaskLayer.setVisibility(View.VISIBLE);
        sysMsgBox.startAnimation(AnimationUtils.loadAnimation(this, R.anim.mc_lib_sys_msg_box_show));
    }

    private void updateSysMsg(int index) {
        currentSysMsgIndex = index;
        MCLibSysMsgModel model = sysMsgList.get(index);
        sysMsgTitleText.setText(model.getTime());
        sysMsgContentText.setText(model.getContent());
        // For example, the second of three messages shows "2/3".
        sysMsgCountText.setText((index + 1) + "/" + sysMsgList.size());
    }

    /**
     * Keep the system messages of a heartbeat broadcast; the panel opens when one of them has not
     * been shown yet.
     */
    @SuppressWarnings("unchecked")
    private void receiveSysMsgs(Intent intent) {
        // Reads the list under the heartbeat's key; a missing or empty list keeps the previous
        // messages.
        List<MCLibSysMsgModel> list = (List<MCLibSysMsgModel>) intent.getSerializableExtra(MCLibHeartBeatOSService.SYS_MSG_LIST);
        if (list == null || list.isEmpty()) {
            return;
        }
        // The shared list is replaced as a whole, so the panel shows only the newest heartbeat's
        // messages.
        sysMsgList = list;
        boolean hasNewMsg = false;
        for (MCLibSysMsgModel model : list) {
            // add returns true only for an id not seen before, so a single unseen message is
            // enough to open the panel: with ids 1 and 2 already shown, a list of 1, 2 and 3 opens
            // it once.
            if (shownSysMsgIds.add(model.getId())) {
                hasNewMsg = true;
            }
        }
        if (hasNewMsg) {
            // Posted through the subclass's handler, so the panel is shown on the UI thread.
            getCurrentHandler().post(new Runnable() {
                @Override
                public void run() {
                    showSysMsgPanel();
                }
            });
        }
    }

    /**
     * Init the header with the app icon and the login user's photo, nickname and mood. A tap on
     * the photo opens the menu to change it.
     */
    protected void initLoginUserHeader() {
        ImageView appIcon = (ImageView) findViewById(R.id.mcLibBPAppIcon);
        appIcon.setBackgroundDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        TextView userNameText = (TextView) findViewById(R.id.mcLibUserNameTextView);
        TextView userMoodText = (TextView) findViewById(R.id.mcLibUserMoodTextView);
        userPhotoImageView = (ImageView) findViewById(R.id.mcLibUserPhotoImageView);

        MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(this);
        MCLibUserInfo user = userInfoService.getLoginUser();
        // Without a login user, only the default face is shown.
        if (user != null) {
            userNameText.setText(user.getNickName());
            // A missing or empty mood shows the placeholder text.
            if (user.getEmotionWords() == null || user.getEmotionWords().equals("")) {
                userMoodText.setText(R.string.mc_lib_mood_empty);
            } else {
                userMoodText.setText(user.getEmotionWords());
            }
            // The user's image goes into the header view, with mc_lib_face_u0 as the default face
            // resource and the subclass's handler passed along.
            MCLibImageUtil.updateImage(userPhotoImageView, user.getImage(), this, R.drawable.mc_lib_face_u0, getCurrentHandler());
        } else {
            userPhotoImageView.setBackgroundResource(R.drawable.mc_lib_face_u0);
        }

        // onContextItemSelected handles the items whose ids are MCLibUpdateUserPhotoTypes values.
        userPhotoImageView.setOnCreateContextMenuListener(new MCLibUpdateUserPhotoContextMenu());
        userPhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap opens the same menu as a long press.
                openContextMenu(v);
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MCLibUpdateUserPhotoTypes.TAKE_PHOTO:
            // The menu item id is used as the request code, so onActivityResult can tell where the
            // image came from; the camera's image is read from the "data" extra.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), MCLibUpdateUserPhotoTypes.TAKE_PHOTO);
            return true;
        case MCLibUpdateUserPhotoTypes.SELECT_LOCAL_PHOTO:
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, MCLibUpdateUserPhotoTypes.SELECT_LOCAL_PHOTO);
            return true;
        case MCLibUpdateUserPhotoTypes.SELECT_PACKAGED_PHOTO:
            // Packaged faces need no activity result, since the dialog handles the choice itself.
            showPackagedPhotoDialog();
            return true;
        default:
            return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored without any message.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        // The camera's bitmap comes from the extras, while a picked image is decoded from its
        // content URI.
        if (requestCode == MCLibUpdateUserPhotoTypes.TAKE_PHOTO && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == MCLibUpdateUserPhotoTypes.SELECT_LOCAL_PHOTO && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other request code is not a photo result, so nothing is done.
            return;
        }
        if (bitmap == null) {
            Toast.makeText(this, R.string.mc_lib_invalid_image_type, Toast.LENGTH_LONG).show();
            return;
        }
        // Scaled with a bound of 320 in the DEPENDS_ON_LONGEST_EDGE mode before it is saved.
        bitmap = MCLibImageUtil.resizeBitmap(bitmap, 320, MCLibImageUtil.DEPENDS_ON_LONGEST_EDGE);
        String basePath = MCLibIOUtil.getBaseLocalLocation(this);
        // The relative path is saved under the base location, and the same full path is uploaded,
        // with the request code passed on as the photo type.
        if (MCLibIOUtil.saveImageFile(this, bitmap, Bitmap.CompressFormat.JPEG, MCLibImageLoader.LOCAL_POSITION_DIR + USER_PHOTO_FILE, basePath)) {
            uploadUserPhoto(basePath + MCLibImageLoader.LOCAL_POSITION_DIR + USER_PHOTO_FILE, requestCode);
        } else {
            Toast.makeText(this, R.string.mc_lib_generic_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Upload a photo of the phone, then make it the user's photo.
     */
    private void uploadUserPhoto(final String path, final int type) {
        Toast.makeText(this, R.string.mc_lib_image_uploading, Toast.LENGTH_SHORT).show();
        final Handler handler = getCurrentHandler();
        new Thread() {
            @Override
            public void run() {
                final MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(MCLibUIBaseActivity.this);
                // Both service calls below block on the network, so they run on this worker
                // thread.
                int uid = userInfoService.getLoginUserId();
                final MCLibUserInfo photo = userInfoService.uploadUserPhoto(uid, path);
                // The photo is changed only when the upload returned a user; otherwise result
                // stays null and the error toast is shown.
                final String result = photo == null ? null : userInfoService.changeUserPhoto(uid, photo.getImage(), type);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the reply "rs_succ" counts as success; the stored photo and the
                        // header image are updated only in that case.
                        if (result != null && result.equals("rs_succ")) {
                            userInfoService.updateSharedUserPhoto(photo.getImage());
                            MCLibImageUtil.updateImage(userPhotoImageView, photo.getImage(), MCLibUIBaseActivity.this,
                                    R.drawable.mc_lib_face_u0, handler);
                            Toast.makeText(MCLibUIBaseActivity.this, R.string.mc_lib_upload_succ, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MCLibUIBaseActivity.this, R.string.mc_lib_generic_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Let the user pick one of the packaged faces, by gender.
     */
    private void showPackagedPhotoDialog() {
        final Dialog dialog = new Dialog(this, R.style.mc_lib_dialog);
        dialog.setContentView(R.layout.mc_lib_dialog_user_photo);
        final GridView photoGridView = (GridView) dialog.findViewById(R.id.mcLibUserPhotoGridView);
        final TextView maleItem = (TextView) dialog.findViewById(R.id.mcLibMaleItem);
        final TextView femaleItem = (TextView) dialog.findViewById(R.id.mcLibFemaleItem);

        maleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleItem.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
                femaleItem.setBackgroundResource(R.drawable.mc_lib_blank);
                // Each tap marks its tab and rebuilds the grid with that gender's faces.
                updatePhotoGrid(photoGridView, MCLibResourceConstant.getMCResourceConstant().getMaleResourceMap());
            }
        });
        femaleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                femaleItem.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
                maleItem.setBackgroundResource(R.drawable.mc_lib_blank);
                updatePhotoGrid(photoGridView, MCLibResourceConstant.getMCResourceConstant().getFemaleResourceMap());
            }
        });
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
                MCLibUpdateUserPhotoDelegateImpl delegate = new MCLibUpdateUserPhotoDelegateImpl(MCLibUIBaseActivity.this,
                        getCurrentHandler(), userPhotoImageView);
                // The key of the face in the resource map is sent as the icon URL.
                delegate.setIconUrl((String) item.get("name"));
                delegate.setType(MCLibUpdateUserPhotoTypes.SELECT_PACKAGED_PHOTO);
                // The delegate carries out the change, and the dialog closes at once.
                delegate.doUserAction();
                dialog.dismiss();
            }
        });

        MCLibUserInfo user = new MCLibUserInfoServiceImpl(this).getLoginUser();
        // The gender is compared with the string form of MCLibConstantGender.FEMALE; any other
        // value, or no user, opens the dialog on the male faces.
        if (user != null && (MCLibConstantGender.FEMALE + "").equals(user.getGender())) {
            // performClick fills the grid before the dialog is shown.
            femaleItem.performClick();
        } else {
            maleItem.performClick();
        }
        dialog.show();
    }

    private void updatePhotoGrid(GridView photoGridView, HashMap<String, Integer> resourceMap) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        // Items follow the HashMap's key order, which is not fixed.
        for (String name : resourceMap.keySet()) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("name", name);
            item.put("image", resourceMap.get(name));
            items.add(item);
        }
        // Only the image column is bound; the name stays in the item map for the click handler.
        photoGridView.setAdapter(new MCLibBaseSimpleAdapter(this, items, R.layout.mc_lib_dialog_user_photo_grid_item,
                new String[] { "image" }, new int[] { R.id.mcLibUserPhotoImage }));
    }

    /**
     * Init the bottom bar; current is the item of this screen, which is marked and not opened
     * again.
     */
    protected void initNavBottomBar(int current) {
        // Must be set before initNavItem, which compares against it.
        currentNavItem = current;
        initNavItem(R.id.mcLibCommunityImageView, NAV_COMMUNITY, R.drawable.mc_lib_bottom_bar_buntton1_h, MCLibCommunityBundleActivity.class);
        initNavItem(R.id.mcLibEventImageView, NAV_EVENT, R.drawable.mc_lib_bottom_bar_buntton2_h, MCLibEventBundleActivity.class);
        initNavItem(R.id.mcLibFriendsImageView, NAV_FRIENDS, R.drawable.mc_lib_bottom_bar_buntton3_h, MCLibUserBundleActivity.class);
        // NAV_MORE has no item here; the more image below handles it.
        initNavItem(R.id.mcLibChatSessionImageView, NAV_CHAT_SESSION, R.drawable.mc_lib_bottom_bar_buntton5_h,
                MCLibChatSessionListActivity.class);

        moreMenuBox = findViewById(R.id.mcLibMoreMenuBox);
        // The menu starts hidden, and the more image toggles it.
        moreMenuBox.setVisibility(View.GONE);
        ImageView moreMenuImage = (ImageView) findViewById(R.id.mcLibMoreMenuImageView);
        if (current == NAV_MORE) {
            moreMenuImage.setImageResource(R.drawable.mc_lib_bottom_bar_buntton4_h);
        }
        moreMenuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreMenuBox.getVisibility() == View.VISIBLE) {
                    hideMoreMenu();
                } else {
                    moreMenuBox.setVisibility(View.VISIBLE);
                    moreMenuBox.startAnimation(AnimationUtils.loadAnimation(MCLibUIBaseActivity.this, R.anim.mc_lib_grow_from_right_bottom));
                }
            }
        });
        initMoreMenu();

        msgNotificationBox = findViewById(R.id.mcLibMsgNotificationBox);
        msgNotificationImage = (ImageView) findViewById(R.id.mcLibMsgNotificationImageView);
        msgNotificationText = (TextView) findViewById(R.id.mcLibMsgNotificationTextView);
        // The box stays hidden until the heartbeat delegate shows it.
        msgNotificationBox.setVisibility(View.GONE);
        msgNotificationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap follows the icon shown last: system messages open the panel, a reply
                // opens the community screen on the talk-to-me tab, and otherwise the chat
                // sessions open, unless this is already that screen.
                if (shownMsgType.equals(MCLibMsgNotificationReceiver.CURRENT_TYPE_SYS_MSG)) {
                    showSysMsgPanel();
                } else if (shownMsgType.equals(MCLibMsgNotificationReceiver.CURRENT_TYPE_HAS_REPLY)) {
                    Intent intent = new Intent(MCLibUIBaseActivity.this, MCLibCommunityBundleActivity.class);
                    intent.putExtra(MCLibCommunityBundleActivity.STATUS_TYPE, MCLibCommunityBundleActivity.STATUS_TYPE_AT_ME);
                    startActivity(intent);
                } else if (currentNavItem != NAV_CHAT_SESSION) {
                    startActivity(new Intent(MCLibUIBaseActivity.this, MCLibChatSessionListActivity.class));
                }
            }
        });
    }

    private void initNavItem(int viewId, final int navItem, int currentResId, final Class<?> target) {
        ImageView itemView = (ImageView) findViewById(viewId);
        // Only the current item gets its highlighted image.
        if (navItem == currentNavItem) {
            itemView.setImageResource(currentResId);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other item opens its screen and closes this one, so bar screens do not pile
                // up; a tap on the current item does nothing.
                if (navItem != currentNavItem) {
                    startActivity(new Intent(MCLibUIBaseActivity.this, target));
                    finish();
                }
            }
        });
    }

    private void initMoreMenu() {
        findViewById(R.id.mcLibPubMoodContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMoreMenu();
                MCLibPublishMoodDelegateImpl delegate = new MCLibPublishMoodDelegateImpl(MCLibUIBaseActivity.this);
                MCLibPublishWordsDialog dialog = new MCLibPublishWordsDialog(MCLibUIBaseActivity.this, R.string.mc_lib_update_mood_title,
                        delegate);
                delegate.setDialog(dialog);
                dialog.show();
            }
        });
        findViewById(R.id.mcLibFeedbackContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMoreMenu();
                MCLibSendFeedbackDelegateImpl delegate = new MCLibSendFeedbackDelegateImpl(MCLibUIBaseActivity.this);
                MCLibPublishWordsDialog dialog = new MCLibPublishWordsDialog(MCLibUIBaseActivity.this, R.string.mc_lib_send_feedback,
                        delegate);
                delegate.setDialog(dialog);
                dialog.show();
            }
        });
        findViewById(R.id.mcLibDownloadManagerContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMoreMenu();
                // The download manager is the NAV_MORE screen, so it is not opened again from
                // itself.
                if (currentNavItem != NAV_MORE) {
                    startActivity(new Intent(MCLibUIBaseActivity.this, MCLibDownloadManagerActivity.class));
                }
            }
        });
    }

    private void hideMoreMenu() {
        // Only a visible menu is animated and hidden; on a hidden menu this does nothing.
        if (moreMenuBox.getVisibility() == View.VISIBLE) {
            moreMenuBox.startAnimation(AnimationUtils.loadAnimation(this, R.anim.mc_lib_shrink_to_right_bottom));
            moreMenuBox.setVisibility(View.GONE);
        }
    }

    /**
     * Register the heartbeat receiver; it is created once and registered on every start, since
     * the base onStop unregisters it.
     */
    @Override
    protected void initMsgNotificationReceiver() {
        // The receiver is created once and reused, so each start registers the same instance.
        if (msgNotificationReceiver == null) {
            msgNotificationReceiver = new MCLibMsgNotificationReceiver(this, new MsgNotificationIconDelegateImpl(), getCurrentHandler()) {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // System messages are stored first; then the base receiver updates the message
                    // box from the same broadcast.
                    receiveSysMsgs(intent);
                    super.onReceive(context, intent);
                }
            };
        }
        // Only heartbeat broadcasts are received.
        IntentFilter filter = new IntentFilter();
        filter.addAction(MCLibHeartBeatOSService.HEART_BEAT_ACTION);
        registerReceiver(msgNotificationReceiver, filter);
    }

    /**
     * Shows the heartbeat state in the message box of the bottom bar.
     */
    public class MsgNotificationIconDelegateImpl implements MCLibMsgNotificationIconDelegate {

        /**
         * Each method posts through the handler it is given, so it may be called off the UI
         * thread.
         */
        @Override
        public void showMsgNotificationBox(Handler mHandler) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    msgNotificationBox.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void hideMsgNotificationBox(Handler mHandler) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    msgNotificationBox.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void updateCurrentIconMsg(int newMsgCount, Handler mHandler) {
            // The count is shown as text beside the new message icon; for example, 3 new messages
            // show "3".
            updateIcon(MCLibMsgNotificationReceiver.CURRENT_TYPE_MSG, R.drawable.mc_lib_new1_n, newMsgCount + "", mHandler);
        }

        @Override
        public void updateCurrentIconHasReply(Handler mHandler) {
            // A reply shows its icon with no count.
            updateIcon(MCLibMsgNotificationReceiver.CURRENT_TYPE_HAS_REPLY, R.drawable.mc_lib_new3_n, "", mHandler);
        }

        @Override
        public void updateCurrentIconSysMsg(int sysMsgCount, Handler mHandler) {
            updateIcon(MCLibMsgNotificationReceiver.CURRENT_TYPE_SYS_MSG, R.drawable.mc_lib_new2_n, sysMsgCount + "", mHandler);
        }

        @Override
        public void headbeatNotificationBox(Handler mHandler) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    msgNotificationBox.startAnimation(AnimationUtils.loadAnimation(MCLibUIBaseActivity.this, R.anim.mc_lib_heart_beat));
                }
            });
        }

        /**
         * shownMsgType changes together with the icon, so a tap on the box acts on what it shows.
         */
        private void updateIcon(final String type, final int iconId, final String countText, Handler mHandler) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    shownMsgType = type;
                    msgNotificationImage.setImageResource(iconId);
                    msgNotificationText.setText(countText);
                }
            });
        }
    }
}
