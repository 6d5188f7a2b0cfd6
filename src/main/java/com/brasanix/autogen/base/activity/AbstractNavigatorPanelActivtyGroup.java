/*
 * Sets up the navigation side panel of the multi-panel activity group. It shows the app's label
 * and icon, read from the package manager, in the panel header. It then wires an
 * ExpandableListView so that tapping a group that has children opens it and closes all others,
 * while tapping a group with no children forwards the tap to that row's title view. navList and
 * navAdapter are not assigned here, so they must be set before any group is tapped.
 * initBaseNavigator must run after the content view that holds these ids has been set.
 */
package com.brasanix.autogen.base.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.adapter.NavigatorAdapter;
import com.brasanix.autogen.base.model.NavigatorModel;

import java.util.List;

public class AbstractNavigatorPanelActivtyGroup extends
		AbstractMultiplePanelActivtyGroup {

	private ImageView appIconView;
	private TextView appNameView;

	public ExpandableListView navListView;
	public NavigatorAdapter navAdapter;
	public List<NavigatorModel> navList;

	public void initBaseNavigator() {
		appIconView = (ImageView) findViewById(R.id.appIcon);
		appNameView = (TextView) findViewById(R.id.appName);
		appNameView.getPaint().setFakeBoldText(true);

		try {
			PackageManager pm = getPackageManager();
			String packageName = getPackageName();
			appNameView.setText(pm.getApplicationLabel(pm.getApplicationInfo(
					packageName, PackageManager.GET_META_DATA)));
			appIconView.setImageDrawable(getPackageManager()
					.getApplicationIcon(packageName));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the name and icon keep their layout defaults; a failed
			// label lookup also skips the icon.
			e.printStackTrace();
		}

		navListView = (ExpandableListView) findViewById(R.id.navList);
		// Removes the default expand arrow and row dividers.
		navListView.setGroupIndicator(null);
		navListView.setDivider(null);
		navListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// A null child list marks a leaf group that opens nothing.
						if (navList.get(groupPosition).getList() != null) {
							// Other groups are collapsed first, so at most one group stays
							// expanded.
							collapseOthersGroup(groupPosition);
							if (navListView.isGroupExpanded(groupPosition)) {
								navListView.collapseGroup(groupPosition);
							} else {
								navListView.expandGroup(groupPosition);
							}
						} else {
							final TextView titleView = (TextView) v.findViewById(R.id.base_title);
							// Leaf groups reuse the click handler set on their title view instead
							// of expanding.
							titleView.performClick();
						}
						int firstVisiblePosition = navListView.getFirstVisiblePosition();
						// Groups 0 to 8 scroll the list back to the top; for example, group 3
						// calls setSelection(0). Later groups keep the current first visible row.
						if (groupPosition <= 8) {
							navListView.setSelection(0);
						} else {
							navListView.setSelection(firstVisiblePosition);
						}
						// Returning true consumes the click, so the list's built-in toggle does
						// not run and undo the manual expand or collapse.
						return true;
					}
				});
	}

	/**
	 * 折叠子集
	 * 
	 * @param groupPos
	 */
	private void collapseOthersGroup(int groupPos) {
		// Group positions run from 0 to navList.size() - 1, so the list and the adapter's groups
		// must stay in step.
		for (int i = 0; i < navList.size(); i++) {
			if (i != groupPos) {
				navListView.collapseGroup(i);
			}
		}
	}

	private void OthersGroup(int groupPos) {
		for (int i = 0; i < navList.size(); i++) {
			if (i != groupPos) {
				navListView.collapseGroup(i);

			}

		}
	}

	/**
	 * 标记选中的分组，并清除子项的选中状态
	 * 
	 * @param id
	 */
	private void setGroupViewHight(int id) {
		// For example, id 2 selects only group 2 and clears every child in every group.
		for (int i = 0; i < navList.size(); i++) {
			NavigatorModel nav = navList.get(i);
			if (i == id) {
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
		// Invalidating makes the adapter redraw all rows with the new selection flags.
		navAdapter.notifyDataSetInvalidated();
	}

}
