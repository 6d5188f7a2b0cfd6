/*
 * Fills a context menu with three photo-source choices (take a photo, pick a local photo, pick a
 * packaged photo), shown in that order with item ids 3001, 3011 and 3021 for the selection handler
 * to match.
 */
package com.brasanix.lib.android.ui.activity.contextmenu;

import android.view.ContextMenu;
import android.view.View;

import com.brasanix.lib.android.R;
import com.brasanix.lib.android.constants.MCLibUpdateUserPhotoTypes;

public class MCLibUpdateUserPhotoContextMenu implements View.OnCreateContextMenuListener, MCLibUpdateUserPhotoTypes {
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 3001, 1, R.string.mc_lib_take_photo);
        menu.add(0, 3011, 2, R.string.mc_lib_select_local_photo);
        menu.add(0, 3021, 3, R.string.mc_lib_select_packaged_photo);
    }
}
