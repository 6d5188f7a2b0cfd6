/*
 * Passes map rows straight to SimpleAdapter, which binds the value under each key in from to the
 * view whose id sits at the same index in to.
 */
package com.brasanix.lib.android.ui.activity.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Base of the grid and list adapters that bind maps to the row views.
 */
public class MCLibBaseSimpleAdapter extends SimpleAdapter {

    public MCLibBaseSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

}
