package com.brasanix.autogen.base.service;

import com.brasanix.autogen.base.model.WeiboModel;

import java.util.List;

/**
 * Declares WeiboModel page reads from a local store or over the network, plus a count of stored
 * entries for a module and bind id.
 */
public interface FanwallService {

    public List<WeiboModel> getWeiboModelsByLocal(long moduleId, long weiboBindId, int page);

    public List<WeiboModel> getFanwallModelByNet(long moduleId, long weiboBindId, int page,
            int pageSize, boolean isDeleteFormDB);

    public long getFallwallModelCount(long moduleId, long weiboBindId);
}
