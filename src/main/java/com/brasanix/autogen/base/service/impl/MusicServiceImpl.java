/*
 * Fetches pages of music entries from the server and caches them in a local database keyed by
 * module and item id. It also serves that cache and per-track descriptions. A helper parses each
 * fetched page. If the parse yields null, the result is an empty list or a single model carrying
 * the error code, and the database is left untouched. A parsed page is written to the database on
 * the calling thread before the list is returned. Descriptions are read from the database first
 * and fetched from the server only when missing.
 */
package com.brasanix.autogen.base.service.impl;

import android.content.Context;

import com.brasanix.autogen.base.activity.constant.AutogenConstant;
import com.brasanix.autogen.base.api.MusicRestfulApiRequester;
import com.brasanix.autogen.base.db.MusicInfoDBUtil;
import com.brasanix.autogen.base.model.MusicInfoModel;
import com.brasanix.autogen.base.service.MusicService;
import com.brasanix.autogen.base.service.impl.helper.AutogenBaseJsonHelper;
import com.brasanix.autogen.base.service.impl.helper.MusicServiceImplHelper;

import java.util.ArrayList;

public class MusicServiceImpl implements MusicService, AutogenConstant {

    private Context ctx;

    public MusicServiceImpl(Context ctx) {
        this.ctx = ctx;
    }

    public ArrayList<MusicInfoModel> getIntentMusicInfoList(long moduleId, long itemId, int page, int pageSize) {
        ArrayList<MusicInfoModel> list = new ArrayList<MusicInfoModel>();

        MusicInfoDBUtil musicInfoDBUtil = MusicInfoDBUtil.getInstance(ctx);
        // The request is built from moduleId alone; itemId is used only to key the stored rows.
        String musicJsonData = MusicRestfulApiRequester.getMusicList(ctx, moduleId, page, pageSize);
        ArrayList<MusicInfoModel> musicList = MusicServiceImplHelper.convertMusic(musicJsonData);

        if (musicList == null) {

            musicList = new ArrayList<MusicInfoModel>();
            MusicInfoModel musicInfoModel = new MusicInfoModel();
            String error_code = AutogenBaseJsonHelper.formJsonRS(musicJsonData);
            // For example, an unparseable response whose code is "1" gives an empty list and no
            // database change, while a code of "3" gives one model whose errorCode is "3".
            if (!error_code.equals("1")) {

                musicInfoModel.setErrorCode(error_code);
                musicList.add(musicInfoModel);
            } else {
                musicList = new ArrayList<MusicInfoModel>();
            }
        } else {
            // 当page=1的时候，说明重新加载数据了，那么，此时要将原来的数据全部删除，然后再添加
            if (page == 1) {
                musicInfoDBUtil.deleteMusicInfos(moduleId, itemId);
            }
            // Runs on the calling thread, so the rows are stored before the list is returned;
            // pages after the first go to addOrUpdate without the earlier rows being cleared.
            addOrUpdateMusicInfoList(moduleId, itemId, musicList);

        }
        list = musicList;
        return list;
    }

    public ArrayList<MusicInfoModel> getDataBaseMusicInfoList(long moduleId, long itemId) {

        MusicInfoDBUtil musicInfoDBUtil = MusicInfoDBUtil.getInstance(ctx);
        ArrayList<MusicInfoModel> list = new ArrayList<MusicInfoModel>();
        // Reads only the local cache; no network request is made.
        list = musicInfoDBUtil.getMusicList(moduleId, itemId);
        return list;
    }

    private void addOrUpdateMusicInfoList(long moduleId, long itemId, ArrayList<MusicInfoModel> musicList) {
        MusicInfoDBUtil musicInfoDBUtil = MusicInfoDBUtil.getInstance(ctx);
        musicInfoDBUtil.addOrUpdateMusicInfoList(moduleId, itemId, musicList);

    }

    @Override
    public String getMusicDescription(long musicId) {
        MusicInfoDBUtil musicInfoDBUtil = MusicInfoDBUtil.getInstance(ctx);
        String musicDescription = musicInfoDBUtil.getMusicDescription(musicId);
        // Null and empty both count as not cached. The fetched description is then written back,
        // so the next call for the same id is served from the database unless the fetched value
        // was itself empty.
        if (musicDescription == null || musicDescription.equals("")) {
            String musicDescriptionjson = MusicRestfulApiRequester.getMusicDescription(ctx, musicId);
            musicDescription = MusicServiceImplHelper.getMusicDescription(musicDescriptionjson);
            musicInfoDBUtil.updateMusicDescription(musicId, musicDescription);
        }
        return musicDescription;
    }
}
