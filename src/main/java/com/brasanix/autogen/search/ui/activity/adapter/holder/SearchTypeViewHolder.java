/*
 * Plain holder pairing a button, an image view and a title text view, with a getter and setter for
 * each; it stores what it is given and does no work of its own.
 */
package com.brasanix.autogen.search.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchTypeViewHolder {
    /**
     * Fields start null and stay so until the matching setter is called.
     */
    private Button select;
    private ImageView pic;
    private TextView searchTypeTitle;

    public Button getSelect() {
        return select;
    }

    public void setSelect(Button select) {
        this.select = select;
    }

    public ImageView getPic() {
        return pic;
    }

    public void setPic(ImageView pic) {
        this.pic = pic;
    }

    public TextView getSearchTypeTitle() {
        return searchTypeTitle;
    }

    public void setSearchTypeTitle(TextView searchTypeTitle) {
        this.searchTypeTitle = searchTypeTitle;
    }
}
