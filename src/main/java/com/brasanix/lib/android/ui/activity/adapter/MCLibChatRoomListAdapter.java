/*
 * Binds chat messages to rows that each hold both a friend box and a user box, showing one per
 * message by comparing its uid with the login user's. Rows are reused through a holder kept in the
 * view tag, so every visible field is set on each call. Photos load through MCLibImageUtil with
 * mHandler. A spinner shows while one of the user's own messages is still sending.
 */
package com.brasanix.lib.android.ui.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.adapter.holder.MCLibChatRoomListAdapterHolder;
import com.brasanix.lib.android.utils.MCLibDateUtil;
import com.brasanix.lib.android.utils.MCLibImageUtil;

import java.util.List;

/**
 * The messages of one chat, oldest first: the login user's own messages on the user side of the
 * row, the partner's on the friend side.
 */
public class MCLibChatRoomListAdapter extends BaseAdapter {

    /**
     * Used for image loading and for formatting message times.
     */
    private Context                context;
    private LayoutInflater         inflater;
    private int                    rowResourceId;
    private List<MCLibUserStatus>  msgList;
    /**
     * Decides the side of each row; its image is used for own messages, while the partner's image
     * comes from each message.
     */
    private MCLibUserInfo          loginUser;
    /**
     * Handed to MCLibImageUtil with each photo request.
     */
    private Handler                mHandler;

    public MCLibChatRoomListAdapter(Context context, int rowResourceId, List<MCLibUserStatus> msgList, MCLibUserInfo loginUser,
            Handler mHandler) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rowResourceId = rowResourceId;
        // Read live by getCount and getView, so changes to the list show once the adapter is
        // notified.
        this.msgList = msgList;
        this.loginUser = loginUser;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when messages are inserted before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MCLibUserStatus msg = msgList.get(position);

        MCLibChatRoomListAdapterHolder holder;
        // A new row is inflated once and its child views are looked up once into the holder; later
        // binds take them from the tag.
        if (convertView == null) {
            // Inflated without a parent, so layout params are not taken from the ListView.
            convertView = inflater.inflate(rowResourceId, null);
            holder = new MCLibChatRoomListAdapterHolder();
            holder.setFriendMsgBox((LinearLayout) convertView.findViewById(R.id.mcLibFriendBox));
            holder.setFriendPhotoImageView((ImageView) convertView.findViewById(R.id.mcLibFriendImage));
            holder.setFriendMsgContent((TextView) convertView.findViewById(R.id.mcLibFriendMsgText));
            holder.setFriendPubTimeTextView((TextView) convertView.findViewById(R.id.mcLibFriendMsgTimeText));
            holder.setUserMsgBox((RelativeLayout) convertView.findViewById(R.id.mcLibUserBox));
            holder.setUserPhotoImageView((ImageView) convertView.findViewById(R.id.mcLibUserImage));
            holder.setUserMsgContent((TextView) convertView.findViewById(R.id.mcLibUserMsgText));
            holder.setUserPubTimeTextView((TextView) convertView.findViewById(R.id.mcLibUserMsgTimeText));
            holder.setSendingMsgPrgBar((ProgressBar) convertView.findViewById(R.id.mcLibMsgSendingProgressBar));
            convertView.setTag(holder);
        } else {
            holder = (MCLibChatRoomListAdapterHolder) convertView.getTag();
        }

        // A message with no time shows an empty label instead of going through the formatter.
        String time = msg.getTime() == null ? "" : MCLibDateUtil.getTimeInterval(msg.getTime(), context);
        // Each branch hides the other box, which a reused row may still be showing.
        if (msg.getUid() == loginUser.getUid()) {
            holder.getFriendMsgBox().setVisibility(View.GONE);
            holder.getUserMsgBox().setVisibility(View.VISIBLE);
            MCLibImageUtil.updateUserPhotoImage(holder.getUserPhotoImageView(), loginUser.getImage(), context,
                    R.drawable.mc_lib_face_u0, mHandler);
            holder.getUserMsgContent().setText(msg.getContent());
            holder.getUserPubTimeTextView().setText(time);
            // Only the user side has the sending spinner; it is reset on every bind, since a
            // reused row may come from a message still sending.
            holder.getSendingMsgPrgBar().setVisibility(msg.isSending() ? View.VISIBLE : View.GONE);
        } else {
            holder.getUserMsgBox().setVisibility(View.GONE);
            holder.getFriendMsgBox().setVisibility(View.VISIBLE);
            // The partner's photo comes from the message itself, not from a user record.
            MCLibImageUtil.updateUserPhotoImage(holder.getFriendPhotoImageView(), msg.getUserImageUrl(), context,
                    R.drawable.mc_lib_face_u0, mHandler);
            holder.getFriendMsgContent().setText(msg.getContent());
            holder.getFriendPubTimeTextView().setText(time);
        }

        return convertView;
    }

}
