/*
 * View holder for a navigator group row. It caches the title and expansion-arrow views found once
 * in NavigatorAdapter and kept in the row's tag for reuse.
 */
package com.brasanix.autogen.base.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class NavigatorAdapterGroupHolder {
    
    private TextView titleTextView;
    
    private ImageView statusImageView;

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    public ImageView getStatusImageView() {
        return statusImageView;
    }

    public void setStatusImageView(ImageView statusImageView) {
        this.statusImageView = statusImageView;
    }

}
