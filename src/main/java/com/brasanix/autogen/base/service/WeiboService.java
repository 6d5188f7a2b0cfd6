package com.brasanix.autogen.base.service;

import com.brasanix.autogen.base.model.WeiboModel;

import java.util.List;

/**
 * Declares WeiboModel list reads from a local store or paged over the network, and a single lookup
 * by weibo id and page type.
 */
public interface WeiboService {

    public List<WeiboModel> getWeiboModelsByLocal(long weiboBandId, long infoCenterBindId);

    public List<WeiboModel> getWeiboModelsByNet(long moduleId, long weiboBandId, int page,
            int pageSize, boolean isDeleteFormDB);

    public WeiboModel getWeiboModel(long moduleId, long weiboId, String pageType);
}
