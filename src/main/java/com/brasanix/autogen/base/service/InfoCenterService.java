package com.brasanix.autogen.base.service;

import com.brasanix.autogen.base.model.InfoCenterModel;

import java.util.List;

/**
 * Declares InfoCenterModel reads from a local store or paged over the network, a single-item
 * lookup, and read-mark tracking; every call is keyed by a module id and a bind id.
 */
public interface InfoCenterService {

    public List<InfoCenterModel> getInfoCenterModelsByLocal(long moduleId, long infoCenterBindId);

    public List<InfoCenterModel> getInfoCenterModelsByNet(long moduleId, long infoCenterBindId,
            int page, int pageSize, boolean isDeleteFormDB);

    public InfoCenterModel getInfoCenterDetail(long moduleId, long infoCenterBindId,
            long infoCenterItemId);

    public void updateReadedSign(long moduleId, long infoCenterBindId, long infoCenterItemId);

    /**
     * Overload marking several items in one call; it takes item ids of the same kind that
     * getReadedSigns returns.
     */
    public void updateReadedSign(long moduleId, long infoCenterBindId,
            List<Long> infoCenterItemIdList);

    public List<Long> getReadedSigns(long moduleId, long infoCenterBindId);
}
