/*
 * Binds one MCLibUserInfo to each row and wires its three actions. Follow and block each call
 * MCLibUserInfoService on a new thread with the id from getLoginUserId, then post the reply to
 * mHandler. There a reply of "rs_succ" either flips the user's focused flag or removes the user
 * from modelList, and notifyDataSetChanged redraws the rows; any other reply is shown in a toast.
 * Chat opens MCLibChatRoomActivity with the user's uid and nick name as extras. Block first asks
 * for confirmation in a dialog.
 */
package com.brasanix.lib.android.ui.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.constants.MCLibConstantGender;
import com.brasanix.lib.android.ui.activity.MCLibChatRoomActivity;
import com.brasanix.lib.android.ui.activity.adapter.holder.MCLibUserInfoHolder;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;
import com.brasanix.lib.android.utils.MCLibImageUtil;

import java.util.List;

/**
 * Lists users with their photo, name, gender, city and mood, and the follow or unfollow, chat and
 * block buttons.
 */
public class MCLibUserListAdapter extends MCLibPagedListAdapter<MCLibUserInfo> {

    public MCLibUserListAdapter(Context context, int rowResourceId, List<MCLibUserInfo> userList, Handler mHandler,
            MCLibUpdateListDelegate delegate) {
        super(context, rowResourceId, userList, mHandler, delegate);
    }

    @Override
    protected View getRowView(final MCLibUserInfo user, View convertView) {
        MCLibUserInfoHolder holder;
        // Holder pattern as in the status list: views are looked up once per new row and kept in
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(rowResourceId, null);
            holder = new MCLibUserInfoHolder();
            initUserInfoHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (MCLibUserInfoHolder) convertView.getTag();
        }

        MCLibImageUtil.updateImage(holder.getUserImage(), user.getImage(), context, R.drawable.mc_lib_face_u0, mHandler);
        holder.getUserName().setText(user.getNickName());
        // Gender is compared as text, with each constant turned into a string; a null or any other
        // value shows the secret label.
        if ((MCLibConstantGender.MALE + "").equals(user.getGender())) {
            holder.getUserGender().setText(R.string.mc_lib_male);
        } else if ((MCLibConstantGender.FEMALE + "").equals(user.getGender())) {
            holder.getUserGender().setText(R.string.mc_lib_female);
        } else {
            holder.getUserGender().setText(R.string.mc_lib_secret);
        }
        holder.getUserCity().setText(user.getCity());
        holder.getUserEmotion().setText(user.getEmotionWords());

        // the server tells whether the login user follows him; a follow here changes the flag
        final boolean isFollowed = user.isFocused();
        if (isFollowed) {
            holder.getFollowBtn().setImageResource(R.drawable.mc_lib_button_disfollow);
            holder.getFollowTextView().setText(R.string.mc_lib_cancel_follow);
        } else {
            holder.getFollowBtn().setImageResource(R.drawable.mc_lib_button_follow);
            holder.getFollowTextView().setText(R.string.mc_lib_follow);
        }
        // Listeners are set again on every bind because the row may last have shown another user.
        // Each one captures the current user and the flag read at bind time, so a click asks for
        // the opposite of what the row shows.
        holder.getFollowActionContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser(user, !isFollowed);
            }
        });
        holder.getChatContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MCLibChatRoomActivity.class);
                intent.putExtra("uid", user.getUid());
                intent.putExtra("nickName", user.getNickName());
                context.startActivity(intent);
            }
        });
        holder.getBlockContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms in the dialog.
                showBlockWarningDialog(user);
            }
        });
        return convertView;
    }

    /**
     * Follow or unfollow the user; the row changes when the server agrees.
     */
    private void followUser(final MCLibUserInfo user, final boolean isFollow) {
        // The service call runs on a new thread, and only the reply is handed to mHandler, so the
        // list changes and toasts appear on the handler's thread rather than on the worker.
        new Thread() {
            @Override
            public void run() {
                MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(context);
                int uid = userInfoService.getLoginUserId();
                final String result = isFollow ? userInfoService.followUser(uid, user.getUid()) : userInfoService.cancelFollowUser(uid,
                        user.getUid());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact reply "rs_succ" counts as success; the flag changes only
                        // then, and the redraw picks the other button image and label.
                        if (result != null && result.equals("rs_succ")) {
                            user.setFocused(isFollow);
                            if (isFollow) {
                                Toast.makeText(context, R.string.mc_lib_follow_succ, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.mc_lib_disfollow_succ, Toast.LENGTH_SHORT).show();
                            }
                            notifyDataSetChanged();
                        } else {
                            // Any other reply is shown as it is, so the toast text comes from the
                            // service.
                            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }.start();
    }

    private void showBlockWarningDialog(final MCLibUserInfo user) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.mc_lib_tips);
        alertDialog.setMessage(R.string.mc_lib_block_alert_msg);
        alertDialog.setPositiveButton(R.string.mc_lib_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The negative button only dismisses, so this confirm path is the only way
                // blocking starts.
                blockUser(user);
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
     * Put the user on the black list; his row leaves the list when the server agrees.
     */
    private void blockUser(final MCLibUserInfo user) {
        new Thread() {
            @Override
            public void run() {
                MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(context);
                final String result = userInfoService.addToBlackList(userInfoService.getLoginUserId(), user.getUid());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && result.equals("rs_succ")) {
                            // The first element equal to the user is removed, not a position, so
                            // the right row goes even if pages were added while the request ran.
                            modelList.remove(user);
                            notifyDataSetChanged();
                            Toast.makeText(context, R.string.mc_lib_block_succ, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The casts require these ids to be RelativeLayouts in the row layout; the whole container,
     * not only the button image, takes the clicks.
     */
    private void initUserInfoHolder(View convertView, MCLibUserInfoHolder holder) {
        holder.setUserImage((ImageView) convertView.findViewById(R.id.mcLibUserImage));
        holder.setUserName((TextView) convertView.findViewById(R.id.mcLibUserName));
        holder.setUserGender((TextView) convertView.findViewById(R.id.mcLibUserGender));
        holder.setUserCity((TextView) convertView.findViewById(R.id.mcLibUserCity));
        holder.setUserEmotion((TextView) convertView.findViewById(R.id.mcLibUserMoodText));
        holder.setFollowActionContainer((RelativeLayout) convertView.findViewById(R.id.mcLibFollowContainer));
        holder.setFollowBtn((ImageView) convertView.findViewById(R.id.mcLibFollowBtn));
        holder.setFollowTextView((TextView) convertView.findViewById(R.id.mcLibFollowBtnText));
        holder.setChatContainer((RelativeLayout) convertView.findViewById(R.id.mcLibChatContainer));
        holder.setBlockContainer((RelativeLayout) convertView.findViewById(R.id.mcLibBlockUserContainer));
    }

}
