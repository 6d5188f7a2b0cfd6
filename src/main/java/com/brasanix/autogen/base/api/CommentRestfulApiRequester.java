/*
 * Queries and adds comments on an object of a given sub-app type. Both methods build a string map
 * and pass it through the base doPostRequest, so contentId is added. Both return the server
 * response unparsed.
 */
package com.brasanix.autogen.base.api;

import android.content.Context;

import com.brasanix.autogen.base.api.constant.CommentRestfulApiConstant;

import java.util.HashMap;

public class CommentRestfulApiRequester extends BaseRestfulApiRequester implements CommentRestfulApiConstant{

    /**
     * Endpoint for paged comment lists.
     */
    private static final String REQUEST_COMMENT_MODELS_URL = "http://sdk.platformsdk.example/sdk/action/queryComment.do";

    /**
     * Endpoint used when adding a comment.
     */
    private static final String REQUEST_ADD_COMMENT_MODELS_URL = "http://sdk.platformsdk.example/sdk/action/commentForum.do";

    /**
     * 获取评论列表（标注用）
     * @param userId 用户ID
     * @param type 有标注功能的子应用类型
     * @param page 当前页
     * @param pageSize 每页数据量
     */
    public static String getCommentModels(long userId,String type,String objectId,
            int page,int pageSize,Context context){
        String urlString = REQUEST_COMMENT_MODELS_URL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        params.put("type", type);
        params.put("objectId", objectId);
        // page and pageSize are sent as decimal text with no range check, so any paging bounds are
        // up to the server.
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        return doPostRequest(urlString,params,context);
    }

    /**
     * 添加评论
     */
    public static String addComent(long userId,String type,String objectId,String content,
            String comment,String addrPath,long topicUserId,Context context){
        String urlString = REQUEST_ADD_COMMENT_MODELS_URL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId + "");
        // type, objectId, content, comment and addrPath are put as given. HashMap accepts null
        // values, so a null argument reaches HttpClientUtil unchanged.
        params.put("type", type);
        params.put("objectId", objectId);
        params.put("content", content);
        params.put("comment", comment);
        params.put("addrPath", addrPath);
        // topicUserId is sent only when it is positive. A value of 0 or below leaves the key out
        // entirely rather than sending "0".
        if(topicUserId > 0){
            params.put("topicUserId", topicUserId + "");
        }
        return doPostRequest(urlString,params,context);
    }

}
