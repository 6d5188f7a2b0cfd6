/*
 * Forwards a list row click to the row view by calling performClick, so any click listener set on
 * that row view runs.
 */
package com.brasanix.lib.android.ui.activity.listener;

import android.view.View;
import android.widget.AdapterView;

public class MCLibListViewItemOnClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.performClick();
    }

}
