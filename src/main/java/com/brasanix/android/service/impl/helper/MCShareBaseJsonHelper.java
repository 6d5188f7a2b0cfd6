/*
 * Maps a share reply's rs code to a status string and reads its id, swallowing parse errors.
 * MCShareSyncSiteServiceHelper extends this class, and the sync-site service calls formJsonRS here
 * for share results.
 */
package com.brasanix.android.service.impl.helper;

import com.brasanix.android.constants.MCShareBrasaNixApiConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class MCShareBaseJsonHelper implements MCShareBrasaNixApiConstant {
    /**
     * Maps 1 to "rs_succ", and 10000–10005 and 10010 to fixed keys. Any other code gives the
     * reason text, and an unparseable reply gives the connection-failure message.
     */
    public static String formJsonRS(String jsonStr) {
        String errorInfo = "Connection fail, pls try again.";
        try {
            JSONObject json = new JSONObject(jsonStr);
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
                errorInfo = json.optString("reason");
            }
        } catch (JSONException e) {

        }
        return errorInfo;
    }

    public static long getJsonId(String jsonStr) {
        long id = 0;
        try {
            JSONObject json = new JSONObject(jsonStr);
            // 0 for a missing id or an unparseable reply.
            id = json.optLong("id", 0);
        } catch (JSONException e) {

        }
        return id;
    }
}
