/*
 * Converts share-site JSON into MCShareSyncSiteModel lists and back. formSyncSiteModels and
 * formSiteModels each read a different server reply shape. buildSiteJsonStr writes the compact
 * id/name/icon/bindUrl array that the service caches, and getSyncSiteModelList reads that same
 * array back with a given user id. Parse failures are swallowed: the list methods return an empty
 * or partly filled list, and the string methods return null.
 */
package com.brasanix.android.service.impl.helper;

import com.brasanix.android.constants.MCShareBrasaNixApiConstant;
import com.brasanix.android.model.MCShareSyncSiteModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is sync site service json helper
 * 
 */
public class MCShareSyncSiteServiceHelper extends MCShareBaseJsonHelper implements MCShareBrasaNixApiConstant {

    public static List<MCShareSyncSiteModel> formSyncSiteModels(String jsonStr) {
        List<MCShareSyncSiteModel> list = new ArrayList<MCShareSyncSiteModel>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            // 0 when the reply has no userId; the service then skips caching.
            int userId = json.optInt("userId");
            String baseUrl = json.optString("baseUrl");
            String smsUrl = json.optString("smsUrl");
            JSONArray jsonList = json.optJSONArray("list");
            // A missing "list" key yields an empty result, whereas an empty array yields the
            // single placeholder model.
            if (jsonList != null) {
                if (jsonList.length() == 0) {
                    // an empty list still carries the user id
                    MCShareSyncSiteModel syncSiteModel = new MCShareSyncSiteModel();
                    syncSiteModel.setUserId(userId);
                    list.add(syncSiteModel);
                } else {
                    for (int i = 0; i < jsonList.length(); i++) {
                        MCShareSyncSiteModel syncSiteModel = new MCShareSyncSiteModel();
                        // A non-object element throws here and ends the loop, leaving the models
                        // already added in the result.
                        JSONObject jsonObj = jsonList.getJSONObject(i);
                        int mark = jsonObj.optInt("mark");
                        String name = jsonObj.optString("name");
                        String iconStr = jsonObj.optString("icon");
                        // The reply's "mark" value is stored as the site id.
                        syncSiteModel.setSiteId(mark);
                        syncSiteModel.setUserId(userId);
                        syncSiteModel.setSiteName(name);
                        // Plain concatenation: baseUrl "img/" and icon "a.png" give "img/a.png". A
                        // missing baseUrl leaves the icon path as sent.
                        syncSiteModel.setSiteImage(baseUrl + iconStr);
                        syncSiteModel.setSmsUrl(smsUrl);
                        list.add(syncSiteModel);
                    }
                }
            }
        } catch (JSONException e) {

        }
        return list;
    }

    /**
     * Reads the full-site reply shape (id, picPath, bind, bindUrl), and the user id comes from the
     * caller rather than the reply.
     */
    public static List<MCShareSyncSiteModel> formSiteModels(String jsonStr, int userId) {
        List<MCShareSyncSiteModel> list = new ArrayList<MCShareSyncSiteModel>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            String baseUrl = json.optString("baseUrl");
            String domainUrl = json.optString("domainUrl");
            JSONArray jsonList = json.optJSONArray("list");
            if (jsonList != null) {
                for (int i = 0; i < jsonList.length(); i++) {
                    MCShareSyncSiteModel syncSiteModel = new MCShareSyncSiteModel();
                    JSONObject jsonObj = jsonList.getJSONObject(i);
                    int id = jsonObj.optInt("id");
                    String name = jsonObj.optString("name");
                    String iconStr = jsonObj.optString("picPath");
                    boolean isBinded = jsonObj.optBoolean("bind");
                    String bindUrl = jsonObj.optString("bindUrl");

                    syncSiteModel.setSiteId(id);
                    syncSiteModel.setUserId(userId);
                    syncSiteModel.setSiteName(name);
                    syncSiteModel.setSiteImage(baseUrl + iconStr);
                    syncSiteModel.setBind(isBinded);
                    // Prefixed with the reply's domainUrl, not the request's domain parameter.
                    syncSiteModel.setBindUrl(domainUrl + bindUrl);
                    list.add(syncSiteModel);

                }
            }
        } catch (JSONException e) {

        }
        return list;
    }

    public static String formUploadImageJson(String image) {
        String resultString = null;
        try {
            JSONObject jsonObject = new JSONObject(image);
            int R_S = jsonObject.optInt("rs");
            // optInt defaults to 0, so a reply without rs also returns null.
            if (R_S == 0) {
                return null;
            }
            String baseUrl = jsonObject.optString("image_baseUrl");
            String shareUrl = jsonObject.optString("photoPath");
            // For example, image_baseUrl "img/" and photoPath "p.jpg" give "img/p.jpg".
            resultString = baseUrl + shareUrl;
        } catch (JSONException e) {
        }
        return resultString;
    }

    public static boolean isUnbindSucc(String jsonStr) {
        boolean unbindSucc = false;
        try {
            JSONObject json = new JSONObject(jsonStr);
            int rs = json.optInt("rs");
            // Only rs 1 counts as success; a missing rs reads as 0 and fails.
            unbindSucc = rs == 1;
        } catch (JSONException e) {

        }
        return unbindSucc;
    }

    /**
     * A null list makes list.size() throw, which the catch turns into a null result.
     */
    public static String buildSiteJsonStr(List<MCShareSyncSiteModel> list) {
        JSONArray jsonList = new JSONArray();
        String jsonListStr = null;
        try {
            for (int i = 0; i < list.size(); i++) {
                MCShareSyncSiteModel model = list.get(i);
                // Models with site id 0 or less are dropped, so the placeholder from an empty sync
                // reply serializes as "[]".
                if (model.getSiteId() > 0) {
                    JSONObject json = new JSONObject();
                    json.put("id", model.getSiteId());
                    json.put("name", model.getSiteName());
                    // Only these four fields are written, so smsUrl and the bind flag don't
                    // survive a round trip through the cache.
                    json.put("icon", model.getSiteImage());
                    json.put("bindUrl", model.getBindUrl());
                    jsonList.put(json);
                }
            }
            jsonListStr = jsonList.toString();
        } catch (Exception e) {
        }
        return jsonListStr;
    }

    public static List<MCShareSyncSiteModel> getSyncSiteModelList(int userId, String listJsonStr) {
        List<MCShareSyncSiteModel> resultList = new ArrayList<MCShareSyncSiteModel>();
        try {
            // A null or malformed string ends up as an empty list. A bad element midway keeps the
            // entries parsed before it.
            JSONArray jsonArray = new JSONArray(listJsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MCShareSyncSiteModel model = new MCShareSyncSiteModel();
                model.setSiteId(jsonObject.optInt("id"));
                model.setSiteImage(jsonObject.optString("icon"));
                model.setSiteName(jsonObject.optString("name"));
                model.setBindUrl(jsonObject.optString("bindUrl"));
                model.setUserId(userId);
                resultList.add(model);
            }
        } catch (Exception e) {
        }
        return resultList;
    }

}
