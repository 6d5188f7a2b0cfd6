/*
 * Keeps references to a row's title, date-and-source and thumbnail views, so a reused row reaches
 * them without looking them up again. The fields start null and are set only through the setters.
 */
package com.brasanix.autogen.infocenter.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the child views of one info_center_item row; it is filled once by
 * initInfoCenterAdapterHolder and stored as the row's tag.
 */
public class InfoCenterAdapterHolder {

    /**
     * Null until setTitle runs, so getTitle on an unfilled holder gives null.
     */
    private TextView title;

    /**
     * Shows the publish date and the source joined by a space.
     */
    private TextView pudDateAndFrom;

    private ImageView thumbnail;

    public TextView getTitle() {
    
        return title;
    }

    public void setTitle(TextView title) {
    
        this.title = title;
    }

    public TextView getPudDateAndFrom() {
    
        return pudDateAndFrom;
    }

    public void setPudDateAndFrom(TextView pudDateAndFrom) {
    
        this.pudDateAndFrom = pudDateAndFrom;
    }

    public void setThumbnail(ImageView thumbnail) {
    
        this.thumbnail = thumbnail;
    }

}
