/*
 * Parses the magic action list and the action-enabled flag from server JSON replies, swallowing
 * parse errors and returning an empty list or -1 instead.
 */
package com.brasanix.android.service.impl.helper;

import com.brasanix.android.model.MCLibActionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is user action (magic action) json helper
 * 
 */
public class UserActionServiceHelper extends BaseJsonHelper {

    /**
     * Returns an empty list on parse failure or when "actionList" is absent, never null.
     */
    public static List<MCLibActionModel> formJsonMagicActionModelList(String jsonStr) {
        List<MCLibActionModel> list = new ArrayList<MCLibActionModel>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray jsonList = json.optJSONArray("actionList");
            // Without "actionList" the loop is skipped; a non-object element throws and leaves
            // only the actions read before it.
            if (jsonList != null) {
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject jsonObj = jsonList.getJSONObject(i);
                    MCLibActionModel model = new MCLibActionModel();
                    model.setActionId(jsonObj.optInt("actionId"));
                    // The short name is read from "shortcut" and the time from "lastUpdated".
                    model.setShortName(jsonObj.optString("shortcut"));
                    model.setActionPrevImg(jsonObj.optString("actionPrevImg"));
                    model.setIcon(jsonObj.optString("icon"));
                    model.setContent(jsonObj.optString("content"));
                    model.setBaseUrl(jsonObj.optString("baseUrl"));
                    model.setTime(jsonObj.optString("lastUpdated"));
                    list.add(model);
                }
            }
        } catch (JSONException e) {

        }
        return list;
    }

    /**
     * 1 enabled, 0 disabled; -1 when the reply cannot be parsed or has no "actionEnable".
     */
    public static int formJsonIsActionEnable(String jsonStr) {
        int isActionEnable = -1;
        try {
            JSONObject json = new JSONObject(jsonStr);
            // The explicit -1 default keeps a missing key apart from 0, which means disabled; any
            // other number the server sends is returned unchanged.
            isActionEnable = json.optInt("actionEnable", -1);
        } catch (JSONException e) {

        }
        return isActionEnable;
    }
}
