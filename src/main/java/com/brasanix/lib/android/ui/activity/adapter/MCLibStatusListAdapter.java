/*
 * Binds one MCLibUserStatus to each row of the paged list. getRowView builds or reuses a row whose
 * holder keeps its child views, then fills in the author, relative time, text, avatar and picture,
 * and shows or hides the reply box and source line. getContent picks the text to show, and
 * updatePhoto hides each picture or loads it through MCLibImageUtil with the shared handler.
 * Loading rows are handled by the base class, so only status rows arrive here.
 */
package com.brasanix.lib.android.ui.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.android.constants.MCLibCommunicationType;
import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.adapter.holder.MCLibStatusListAdapterHolder;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;
import com.brasanix.lib.android.utils.MCLibDateUtil;
import com.brasanix.lib.android.utils.MCLibImageUtil;

import java.util.List;

/**
 * Lists statuses with their author, time, text, picture and the status they reply to.
 */
public class MCLibStatusListAdapter extends MCLibPagedListAdapter<MCLibUserStatus> {

    public MCLibStatusListAdapter(Context context, int rowResourceId, List<MCLibUserStatus> statusList, Handler mHandler,
            MCLibUpdateListDelegate delegate) {
        super(context, rowResourceId, statusList, mHandler, delegate);
    }

    @Override
    protected View getRowView(MCLibUserStatus status, View convertView) {
        MCLibStatusListAdapterHolder holder;
        // A new row looks up its child views once and keeps them in a holder tag; a reused row
        // reads them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(rowResourceId, null);
            holder = new MCLibStatusListAdapterHolder();
            initStatusHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (MCLibStatusListAdapterHolder) convertView.getTag();
        }

        holder.getUserNameTextView().setText(status.getUserName());
        holder.getPubTimeTextView().setText(MCLibDateUtil.getTimeInterval(status.getTime(), context));
        holder.getMainContentTextView().setText(getContent(status));
        MCLibImageUtil.updateImage(holder.getUserPhotoImageView(), status.getUserImageUrl(), context,
                R.drawable.mc_lib_face_u0, mHandler);
        updatePhoto(holder.getMainPhotoImage(), status.getImgUrl());

        MCLibUserStatus replyStatus = status.getReplyStatus();
        // Both branches set visibility because rows are reused: a row that last showed a reply
        // would otherwise keep its box.
        if (replyStatus == null) {
            holder.getReplyBox().setVisibility(View.GONE);
        } else {
            holder.getReplyBox().setVisibility(View.VISIBLE);
            holder.getReferTitleTextView().setText(replyStatus.getUserName());
            holder.getReferContentTextView().setText(replyStatus.getContent());
            updatePhoto(holder.getReplyPhotoImage(), replyStatus.getImgUrl());
        }

        // Appending an empty string makes a String, since TextView.setText with a bare int would
        // look the number up as a string resource id.
        holder.getReplyNumTextView().setText(status.getReplyNum() + "");
        // A null or empty source name hides the line; otherwise the name is put into the
        // mc_lib_source format.
        if (status.getSourceName() == null || status.getSourceName().equals("")) {
            holder.getSourceName().setVisibility(View.GONE);
        } else {
            holder.getSourceName().setVisibility(View.VISIBLE);
            holder.getSourceName().setText(context.getResources().getString(R.string.mc_lib_source, status.getSourceName()));
        }
        return convertView;
    }

    /**
     * Follow and photo events carry no text of their own.
     */
    private String getContent(MCLibUserStatus status) {
        // Deletion is checked first, so a deleted follow or photo event still shows the deleted
        // text; any other type shows its own content.
        if (status.isDel()) {
            return context.getResources().getString(R.string.mc_lib_status_deleted);
        } else if (status.getCommunicationType() == MCLibCommunicationType.EVENT_FOLLOW) {
            return context.getResources().getString(R.string.mc_lib_follow_content, status.getToUserName());
        } else if (status.getCommunicationType() == MCLibCommunicationType.EVENT_MODIFY_PHOTO) {
            return context.getResources().getString(R.string.mc_lib_change_photo_content);
        }
        return status.getContent();
    }

    /**
     * A status picture is shown only when the status has one.
     */
    private void updatePhoto(ImageView imageView, String imgUrl) {
        // Same null-or-empty rule as the source name; setting visibility either way clears what a
        // reused row showed before.
        if (imgUrl == null || imgUrl.equals("")) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            MCLibImageUtil.updateImage(imageView, imgUrl, context, R.drawable.mc_lib_unloaded_img, mHandler);
        }
    }

    /**
     * Runs once per new row; the casts require the row layout to use these view types for these
     * ids.
     */
    private void initStatusHolder(View convertView, MCLibStatusListAdapterHolder holder) {
        holder.setUserPhotoImageView((ImageView) convertView.findViewById(R.id.mcLibUserPhoto));
        holder.setUserNameTextView((TextView) convertView.findViewById(R.id.mcLibUserName));
        holder.setPubTimeTextView((TextView) convertView.findViewById(R.id.mcLibPublishTime));
        holder.setMainContentTextView((TextView) convertView.findViewById(R.id.mcLibMainContent));
        holder.setMainPhotoImage((ImageView) convertView.findViewById(R.id.mcLibMainPhotoImage));
        holder.setReplyBox((RelativeLayout) convertView.findViewById(R.id.mcLibReplyBox));
        holder.setReferTitleTextView((TextView) convertView.findViewById(R.id.mcLibReferTitle));
        holder.setReferContentTextView((TextView) convertView.findViewById(R.id.mcLibReferContent));
        holder.setReplyPhotoImage((ImageView) convertView.findViewById(R.id.mcLibReplyPhotoImage));
        holder.setReplyNumTextView((TextView) convertView.findViewById(R.id.mcLibReplyNum));
        holder.setSourceName((TextView) convertView.findViewById(R.id.mcLibSourceName));
    }

}
