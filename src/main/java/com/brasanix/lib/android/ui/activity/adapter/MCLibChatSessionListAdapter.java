/*
 * Binds recent chat partners to reusable rows through a holder in the view tag, filling photo,
 * nickname, last message time, source name and unread mark for each position. The click listener
 * is replaced on every bind, so a reused row opens the chat room of the user it now shows, passing
 * uid and nickName as extras.
 */
package com.brasanix.lib.android.ui.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibChatRoomActivity;
import com.brasanix.lib.android.ui.activity.adapter.holder.MCLibUserInfoHolder;
import com.brasanix.lib.android.utils.MCLibDateUtil;
import com.brasanix.lib.android.utils.MCLibImageUtil;

import java.util.List;

/**
 * Lists the recent chat partners; a row shows the partner, the time of the last message and a mark
 * when unread messages wait, and opens the chat room with that partner.
 */
public class MCLibChatSessionListAdapter extends BaseAdapter {

    /**
     * Needed to start the chat room activity as well as for inflating rows and loading images.
     */
    private Activity            activity;
    private LayoutInflater      inflater;
    private int                 rowResourceId;
    private List<MCLibUserInfo> userInfoList;
    private Handler             mHandler;

    public MCLibChatSessionListAdapter(Activity activity, ListView listView, int rowResourceId, List<MCLibUserInfo> userInfoList,
            Handler mHandler) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.rowResourceId = rowResourceId;
        // Read live by getCount and getView.
        this.userInfoList = userInfoList;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        return userInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MCLibUserInfo userInfo = userInfoList.get(position);

        MCLibUserInfoHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(rowResourceId, null);
            holder = new MCLibUserInfoHolder();
            holder.setUserImage((ImageView) convertView.findViewById(R.id.mcLibUserImage));
            holder.setUserName((TextView) convertView.findViewById(R.id.mcLibUserName));
            holder.setNewChatIndicatorImage((ImageView) convertView.findViewById(R.id.mcLibChatUpdateIndicator));
            holder.setLastMsgUpdatTimeTextView((TextView) convertView.findViewById(R.id.mcLibLastMsgTimeText));
            holder.setSourceName((TextView) convertView.findViewById(R.id.mcLibSourceName));
            convertView.setTag(holder);
        } else {
            holder = (MCLibUserInfoHolder) convertView.getTag();
        }

        // The default face drawable goes along as the fallback for this photo request.
        MCLibImageUtil.updateUserPhotoImage(holder.getUserImage(), userInfo.getImage(), activity, R.drawable.mc_lib_face_u0, mHandler);
        holder.getUserName().setText(userInfo.getNickName());
        // Every field is set for each user, since a reused row still shows the last one.
        holder.getNewChatIndicatorImage().setVisibility(userInfo.getUnreadMsgCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        // The stored last message time is formatted first and then turned into a relative interval
        // for display.
        holder.getLastMsgUpdatTimeTextView().setText(
                MCLibDateUtil.getTimeInterval(MCLibDateUtil.getFormatTime(userInfo.getLastMsgTime()), activity));
        // A null source name is shown as empty, so a reused row does not keep the previous user's
        // source.
        holder.getSourceName().setText(userInfo.getSourceName() == null ? "" : userInfo.getSourceName());

        // userInfo is final and captured, so each bind attaches a new listener bound to the user
        // now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MCLibChatRoomActivity.class);
                // The chat room receives the partner through these two extras.
                intent.putExtra("uid", userInfo.getUid());
                intent.putExtra("nickName", userInfo.getNickName());
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

}
