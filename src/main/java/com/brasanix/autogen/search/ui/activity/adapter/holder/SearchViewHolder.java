/*
 * Plain holder for one search result row's picture, title and source text views, each exposed
 * through a getter and setter; it only stores the references it receives.
 */
package com.brasanix.autogen.search.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class SearchViewHolder {
    /**
     * Every getter returns null until its setter has run, so callers must fill the holder before
     * reading it.
     */
    private ImageView searchListInfoPic;
    private TextView searchListInfoTitle;
    private TextView searchListInfoFrom;

    public ImageView getSearchListInfoPic() {
        return searchListInfoPic;
    }

    public void setSearchListInfoPic(ImageView searchListInfoPic) {
        this.searchListInfoPic = searchListInfoPic;
    }

    public TextView getSearchListInfoTitle() {
        return searchListInfoTitle;
    }

    public void setSearchListInfoTitle(TextView searchListInfoTitle) {
        this.searchListInfoTitle = searchListInfoTitle;
    }

    public TextView getSearchListInfoFrom() {
        return searchListInfoFrom;
    }

    public void setSearchListInfoFrom(TextView searchListInfoFrom) {
        this.searchListInfoFrom = searchListInfoFrom;
    }
}
