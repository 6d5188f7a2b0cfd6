/*
 * Gives array adapters a layout inflater and takes a List<String>, which it stores as the Object
 * items of ArrayAdapter<Object>, so subclasses can return other row types from getItem.
 */
package com.brasanix.lib.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Base of the array adapters; the items are kept as Objects, so subclasses may return any row
 * object from getItem.
 */
public class MCLibBaseArrayAdapter extends ArrayAdapter<Object> {

    protected LayoutInflater inflater;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public MCLibBaseArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
        // The raw cast lets the string list pass as List<Object>, hence the suppressed warnings.
        super(context, textViewResourceId, (List) objects);
        this.inflater = LayoutInflater.from(context);
    }

}
