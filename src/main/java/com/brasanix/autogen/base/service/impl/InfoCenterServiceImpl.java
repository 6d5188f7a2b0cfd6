/*
 * Loads info-center lists and details and tracks which items have been read. Lists come from the
 * network, and details come from a cached file first. A fetched list is parsed by a helper. When
 * parsing yields null, the method returns either an empty list or a one-element list whose model
 * carries the error code taken from the response. A parsed list is returned at once while a
 * background thread writes it to the database, optionally after clearing the stored rows for the
 * same module and rss ids. Local reads and read-sign updates go straight to their database
 * helpers.
 */
package com.brasanix.autogen.base.service.impl;

import android.content.Context;

import com.brasanix.autogen.base.api.InfoCenterRestfulApiRequester;
import com.brasanix.autogen.base.db.InfoCenterDBUtil;
import com.brasanix.autogen.base.db.InfoReadedSignDBUtil;
import com.brasanix.autogen.base.model.InfoCenterModel;
import com.brasanix.autogen.base.service.InfoCenterService;
import com.brasanix.autogen.base.service.impl.helper.AutogenBaseJsonHelper;
import com.brasanix.autogen.base.service.impl.helper.InfoCenterServiceImplHelper;
import com.brasanix.autogen.util.AutogenFileUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoCenterServiceImpl implements InfoCenterService {

    private Context context;

    public InfoCenterServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<InfoCenterModel> getInfoCenterModelsByNet(final long moduledId, final long rssId, int page, int pageSize,
                    final boolean isRefreshDB) {
        String rs = InfoCenterRestfulApiRequester.getInfoCenterModels(moduledId, rssId, page, pageSize, context);
        final List<InfoCenterModel> list = InfoCenterServiceImplHelper.formInfoCenterModels(rs);
        // A null list means the response could not be parsed into models, and the error code then
        // decides the result: for example a code of "5" gives one model with errorCode "5", while
        // "1" gives an empty list.
        if (list == null) {
            List<InfoCenterModel> infoCenterModels = new ArrayList<InfoCenterModel>();
            InfoCenterModel model = new InfoCenterModel();
            String errorCode = AutogenBaseJsonHelper.formJsonRS(rs);
            if (!errorCode.equals("1")) {
                model.setErrorCode(errorCode);
                infoCenterModels.add(model);
            } else {
                infoCenterModels = new ArrayList<InfoCenterModel>();
            }
            return infoCenterModels;
        } else {
            // The database write happens after the list has been returned, so a
            // getInfoCenterModelsByLocal call made straight away may still see the previous rows.
            new Thread() {
                @Override
                public void run() {
                    // Removal and insert run in this order on the same thread, so a refresh
                    // replaces the stored rows for this module and rss id instead of adding to
                    // them.
                    if (isRefreshDB) {
                        InfoCenterDBUtil.getInstance(context).removeAllInfoCenter(moduledId, rssId);
                    }
                    InfoCenterDBUtil.getInstance(context).addOrUpdateInfoCenter(list, moduledId, rssId);
                }
            }.start();
        }
        return list;
    }

    @Override
    public InfoCenterModel getInfoCenterDetail(long typeId, long moduleId, long inforId) {
        String rs = new String();
        AutogenFileUtil fileUtil = AutogenFileUtil.getInstance(context);
        // Looks for a saved copy of the detail keyed by type, module and item id; only a null or
        // empty read falls through to the network request.
        rs = fileUtil.readFile(typeId, moduleId, inforId + "");
        if (rs == null || rs.equals("")) {
            rs = InfoCenterRestfulApiRequester.getInfoCenterDetail(inforId, context);
        }
        InfoCenterModel model = InfoCenterServiceImplHelper.formInfoCenterDetail(rs);
        if (model == null) {
            model = new InfoCenterModel();
            model.setErrorCode(AutogenBaseJsonHelper.formJsonRS(rs));
        } else {
            // The raw JSON is kept on the model alongside the parsed fields, whether it came from
            // the file or from the network.
            model.setJsonContent(rs);
        }
        return model;
    }

    @Override
    public List<InfoCenterModel> getInfoCenterModelsByLocal(long moduledId, long rssId) {
        // Stays null if the database read throws, so a caller can receive null as well as an empty
        // list.
        List<InfoCenterModel> list = null;
        try {
            list = InfoCenterDBUtil.getInstance(context).getInfoCenterList(moduledId, rssId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<Long> getReadedSigns(long moduledId, long rssId) {
        List<Long> readList = new ArrayList<Long>();
        // Any exception is swallowed and the empty list created just above is returned instead.
        try {
            readList = InfoReadedSignDBUtil.getInstance(context).getReadedSigns(moduledId, rssId);
        } catch (Exception e) {

        }
        return readList;
    }

    @Override
    public void updateReadedSign(long moduledId, long rssId, List<Long> inforIds) {
        // Marks several items of this module and rss id as read in one call; the overload below
        // handles a single id.
        InfoReadedSignDBUtil.getInstance(context).updateReadedSign(moduledId, rssId, inforIds);
    }

    @Override
    public void updateReadedSign(long moduledId, long rssId, long inforId) {
        InfoReadedSignDBUtil.getInstance(context).updateReadedSign(moduledId, rssId, inforId);
    }

}
