/*
 * Backs the drop-down list of search categories in SearchActivity. Each SearchTypeModel becomes a
 * row showing its icon and name, and the row whose id equals searchId shows its select marker.
 * Tapping a row writes the chosen id and icon straight into the activity's public fields, then
 * hides the list behind a closing animation. The adapter's own searchId is read only while rows
 * are built, and a click changes the activity's field, not this one.
 */
package com.brasanix.autogen.search.ui.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.model.SearchTypeModel;
import com.brasanix.autogen.search.ui.activity.SearchActivity;
import com.brasanix.autogen.search.ui.activity.adapter.holder.SearchTypeViewHolder;

import java.util.ArrayList;

public class SearchTypeListViewAdapter extends BaseAdapter {

    private SearchActivity ctx;
    private ArrayList<SearchTypeModel> searchTypeList;
    private LayoutInflater inflater;
    /**
     * Id of the currently chosen type, compared with each row's id in getView.
     */
    private int searchId;

    public SearchTypeListViewAdapter(SearchActivity ctx, ArrayList<SearchTypeModel> searchTypeList,int searchId){
        this.ctx = ctx;
        this.searchTypeList = searchTypeList;
        this.inflater = LayoutInflater.from(ctx);
        this.searchId = searchId;

    }

    public int getCount() {
        return searchTypeList.size();
    }

    public Object getItem(int position) {
        return searchTypeList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored and every row is inflated new, so each row's marker starts hidden.
     * With searchId 3, only the row whose model id is 3 turns its marker visible.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SearchTypeModel searchTypeModel = searchTypeList.get(position);
            view = inflater.inflate(R.layout.search_type_item, null);
            SearchTypeViewHolder searchTypeViewHolder = new SearchTypeViewHolder();
            initSearchTypeViewHolder(view, searchTypeViewHolder, searchTypeModel);
            searchTypeViewHolder.getPic().setImageResource(searchTypeModel.getPic());
            searchTypeViewHolder.getSearchTypeTitle().setText(searchTypeModel.getTypeName());
            view.setOnClickListener(new ItemViewClickListener(searchTypeViewHolder, searchTypeModel));
            if(searchTypeModel.getId() == searchId){
                searchTypeViewHolder.getSelect().setVisibility(View.VISIBLE);
            }
        return view;
    }


    public int getSearchId() {
        return searchId;
    }

    /**
     * Affects only rows built afterwards; rows already shown keep their marker state until the
     * list rebuilds them.
     */
    public void setSearchId(int searchId) {
        this.searchId = searchId;
    }

    private void initSearchTypeViewHolder(View view, SearchTypeViewHolder searchTypeViewHolder, SearchTypeModel searchTypeModel) {
        searchTypeViewHolder.setPic((ImageView) view.findViewById(R.id.searchTypePic));
        searchTypeViewHolder.setSearchTypeTitle((TextView)view.findViewById(R.id.searchTypeTitle));
        searchTypeViewHolder.setSelect((Button)view.findViewById(R.id.typeSelect));
        // The marker starts hidden so that only the matching row, or a tapped one, ever shows it.
        searchTypeViewHolder.getSelect().setVisibility(View.INVISIBLE);
    }

    class ItemViewClickListener implements View.OnClickListener{
        SearchTypeViewHolder holder;
        SearchTypeModel searchTypeModel;
        public ItemViewClickListener(SearchTypeViewHolder holder, SearchTypeModel searchTypeModel){
            this.holder = holder;
            this.searchTypeModel = searchTypeModel;
        }
        public void onClick(View v) {
            // Shows the marker on the tapped row only; markers on other rows are not cleared here.
            holder.getSelect().setVisibility(View.VISIBLE);

            // The close animation is started and the list is set invisible right away, in that
            // order.
            Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.search_type_close);
            ctx.searchTypeListView.startAnimation(animation);
            ctx.searchTypeListView.setVisibility(View.INVISIBLE);
            ctx.selectType.setImageResource(searchTypeModel.getPic());

            // Stores the chosen id on the activity, which keeps the current type; this adapter's
            // searchId stays unchanged.
            ctx.searchId = searchTypeModel.getId();
            ctx.searchTypeListViewLayout.setVisibility(View.INVISIBLE);
        }
    }
}
