/*
 * Backs a ListView with a model list that grows a page at a time. The caller passes each fetched
 * page to addPage. When getView reaches a model flagged fetchMore, it draws the shared loading row
 * and asks the delegate for the next page. The adapter keeps the list reference it was given and
 * edits that list, so the caller and the adapter share one list. Rows are split into two view
 * types so that a recycled loading view never reaches a subclass's getRowView, which reads its
 * holder from the view's tag.
 */
package com.brasanix.lib.android.ui.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasanix.android.model.MCLibBaseModel;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;

import java.util.List;

/**
 * A list read a page at a time. A last item with fetchMore set is drawn as a loading row that asks
 * the delegate for the next page; subclasses draw the other rows.
 */
public abstract class MCLibPagedListAdapter<T extends MCLibBaseModel> extends BaseAdapter {

    /**
     * Number of rows asked for in each next-page request.
     */
    private static final int          PAGE_SIZE = 10;

    protected Context                 context;
    protected LayoutInflater          inflater;
    protected int                     rowResourceId;
    protected List<T>                 modelList;
    protected Handler                 mHandler;
    private MCLibUpdateListDelegate   delegate;

    public MCLibPagedListAdapter(Context context, int rowResourceId, List<T> modelList, Handler mHandler,
            MCLibUpdateListDelegate delegate) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rowResourceId = rowResourceId;
        this.modelList = modelList;
        this.mHandler = mHandler;
        this.delegate = delegate;
    }

    /**
     * A refresh replaces the list, otherwise the page is added in place of the "more" row.
     */
    public void addPage(List<T> page, boolean isRefresh) {
        // Example: [a, b, more] with page [c, d, more2] and no refresh drops the old more row and
        // gives [a, b, c, d, more2]; a null page only removes that row, and the list is still
        // redrawn.
        if (isRefresh) {
            modelList.clear();
        } else if (!modelList.isEmpty() && modelList.get(modelList.size() - 1).isFetchMore()) {
            modelList.remove(modelList.size() - 1);
        }
        if (page != null) {
            modelList.addAll(page);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the loading row and type 0 is every other row; both values must stay below
        // getViewTypeCount so recycling keeps the two kinds apart.
        return modelList.get(position).isFetchMore() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T model = modelList.get(position);
        if (!model.isFetchMore()) {
            return getRowView(model, convertView);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mc_lib_fetch_more_loading, null);
        }
        // The row is drawn when the list reaches its end; the next page replaces it.
        if (!model.isLoading()) {
            // The model is marked before the request, so later getView calls that redraw this row
            // ask only once; with currentPage 2 the request is for page 3 of 10 rows.
            model.setLoading(true);
            delegate.updateList(model.getCurrentPage() + 1, PAGE_SIZE, false);
        }
        return convertView;
    }

    protected abstract View getRowView(T model, View convertView);
}
