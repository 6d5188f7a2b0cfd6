/*
 * Drives a one-to-one chat screen. onCreate finds the views, builds the adapter over msgList and
 * starts loadHistory; a heartbeat receiver, registered from onStart to onStop, triggers
 * onReceiveNewMsg. Every service call runs on a new worker thread. Every change to msgList and the
 * adapter is made on the main thread, in a click handler or in a runnable posted to mHandler. Text
 * messages and magic actions are sent the same way: shown at once, sent, then stored and noted in
 * the recent chats on success, or removed with a toast on failure.
 */
package com.brasanix.lib.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.android.constants.MCLibConstants;
import com.brasanix.android.model.MCLibActionModel;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.android.service.MCLibRecentChatUserService;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.MCLibUserActionService;
import com.brasanix.android.service.MCLibUserPrivateMsgService;
import com.brasanix.android.service.impl.MCLibRecentChatUserServiceImpl;
import com.brasanix.android.service.impl.MCLibStatusServiceImpl;
import com.brasanix.android.service.impl.MCLibUserActionServiceImpl;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.service.impl.MCLibUserPrivateMsgServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.constants.MCLibConstant;
import com.brasanix.lib.android.ui.activity.adapter.MCLibChatRoomListAdapter;
import com.brasanix.lib.android.ui.activity.adapter.MCLibMagicGridViewAdapter;
import com.brasanix.lib.android.ui.activity.adapter.MCLibQuickMsgListAdapter;
import com.brasanix.lib.android.ui.activity.receiver.MCLibNotifyChatRoomReceiveNewMsgReceiver;
import com.brasanix.lib.android.ui.activity.view.util.MCLibDisplayGifUtil;
import com.brasanix.lib.android.ui.delegate.MCLibNotifyReceiveNewMsgDelegate;
import com.brasanix.lib.android.ui.delegate.MCLibQuickMsgPanelDelegate;
import com.brasanix.lib.android.ui.delegate.MCLibUserActionDelegate;
import com.brasanix.lib.android.utils.MCLibDateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chat with one user (extras "uid" and "nickName"): the stored history, text messages, quick
 * replies and magic actions. Messages that arrive with a heartbeat are added while the room is
 * visible.
 */
public class MCLibChatRoomActivity extends MCLibUIBaseActivity implements MCLibQuickMsgPanelDelegate, MCLibNotifyReceiveNewMsgDelegate {

    /**
     * Used by the magic action grid and the quick reply list.
     */
    public View                                    gifMaskLayer;
    public ImageView                               previewGifView;
    public View                                    gifPrgBarBox;
    public Button                                  confirmBtn;
    public EditText                                msgInputEditText;
    public Button                                  sendMsgBtn;

    /**
     * Taken from the "uid" extra, and 0 when the extra is missing; every service call uses it as
     * the partner.
     */
    private int                                    friendUid;
    private String                                 friendNickName;
    private MCLibUserInfo                          loginUser;
    /**
     * The adapter shows this same list, so it is changed only on the main thread, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<MCLibUserStatus>                  msgList  = new ArrayList<MCLibUserStatus>();
    private MCLibChatRoomListAdapter               adapter;
    private ListView                               msgHistoryListView;
    private ImageView                              receivedMagicGifView;
    private View                                   quickRespBox;
    private ListView                               quickRespListView;
    private GridView                               magicGridView;
    /**
     * A new receiver is made in each onStart and unregistered in the matching onStop.
     */
    private MCLibNotifyChatRoomReceiveNewMsgReceiver newMsgReceiver;
    /**
     * Created with the activity on the main thread, so runnables posted to it run there; the
     * adapters get it too.
     */
    private Handler                                mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_lib_chat_room_list);
        initWindowTitle();
        initSysMsgWidgets();

        // Read before loadHistory starts, since its worker thread uses both values.
        friendUid = getIntent().getIntExtra("uid", 0);
        friendNickName = getIntent().getStringExtra("nickName");
        // Every later step reads loginUser's uid, so a logged-in user must exist when the screen
        // opens.
        loginUser = new MCLibUserInfoServiceImpl(this).getLoginUser();

        ((TextView) findViewById(R.id.mcLibFriendNameText)).setText(friendNickName);
        findViewById(R.id.mcLibBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.mcLibClearChatHistoryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearHistoryDialog();
            }
        });

        msgHistoryListView = (ListView) findViewById(R.id.mcLibMsgHistoryListView);
        // The adapter is given msgList itself, so later changes to the list show after
        // notifyDataSetChanged.
        adapter = new MCLibChatRoomListAdapter(this, R.layout.mc_lib_chat_room_list_row, msgList, loginUser, mHandler);
        msgHistoryListView.setAdapter(adapter);
        receivedMagicGifView = (ImageView) findViewById(R.id.mcLibReceivedMagicGifView);

        msgInputEditText = (EditText) findViewById(R.id.mcLibMsgEditText);
        sendMsgBtn = (Button) findViewById(R.id.mcLibSendMsgBtn);
        sendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time; sendMsg ignores it when blank.
                sendMsg(msgInputEditText.getText().toString());
            }
        });
        findViewById(R.id.mcLibQuickRespBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuickRespPanel();
            }
        });

        // Both panels are set up before they can first be opened. loadHistory comes last and
        // delivers its result later on the main thread.
        initQuickRespPanel();
        initGifPlayer();
        loadHistory();
    }

    @Override
    protected void onStart() {
        // Paired with the unregister in onStop; the heartbeat stores the messages it brings.
        newMsgReceiver = new MCLibNotifyChatRoomReceiveNewMsgReceiver(this);
        registerReceiver(newMsgReceiver, new IntentFilter(MCLibHeartBeatOSService.HEART_BEAT_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(newMsgReceiver);
    }

    @Override
    public Handler getCurrentHandler() {
        // Returns the main-thread handler that this activity also posts its own list updates to.
        return mHandler;
    }

    /**
     * The stored history with the partner, oldest first; it is all read once shown.
     */
    private void loadHistory() {
        // The stored reads run on a worker thread; only the posted runnable touches the views.
        new Thread() {
            public void run() {
                MCLibUserPrivateMsgService upms = new MCLibUserPrivateMsgServiceImpl(MCLibChatRoomActivity.this);
                // Only page 1 at the default page size is read; no later page is loaded here.
                final List<MCLibUserStatus> historyList = upms.getUserHistoryPrivateMsg(loginUser.getUid(), friendUid, 1,
                        MCLibConstants.DEFAULT_PRIVATE_MSG_PAGE_SIZE);
                // the unread messages are among the history, so reading them only marks them read
                upms.getUserUnreadPrivateMsg(loginUser.getUid(), friendUid);
                // Magic rows get their text on this worker thread, before the list is shown.
                fillActionContent(historyList);
                // False keeps the last message time and only clears the unread count.
                updateRecentChatUser(false);
                mHandler.post(new Runnable() {
                    public void run() {
                        // Inserted at the front, so any message sent or received while loading
                        // stays after the older history.
                        msgList.addAll(0, historyList);
                        adapter.notifyDataSetChanged();
                        // Scrolls to the newest message.
                        msgHistoryListView.setSelection(msgList.size() - 1);
                    }
                });
            }
        }.start();
    }

    /**
     * Called on each heartbeat broadcast: the partner's unread messages join the list, and a magic
     * action among them plays.
     */
    @Override
    public void onReceiveNewMsg() {
        new Thread() {
            public void run() {
                MCLibUserPrivateMsgService upms = new MCLibUserPrivateMsgServiceImpl(MCLibChatRoomActivity.this);
                // Only messages from this partner are fetched.
                final List<MCLibUserStatus> newMsgList = upms.getUserUnreadPrivateMsg(loginUser.getUid(), friendUid);
                if (newMsgList.isEmpty()) {
                    // Nothing new means no redraw and no recent chat write.
                    return;
                }
                updateRecentChatUser(false);
                // The texts are filled in before the posted runnable adds the messages to the
                // shown list.
                final MCLibActionModel receivedAction = fillActionContent(newMsgList);
                mHandler.post(new Runnable() {
                    public void run() {
                        // Appended after what is already shown, so the list stays oldest first.
                        msgList.addAll(newMsgList);
                        adapter.notifyDataSetChanged();
                        msgHistoryListView.setSelection(msgList.size() - 1);
                        if (receivedAction != null) {
                            // Only the last magic action found plays, even when several arrived
                            // together.
                            playReceivedAction(receivedAction);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * A magic action comes without text, so it shows the action's own text from the dictionary.
     * 
     * @return the last action among the messages, null when there is none
     */
    private MCLibActionModel fillActionContent(List<MCLibUserStatus> msgs) {
        MCLibUserActionService uas = new MCLibUserActionServiceImpl(this);
        MCLibActionModel action = null;
        for (MCLibUserStatus msg : msgs) {
            // An action id above zero marks a magic action; plain text messages are passed over.
            if (msg.getActionId() > 0) {
                // Reassigned for each magic message, so the result is the lookup for the last one.
                // It may be null even when an earlier lookup found an action.
                action = uas.getActionInDictById(this, msg.getActionId());
                // Text that is already there is kept; the message objects are changed in place.
                if (action != null && (msg.getContent() == null || msg.getContent().equals(""))) {
                    msg.setContent(action.getContent());
                }
            }
        }
        return action;
    }

    private void playReceivedAction(MCLibActionModel action) {
        // Hidden again by the callback once the bounce panel is done.
        receivedMagicGifView.setVisibility(View.VISIBLE);
        // Plays with the progress box that initGifPlayer found.
        new MCLibDisplayGifUtil(this, receivedMagicGifView, gifPrgBarBox, false, mHandler).showBrasaNixBouncePanel(action,
                new MCLibUserActionDelegate() {
                    public void doUserAction() {
                        receivedMagicGifView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shows the message at once with a sending mark; it is stored once the server took it, and
     * taken out of the list again when sending failed.
     */
    private void sendMsg(final String content) {
        // Blank or whitespace-only input is ignored, but the text is sent untrimmed.
        if (content == null || content.trim().equals("")) {
            return;
        }
        final MCLibUserStatus msg = new MCLibUserStatus();
        msg.setUid(loginUser.getUid());
        msg.setUserName(loginUser.getNickName());
        msg.setUserImageUrl(loginUser.getImage());
        msg.setToUid(friendUid);
        msg.setToUserName(friendNickName);
        msg.setContent(content);
        msg.setTime(MCLibDateUtil.getGenericCurrentTime());
        msg.setSending(true);
        // Added on the main thread from the click, before the server is asked.
        msgList.add(msg);
        adapter.notifyDataSetChanged();
        msgHistoryListView.setSelection(msgList.size() - 1);
        // Cleared at once, so a second tap finds an empty field and sends nothing.
        msgInputEditText.setText("");

        // The server call and storage run off the main thread; only the posted runnable changes
        // the list.
        new Thread() {
            public void run() {
                MCLibStatusService statusService = new MCLibStatusServiceImpl(MCLibChatRoomActivity.this);
                // Only an answer equal to RS_SUCC counts; any other answer is a failure.
                final boolean isSucc = MCLibConstant.RS_SUCC.equals(statusService.talkToUser(loginUser.getUid(), content, friendUid));
                if (isSucc) {
                    // Stored locally only after the server took it, so a failed message leaves no
                    // stored trace.
                    new MCLibUserPrivateMsgServiceImpl(MCLibChatRoomActivity.this).addRepliedPrivateMsg(loginUser.getUid(), friendUid, msg);
                    updateRecentChatUser(true);
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        // The sending mark is cleared whether or not sending worked.
                        msg.setSending(false);
                        if (!isSucc) {
                            msgList.remove(msg);
                            Toast.makeText(MCLibChatRoomActivity.this, R.string.mc_lib_generic_error, Toast.LENGTH_SHORT).show();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * Keeps the partner in the recent chats with nothing unread; isNewMsg moves the last message
     * time to now.
     */
    private void updateRecentChatUser(boolean isNewMsg) {
        // Runs on the calling thread, and every caller here is a worker thread.
        MCLibRecentChatUserService rcs = new MCLibRecentChatUserServiceImpl(this);
        MCLibUserInfo friend = rcs.getRecentChatUser(friendUid);
        // With no entry yet, one is made from the extras, with the last message time set to now.
        if (friend == null) {
            friend = new MCLibUserInfo();
            friend.setUid(friendUid);
            friend.setNickName(friendNickName);
            friend.setLastMsgTime(System.currentTimeMillis());
        }
        if (isNewMsg) {
            friend.setLastMsgTime(System.currentTimeMillis());
        }
        // Unread stays zero since the messages are on screen.
        friend.setUnreadMsgCount(0);
        rcs.addOrUpdateRecentChatUser(friend);
    }

    private void showClearHistoryDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.mc_lib_tips);
        alertDialog.setMessage(R.string.mc_lib_clear_msg_confirm);
        // Only the confirm button touches the store.
        alertDialog.setPositiveButton(R.string.mc_lib_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                MCLibUserPrivateMsgService upms = new MCLibUserPrivateMsgServiceImpl(MCLibChatRoomActivity.this);
                // Runs on the main thread. The list is cleared only when the store reports the
                // messages removed; otherwise it stays as shown.
                if (upms.removeAllMsg(loginUser.getUid(), friendUid)) {
                    msgList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        alertDialog.setNegativeButton(R.string.mc_lib_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The panel has two tabs: the user's quick replies and the magic actions.
     */
    private void initQuickRespPanel() {
        quickRespBox = findViewById(R.id.mcLibQuickRespBox);
        quickRespListView = (ListView) findViewById(R.id.mcLibQuickRespListView);
        magicGridView = (GridView) findViewById(R.id.mcLibMagicGridView);
        findViewById(R.id.mcLibQuickMsgTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tabs only swap which of the two views is visible.
                magicGridView.setVisibility(View.GONE);
                quickRespListView.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.mcLibMagicTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickRespListView.setVisibility(View.GONE);
                magicGridView.setVisibility(View.VISIBLE);
                // The grid is rebuilt every time the magic tab is picked.
                updateMagicGrid();
            }
        });
        findViewById(R.id.mcLibQuickRespBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeQuickRespPanel();
            }
        });
    }

    /**
     * Opens on the quick replies; an empty entry first is the row for adding one.
     */
    private void openQuickRespPanel() {
        List<String> quickMsgList = new ArrayList<String>();
        quickMsgList.add("");
        // A new list and adapter are made on each open, so replies added since then show up; this
        // activity is passed as the panel delegate.
        quickMsgList.addAll(new MCLibUserPrivateMsgServiceImpl(this).getAllUserCustomizedQuickMsgs(loginUser.getUid()));
        quickRespListView.setAdapter(new MCLibQuickMsgListAdapter(this, R.layout.mc_lib_quick_msg_list_row, quickMsgList, this));
        // Always opens on the quick reply tab, whichever tab was last shown.
        magicGridView.setVisibility(View.GONE);
        quickRespListView.setVisibility(View.VISIBLE);
        // The magic tab is hidden when magic emotions are turned off.
        findViewById(R.id.mcLibMagicTab).setVisibility(
                new MCLibUserActionServiceImpl(this).isMagicEmotionEnable() ? View.VISIBLE : View.GONE);
        quickRespBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeQuickRespPanel() {
        // Only hides the box; the lists and their adapters are kept until the next open.
        quickRespBox.setVisibility(View.GONE);
    }

    /**
     * Brings the stored magic actions up to date with the server, then shows them.
     */
    private void updateMagicGrid() {
        // Server and storage work run on a worker thread; the adapter is set on the main thread.
        new Thread() {
            public void run() {
                MCLibUserActionService uas = new MCLibUserActionServiceImpl(MCLibChatRoomActivity.this);
                // The server's update is stored first, so the local read below already sees it.
                uas.updateMagicActionType(MCLibChatRoomActivity.this, uas.getRemoteUpdateMagicActionType(loginUser.getUid(), ""));
                // Read with the default grid page size.
                final List<MCLibActionModel> actionList = uas.getLocalMagicActions(MCLibChatRoomActivity.this,
                        MCLibConstants.DEFAULT_GRID_PAGE_SIZE);
                final List<HashMap<String, Integer>> items = new ArrayList<HashMap<String, Integer>>();
                for (int i = 0; i < actionList.size(); i++) {
                    HashMap<String, Integer> item = new HashMap<String, Integer>();
                    // Each action starts with the unloaded placeholder image; items and actionList
                    // line up by position.
                    item.put("magicImage", R.drawable.mc_lib_unloaded_img);
                    items.add(item);
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        // The key "magicImage" is paired with the mcLibMagicImage view in each
                        // grid item.
                        magicGridView.setAdapter(new MCLibMagicGridViewAdapter(MCLibChatRoomActivity.this, items, actionList,
                                R.layout.mc_lib_magic_grid_item, new String[] { "magicImage" }, new int[] { R.id.mcLibMagicImage },
                                mHandler));
                    }
                });
            }
        }.start();
    }

    /**
     * The preview layer: confirm sends the action held in the confirm button's tag, cancel closes.
     */
    private void initGifPlayer() {
        gifMaskLayer = findViewById(R.id.mcLibGifMaskLayer);
        previewGifView = (ImageView) findViewById(R.id.mcLibMagicGifView);
        gifPrgBarBox = findViewById(R.id.mcLibGifPrgBox);
        confirmBtn = (Button) findViewById(R.id.mcLibConfirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm hides the preview, closes the panel and then sends, in that order.
                gifMaskLayer.setVisibility(View.GONE);
                closeQuickRespPanel();
                // The tag must already hold the action to send, since sendMagicAction reads it at
                // once.
                sendMagicAction((MCLibActionModel) confirmBtn.getTag());
            }
        });
        findViewById(R.id.mcLibCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the preview; the panel stays open for another choice.
                gifMaskLayer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A sent magic action shows in the history with its text, and is kept like a sent message.
     */
    private void sendMagicAction(final MCLibActionModel action) {
        final MCLibUserStatus msg = new MCLibUserStatus();
        msg.setUid(loginUser.getUid());
        msg.setUserName(loginUser.getNickName());
        msg.setUserImageUrl(loginUser.getImage());
        msg.setToUid(friendUid);
        msg.setToUserName(friendNickName);
        // The action id makes the row count as a magic action.
        msg.setActionId(action.getActionId());
        // The action's text shows in the row at once.
        msg.setContent(action.getContent());
        msg.setTime(MCLibDateUtil.getGenericCurrentTime());
        msg.setSending(true);
        // As with text, the message is shown before the server answers.
        msgList.add(msg);
        adapter.notifyDataSetChanged();
        msgHistoryListView.setSelection(msgList.size() - 1);

        new Thread() {
            public void run() {
                MCLibUserPrivateMsgService upms = new MCLibUserPrivateMsgServiceImpl(MCLibChatRoomActivity.this);
                // The action id goes as a decimal string, together with the action's icon.
                final boolean isSucc = MCLibConstant.RS_SUCC.equals(upms.sendMagicAction(MCLibChatRoomActivity.this, loginUser.getUid(),
                        friendUid, action.getActionId() + "", 0, action.getIcon()));
                if (isSucc) {
                    // Kept locally only when the server returned RS_SUCC.
                    upms.addRepliedPrivateMsg(loginUser.getUid(), friendUid, msg);
                    updateRecentChatUser(true);
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        // Same ending as sendMsg: the mark clears, and a failed action leaves the
                        // list with a toast.
                        msg.setSending(false);
                        if (!isSucc) {
                            msgList.remove(msg);
                            Toast.makeText(MCLibChatRoomActivity.this, R.string.mc_lib_generic_error, Toast.LENGTH_SHORT).show();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

}
