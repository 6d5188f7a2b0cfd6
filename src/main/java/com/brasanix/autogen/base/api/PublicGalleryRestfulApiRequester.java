/*
 * Lists shared pictures by module, fetches one by id, and uploads a picture file. The list and
 * detail calls post a form map through the base doPostRequest. The upload instead encodes all
 * metadata, including contentId, into the URL query and passes the file path to
 * HttpClientUtil.uploadFile.
 */
package com.brasanix.autogen.base.api;

import android.content.Context;

import com.brasanix.android.api.HttpClientUtil;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.PublicGalleryRestfulApiConstants;

import java.net.URLEncoder;
import java.util.HashMap;

public class PublicGalleryRestfulApiRequester extends BaseRestfulApiRequester implements PublicGalleryRestfulApiConstants, BaseRestfulApiConstant {
    public static String getGalleryModels(Context context, String moduled, int page,int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        String urlString = "http://www.appplatform.example/content/sharePicture/clientlists";
        params.put("moduleId", moduled);
        params.put("pageSize",pageSize+"");
        params.put("page", page + "");
        return doPostRequest(urlString,params,context);
    }

    /**
     * @param uploadFile        上传图片路径
     * @param desc              描述
     * @param tagList          标签
     * @param moduleId          模块ID
     * @param from              来自（不需要则传入null）
     * @param createrId         用户ID
     * @return 服务器响应，失败时为null
     */
    public static String uploadPicture(Context context, String uploadFile, String desc, String tagList, long moduleId, String from, long createrId){
        // Any exception from encoding or uploading is printed and swallowed. Callers therefore get
        // null both when the upload fails and when uploadFile itself returns null.
        try {
            // URLEncoder.encode(String) uses the platform default charset. String.valueOf turns a
            // null from into "null" before encoding, so that literal text is sent. A null desc or
            // tagList throws inside encode, lands in the catch, and the method returns null.
            String urlString = "http://www.appplatform.example/uld/action/uploadPicShare.do?desc="+URLEncoder.encode(desc)+
                    "&tagList="+URLEncoder.encode(tagList)+"&moduleId="+moduleId+"&from="+URLEncoder.encode(String.valueOf(from))+"&createrId="+createrId
                    +"&contentId="+getContentId(context);

            return HttpClientUtil.uploadFile(urlString, uploadFile,context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 用ID获取相关信息
     *
     * @param pictuId 分享图片ID
     */
    public static String getGalleryModelById(Context context, Long pictuId) {
        HashMap<String, String> params = new HashMap<String, String>();
        String urlString = "http://www.appplatform.example/content/sharePicture/picture";
        // This detail endpoint takes the key id, unlike the pictuId key used by the album gallery
        // requester.
        params.put("id", pictuId + "");
        return doPostRequest(urlString,params,context);
    }
}
