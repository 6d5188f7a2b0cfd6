/*
 * Lists hall board models, one row each. Every row shows the board name and an ImageButton marker
 * that is visible only when the model is selected. Rows are recycled through convertView, with a
 * holder stored as the view tag, so the child views are looked up only once per inflated row. The
 * backing list is held by reference and can be swapped with setHallBoardList. The adapter never
 * calls notifyDataSetChanged itself, so callers must refresh the view after changing or replacing
 * the list.
 */
package com.brasanix.lib.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brasanix.android.model.MCLibHallBoardModel;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.adapter.holder.MCHallStatusTypeListAdapterHolder;

import java.util.List;

public class MCLibHallStatusTypeListAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context        context;
    /**
     * Read directly by getCount, getItem and getView; a null list makes getCount throw.
     */
    private List<MCLibHallBoardModel> hallBoardList;

    /**
     *  The constructor of MCLibHallStatusTypeListAdapter.
     * 
     * @param context
     * @param hallBoardList
     */
    public MCLibHallStatusTypeListAdapter(Context context, List<MCLibHallBoardModel> hallBoardList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.hallBoardList = hallBoardList;
    }

    @Override
    public int getCount() {
        return hallBoardList.size();
    }

    @Override
    public MCLibHallBoardModel getItem(int position) {
        return hallBoardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MCLibHallBoardModel model = hallBoardList.get(position);

        MCHallStatusTypeListAdapterHolder holder;

        // A new row is inflated, tagged with a fresh holder, and then has its child views stored
        // in that holder; a recycled row just reads its holder back from the tag.
        if (convertView == null) {
            // With a null root, the layout params of the row XML's root are not resolved against
            // the list.
            convertView = inflater.inflate(R.layout.mc_lib_hall_status_type_list_row, null);
            holder = new MCHallStatusTypeListAdapterHolder();
            convertView.setTag(holder);
            initHallStatusTypeHolder(convertView, holder);

        } else {
            holder = (MCHallStatusTypeListAdapterHolder) convertView.getTag();
        }

        holder.getHallStatusType().setText(model.getBoardName());

        ImageButton typeSelect = holder.getTypeSelect();
        // Both branches set the visibility because a recycled row keeps whatever state its
        // previous item left.
        if (model.isSelected()) {
            typeSelect.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the marker's space, so the names stay aligned whether or not a row
            // is selected.
            typeSelect.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Init the MCHallStatusTypeListAdapterHolder.
     * 
     * @param convertView
     * @param holder
     */
    private void initHallStatusTypeHolder(View convertView, MCHallStatusTypeListAdapterHolder holder) {
        holder.setHallStatusType((TextView) convertView.findViewById(R.id.hallStatusType));
        holder.setTypeSelect((ImageButton) convertView.findViewById(R.id.typeSelect));

    }

    /**
     * Get the hall board list.
     * 
     * @return
     */
    public List<MCLibHallBoardModel> getHallBoardList() {
        return hallBoardList;
    }

    /**
     * Set the hall board list.
     * 
     * @param hallBoardList
     */
    public void setHallBoardList(List<MCLibHallBoardModel> hallBoardList) {
        // Only the reference changes; the list view redraws after the caller notifies it.
        this.hallBoardList = hallBoardList;
    }
}
