/*
 * Static helpers that parse one server JSON reply and pull out a single value: the rs code mapped
 * to a status string, the raw rs code, an id, or an icon path. Each one catches JSONException and
 * returns a default instead of throwing.
 */
package com.brasanix.android.service.impl.helper;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;
import com.brasanix.android.state.MCLibAppState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is base json helper
 * 
 */
public class BaseJsonHelper implements MCLibBrasaNixApiConstant {

    public static String formJsonRS(String jsonStr) {
        // Returned unchanged when jsonStr is not valid JSON.
        String errorInfo = "Connection fail, pls try again.";
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optInt gives 0 when rs is missing, so such a reply falls to the else branch and
            // returns the reason text. That text is "" when reason is absent too.
            int rs = json.optInt("rs");
            if (rs == 1) {
                errorInfo = "rs_succ";
            } else if (rs == 10000) {
                errorInfo = "emailExist";
            } else if (rs == 10001) {
                errorInfo = "nickNameExist";
            } else if (rs == 10002) {
                errorInfo = "prohibitPublish";
            } else if (rs == 10003) {
                errorInfo = "msgBlock";
            } else if (rs == 10004) {
                errorInfo = "blockItself";
            } else if (rs == 10005) {
                errorInfo = "nonBindSite";
            } else if (rs == 10010) {
                errorInfo = "blockNonUser";
            } else {
                // Any code outside the listed ones, including 0, is reported with the server's own
                // reason string.
                errorInfo = json.optString("reason");
            }
        } catch (JSONException e) {

        }
        return errorInfo;
    }

    public static int getJsonRS(String jsonStr) {
        // Stays 1 only when parsing fails. A parsed reply with no rs gets
        // MCLibAppState.APP_RUNNING instead.
        int rs = 1;
        try {
            JSONObject json = new JSONObject(jsonStr);
            rs = json.optInt("rs", MCLibAppState.APP_RUNNING);

        } catch (JSONException e) {

        }
        return rs;
    }

    public static long getJsonId(String jsonStr) {
        long id = 0;
        try {
            JSONObject json = new JSONObject(jsonStr);
            // 0 both when id is absent and when the reply can't be parsed.
            id = json.optLong("id", 0);
        } catch (JSONException e) {

        }
        return id;
    }

    public static String getJsonUserImage(String jsonStr) {
        String iconStr = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optString gives "" for a missing icon, so null comes back only after a parse
            // failure.
            iconStr = json.optString("icon");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return iconStr;
    }
}
