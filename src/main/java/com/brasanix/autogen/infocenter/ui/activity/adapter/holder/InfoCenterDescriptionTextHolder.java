/*
 * Keeps a row's only text view, so a reused row skips finding it; null until setText runs.
 */
package com.brasanix.autogen.infocenter.ui.activity.adapter.holder;

import android.widget.TextView;

/**
 * Holds the text view of one info_center_detail_text_item row.
 */
public class InfoCenterDescriptionTextHolder {

    private TextView text;

    public TextView getText() {
    
        return text;
    }

    public void setText(TextView text) {
    
        this.text = text;
    }

}
