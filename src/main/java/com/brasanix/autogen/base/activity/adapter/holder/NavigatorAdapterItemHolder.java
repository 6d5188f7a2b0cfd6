/*
 * View holder for a navigator child row, caching only its title view in the row's tag.
 */
package com.brasanix.autogen.base.activity.adapter.holder;

import android.widget.TextView;

public class NavigatorAdapterItemHolder {
    
    private TextView titleTextView;
    

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }
}
