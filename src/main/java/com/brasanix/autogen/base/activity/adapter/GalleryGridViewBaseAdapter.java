/*
 * ArrayAdapter base for gallery grids that adds three view hooks, getRefreshView, getFetchMoreView
 * and getFetchMoreLoadingView. Each returns null in this class, so a subclass supplies those views
 * by overriding them.
 */
package com.brasanix.autogen.base.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.List;

public class GalleryGridViewBaseAdapter extends ArrayAdapter<Object>{
    
    /**
     * Protected and not assigned by this class; a subclass that uses it must set it itself.
     */
    protected LayoutInflater inflater;

    public GalleryGridViewBaseAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
    }
    
    public View getRefreshView(String lastUpdateTime, Context context){
        return null;
    }
    
    public View getFetchMoreView(int nextPageNum, boolean isReadLocally){
        return null; 
    }
    
    public View getFetchMoreLoadingView(){
        return null;
    }

}
