/*
 * Parses the server's user replies for login and registration, paged and searched user lists, a
 * single user or home page, and photo upload. Everything but the upload reply goes through the
 * private formUser mapping for the common fields. formLoginStatus also writes the session id into
 * MCLibAppState, so any successful login or registration reply replaces the global session used by
 * later requests.
 */
package com.brasanix.android.service.impl.helper;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.state.MCLibAppState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is user info json helper
 * 
 */
public class UserInfoJsonHelper extends BaseJsonHelper {

    /**
     * Never null: a failed login gives a user with uid 0. A successful reply also sets the session
     * id ("random").
     */
    public static MCLibUserInfo formLoginStatus(String jsonStr) {
        // Starts as an empty user, so a failed or unparsable reply still returns an object instead
        // of null.
        MCLibUserInfo user = new MCLibUserInfo();
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.optInt("rs") == 1) {
                user = formUser(json);
                user.setName(json.optString("name"));
                // Global side effect: each successful reply replaces the shared session id.
                MCLibAppState.sessionId = json.optString("random");
            }
        } catch (JSONException e) {

        }
        return user;
    }

    /**
     * Like formLoginStatus, and keeps the password the server made for the new account.
     */
    public static MCLibUserInfo formRegJsonUser(String jsonStr) {
        // Reuses the login parse, so registration also sets the session id; the string is parsed a
        // second time below to read the password.
        MCLibUserInfo user = formLoginStatus(jsonStr);
        // Only a reply that yielded a positive uid has its password read.
        if (user.getUid() > 0) {
            try {
                user.setPassword(new JSONObject(jsonStr).optString("password"));
            } catch (JSONException e) {

            }
        }
        return user;
    }

    public static List<MCLibUserInfo> getJsonUsers(String jsonStr, int page) {
        // Integer.MAX_VALUE lifts the page size limit, so every entry of "list" is read.
        return getJsonUsers4Search(jsonStr, page, Integer.MAX_VALUE);
    }

    /**
     * Reads at most pageSize users of "list"; the first one carries totalNum. Empty on failure.
     */
    public static List<MCLibUserInfo> getJsonUsers4Search(String jsonStr, int page, int pageSize) {
        List<MCLibUserInfo> users = new ArrayList<MCLibUserInfo>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray jsonList = json.optJSONArray("list");
            if (jsonList != null) {
                // Stops at pageSize: with 25 entries and pageSize 20 only the first 20 are kept,
                // and a pageSize of 0 or less gives an empty list.
                for (int i = 0; i < jsonList.length() && i < pageSize; i++) {
                    MCLibUserInfo user = formUser(jsonList.getJSONObject(i));
                    user.setCurrentPage(page);
                    users.add(user);
                }
            }
            if (!users.isEmpty()) {
                // totalNum comes from the whole reply, not from the trimmed count.
                users.get(0).setTotalNum(json.optInt("totalNum"));
            }
        } catch (JSONException e) {

        }
        return users;
    }

    /**
     * Null when the reply cannot be parsed or rs is not 1.
     */
    public static MCLibUserInfo getJsonUser(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.optInt("rs") == 1) {
                return formUser(json);
            }
        } catch (JSONException e) {

        }
        return null;
    }

    public static MCLibUserInfo getJsonUserHomeInfo(String jsonStr) {
        // Home info is read with exactly the same fields as a single user.
        return getJsonUser(jsonStr);
    }

    /**
     * The uploaded photo's address is in "icon"; null on failure.
     */
    public static MCLibUserInfo formUploadImageJson(String jsonStr) {
        MCLibUserInfo user = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.optInt("rs") == 1) {
                user = new MCLibUserInfo();
                user.setImage(json.optString("icon"));
            }
        } catch (JSONException e) {

        }
        return user;
    }

    private static MCLibUserInfo formUser(JSONObject json) {
        MCLibUserInfo user = new MCLibUserInfo();
        // Missing fields read as 0 or an empty string; the city comes from "pos" and the emotion
        // words from "news".
        user.setUid(json.optInt("uid"));
        user.setNickName(json.optString("nickName"));
        user.setImage(json.optString("icon"));
        user.setEmotionWords(json.optString("news"));
        // left null when absent, so a stored gender is not overwritten with ""
        if (json.has("gender")) {
            user.setGender(json.optString("gender"));
        }
        user.setCity(json.optString("pos"));
        user.setBirthday(json.optString("birthday"));
        user.setIsModify(json.optInt("isModify"));
        // Only the value 1 counts as followed.
        user.setFocused(json.optInt("focused") == 1);
        return user;
    }
}
