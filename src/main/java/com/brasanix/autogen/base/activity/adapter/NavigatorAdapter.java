/*
 * Feeds an ExpandableListView from a two-level list of NavigatorModel entries. Each top-level
 * model is a group, and its getList() supplies the children; a null list means the group has no
 * children. Rows reuse views by keeping a holder object in the view's tag. Tapping a group title
 * or a child row marks that one entry as selected and redraws the list. If the entry has an intent
 * and passes the UserInfoInterceptor login check, the intent is either started as a separate
 * activity (GO_OUT extra) or shown full screen inside the MultiplePanelActivtyGroup, and gallery
 * bitmaps may then be recycled. The context must be an Activity whose application is an
 * AutoGenApplication.
 */
package com.brasanix.autogen.base.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.activity.adapter.holder.NavigatorAdapterGroupHolder;
import com.brasanix.autogen.base.activity.adapter.holder.NavigatorAdapterItemHolder;
import com.brasanix.autogen.base.activity.constant.NavigatorConstant;
import com.brasanix.autogen.base.model.NavigatorModel;
import com.brasanix.autogen.base.sys.service.UserInfoInterceptor;
import com.brasanix.autogen.gallery.ui.activity.BaseGalleryActivity;
import com.brasanix.lib.android.ui.activity.MCLibChatSessionListActivity;
import com.brasanix.lib.android.ui.activity.MCLibCommunityBundleActivity;
import com.brasanix.lib.android.ui.activity.MCLibUserBundleActivity;

import java.util.List;

public class NavigatorAdapter extends BaseExpandableListAdapter {
    
    private Context context;
    /**
     * The click handlers change the selected flags on these same model objects, so the caller's
     * list holds the selection state. It must not be null, because getGroupCount calls size() on
     * it.
     */
    private List<NavigatorModel> navList;
    private ExpandableListView navListView;
    
    private LayoutInflater inflater;
    
    public NavigatorAdapter(Context context, List<NavigatorModel> navList, ExpandableListView navListView) {
        super();
        this.context = context;
        this.navList = navList;
        this.navListView = navListView;
        // Fetched once here, so both view builders can inflate rows without asking the context
        // again.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<NavigatorModel> getNavList() {
        return navList;
    }

    /**
     * Replacing the list does not redraw the view; call notifyDataSetChanged afterwards.
     */
    public void setNavList(List<NavigatorModel> navList) {
        this.navList = navList;
    }

    @Override
    public NavigatorModel getChild(int groupPosition, int childPosition) {
        List<NavigatorModel> list = navList.get(groupPosition).getList();

        // A group with a null child list reports 0 children through getChildrenCount, so the list
        // view never asks for one of its children and this null branch is not reached from
        // getChildView.
        return list != null ? list.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<NavigatorModel> list = navList.get(groupPosition).getList();
        return list != null ? list.size() : 0;
    }

    @Override
    public NavigatorModel getGroup(int groupPosition) {
        return navList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return navList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final NavigatorAdapterGroupHolder holder;

        // On a first use the row is inflated and its holder is stored as the tag. A recycled
        // convertView already carries its holder, so findViewById runs only once per row view.
        if (convertView == null) {
        
            convertView = inflater.inflate(R.layout.base_nav_group_item, null);

            holder = new NavigatorAdapterGroupHolder();
            initNavigatorAdapterGroupHolder(convertView, holder);
            convertView.setTag(holder);
        } else {

            holder = (NavigatorAdapterGroupHolder) convertView.getTag();
        }

        TextView title = holder.getTitleTextView();
        final NavigatorModel navigator = navList.get(groupPosition);

        title.setText(navigator.getTitle());
        
        // Selection comes from the model flag set by the click handlers, so a recycled view is
        // always restyled to match the entry it now shows.
        if (navigator.isSelected()) {
            title.setTextColor(context.getResources().getColor(R.color.menu_li_selected));
            convertView.setBackgroundResource(R.drawable.menu_li_bg_d);
        } else {
            title.setTextColor(context.getResources().getColor(R.color.menu_li_normal_color));
            convertView.setBackgroundResource(R.drawable.menu_li_bg);
        }

        final int groupPos = groupPosition;
        // The listener sits on the title only. Taps on the title navigate, and taps elsewhere on
        // the group row are left to the ExpandableListView, which expands and collapses groups.
        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The highlight changes before the intent is checked, so the row is selected even
                // when it has no intent or the login check refuses it.
                setGroupViewHight(groupPos);
                Intent intent = navigator.getIntent();
                if (intent != null && interceptorLogin(intent)) {
                    // Without the extra the value defaults to false, so the target opens inside
                    // the panel group rather than as its own activity.
                    boolean goOut = intent.getBooleanExtra(NavigatorConstant.GO_OUT, false);
                    if(goOut){
                        getMultiplePanelActivtyGroup().startActivity(intent);
                    } else {
                        // The component class name selects the content view, so any intent that
                        // reaches here must name an explicit component; interceptorLogin has
                        // already read it.
                        getMultiplePanelActivtyGroup().setInfoContentView(intent.getComponent().getClassName(), intent);
                        getMultiplePanelActivtyGroup().showInfoFullScreen();
                        recycleBitmap(intent);
                    }
                }
            }
        });
        List<NavigatorModel> list = navigator.getList();
        final ImageView image = holder.getStatusImageView();

        // With no child list the arrow is made INVISIBLE, so it keeps its space and titles stay
        // aligned. A non-null but empty list still shows the arrow.
        if (list == null) {
            image.setVisibility(View.INVISIBLE);
        } else {
            image.setVisibility(View.VISIBLE);

            // The arrow image follows the expansion state that ExpandableListView passes in, so it
            // flips each time the group is rebuilt after expanding or collapsing.
            if (isExpanded) {
                image.setBackgroundResource(R.drawable.menu_li_more2);
            } else {
                image.setBackgroundResource(R.drawable.menu_li_more1);
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final NavigatorAdapterItemHolder itemHolder;

        if (convertView == null) {

            // Child rows use their own layout and holder type, which has only a title view.
            convertView = inflater.inflate(R.layout.base_nav_child_item, null);

            itemHolder = new NavigatorAdapterItemHolder();
            initNavigatorAdapterItemHolder(convertView, itemHolder);
            convertView.setTag(itemHolder);
        } else {

            itemHolder = (NavigatorAdapterItemHolder) convertView.getTag();
        }

        final TextView childTitle = itemHolder.getTitleTextView();
        final NavigatorModel nav = getChild(groupPosition, childPosition);
        
        childTitle.setText(nav.getTitle());
        
        // Selected children share the group's selected style, while unselected children use the
        // sub-item color and background so they look different from groups.
        if (nav.isSelected()) {
            childTitle.setTextColor(context.getResources().getColor(R.color.menu_li_selected));
            convertView.setBackgroundResource(R.drawable.menu_li_bg_d);
        } else {
            childTitle.setTextColor(context.getResources().getColor(R.color.menu_li_sub_normal_color));
            convertView.setBackgroundResource(R.drawable.menu_li_sub_bg);
        }

        final int groupPos = groupPosition;
        final int childPos = childPosition;
        // Unlike the group, where only the title listens, the whole child row handles taps.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setChildItemViewHight(groupPos, childPos);
                Intent intent = nav.getIntent();
                if (intent != null && interceptorLogin(intent)) {
                    boolean goOut = intent.getBooleanExtra(NavigatorConstant.GO_OUT, false);
                    if(goOut){
                        getMultiplePanelActivtyGroup().startActivity(intent);
                    } else {
                        getMultiplePanelActivtyGroup().setInfoContentView(intent.getComponent().getClassName(), nav.getIntent());
                        getMultiplePanelActivtyGroup().showInfoFullScreen();
                        recycleBitmap(intent);
                    }
                }
            }
        });

        return convertView;
    }
    
    /**
     * Runs once per newly inflated group view; both views must exist in base_nav_group_item or
     * getGroupView fails on null.
     */
    private void initNavigatorAdapterGroupHolder(View convertView, NavigatorAdapterGroupHolder holder) {
        holder.setTitleTextView((TextView) convertView.findViewById(R.id.base_title));
        holder.setStatusImageView((ImageView) convertView.findViewById(R.id.statusImg));
    }

    private void initNavigatorAdapterItemHolder(View convertView, NavigatorAdapterItemHolder itemHolder) {
        
        itemHolder.setTitleTextView((TextView)convertView.findViewById(R.id.child_text));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    /**
     * Casts the stored context to Activity and its application to AutoGenApplication; any other
     * context throws ClassCastException on the first tap.
     */
    private MultiplePanelActivtyGroup getMultiplePanelActivtyGroup() {
        return ((AutoGenApplication) ((Activity) context).getApplication())
                .getMultiplePanelActivtyGroup();
    }
    
    /**
     * Makes the tapped group the only selected entry and clears every child. For example, with
     * three groups and a tap on group 1, groups 0 and 2 and all children become unselected and
     * group 1 becomes selected. notifyDataSetChanged then redraws the rows in their new colors.
     */
    private void setGroupViewHight(int groupPosition) {
        for (int i = 0; i < navList.size(); i++) {
            NavigatorModel nav = navList.get(i);
            if (i == groupPosition) {
                nav.setSelected(true);
            } else {
                nav.setSelected(false);
            }

            List<NavigatorModel> itemList = nav.getList();
            if (itemList != null) {
                for (int j = 0; j < itemList.size(); j++) {
                    itemList.get(j).setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * Clears every group and every child except child childPosition of group groupPosition. For
     * example, (1, 0) selects only the first child of the second group, and no group row stays
     * highlighted.
     */
    private void setChildItemViewHight(int groupPosition, int childPosition) {
        for (int i = 0; i < navList.size(); i++) {
            NavigatorModel nav = navList.get(i);
            nav.setSelected(false);

            List<NavigatorModel> itemList = nav.getList();

            if (itemList != null) {
                for (int j = 0; j < itemList.size(); j++) {

                    if (i == groupPosition && j == childPosition) {
                        itemList.get(j).setSelected(true);
                    } else {
                        itemList.get(j).setSelected(false);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * Only the user, community and chat-session activities go through
     * UserInfoInterceptor.doInterceptor, whose result decides whether navigation continues. Every
     * other target returns true. The intent must name a component, or getComponent() returns null
     * here.
     */
    private boolean interceptorLogin(Intent intent) {
        boolean b = true;
        if (intent.getComponent().getClassName().equals(MCLibUserBundleActivity.class.getName())) {
            b = UserInfoInterceptor.doInterceptor(getMultiplePanelActivtyGroup(), MCLibUserBundleActivity.class);
        } else if (intent.getComponent().getClassName().equals(MCLibCommunityBundleActivity.class.getName())) {
            b = UserInfoInterceptor.doInterceptor(getMultiplePanelActivtyGroup(), MCLibCommunityBundleActivity.class);
        } else if (intent.getComponent().getClassName().equals(MCLibChatSessionListActivity.class.getName())) {
            b = UserInfoInterceptor.doInterceptor(getMultiplePanelActivtyGroup(), MCLibChatSessionListActivity.class);
        } 
        return b;
    }
    
    private void recycleBitmap(Intent intent) {
        // A missing TYPE_ID reads as 0. Recycling happens for every type except MY_GALLERY (6) and
        // PUBLIC_GALLERY (7), so opening a gallery keeps the shared loader's bitmaps. The static
        // loader is checked for null because no gallery may have created it yet.
        int typeId =  intent.getIntExtra(NavigatorConstant.TYPE_ID, 0);
        if(typeId!=NavigatorConstant.PUBLIC_GALLERY&&
                typeId!=NavigatorConstant.MY_GALLERY){
            if(BaseGalleryActivity.asyncImageLoader!=null){
                BaseGalleryActivity.asyncImageLoader.recycleBitmaps();
            }
        }
    }

}
