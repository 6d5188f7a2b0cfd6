/*
 * Builds the default quick reply texts once per process from string resources. It hands out
 * copies, so no caller can change the shared list.
 */
package com.brasanix.lib.android.constants;

import android.content.Context;

import com.brasanix.lib.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily built singleton holding the default quick replies given to a new user.
 */
public class MCLibQuickMsgConstant {

    /**
     * Null until the first getMCQuickMsgConstant call; after that, every call returns this same
     * object.
     */
    private static MCLibQuickMsgConstant mcLibQuickMsgConstant;

    private List<String> quickMsgList = new ArrayList<String>();

    /**
     * The hello text comes first, then the busy text, and callers get them in this order.
     */
    private MCLibQuickMsgConstant(Context context) {
        quickMsgList.add(context.getResources().getString(R.string.mc_lib_quick_msg_hello));
        quickMsgList.add(context.getResources().getString(R.string.mc_lib_quick_msg_busy));
    }

    /**
     * The texts are read with the first caller's context.
     */
    public static MCLibQuickMsgConstant getMCQuickMsgConstant(Context context) {
        if (mcLibQuickMsgConstant == null) {
            mcLibQuickMsgConstant = new MCLibQuickMsgConstant(context);
        }
        return mcLibQuickMsgConstant;
    }

    /**
     * Returns a copy, so callers may change it freely.
     */
    public List<String> getQuickMsgList() {
        return new ArrayList<String>(quickMsgList);
    }
}
