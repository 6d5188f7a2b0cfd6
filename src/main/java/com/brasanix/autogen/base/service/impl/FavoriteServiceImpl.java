/*
 * Keeps the user's favorites in a local database and mirrors each add or removal to the server for
 * the logged-in user. Each method that changes favorites starts the server request on a new
 * thread, then makes the local database change on the calling thread. The boolean it returns
 * therefore comes only from the local database and does not wait for, or reflect, the server call.
 * Reading the list and checking membership use the local database alone.
 */
package com.brasanix.autogen.base.service.impl;

import android.content.Context;

import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.autogen.base.api.FavoriteRestfulApiRequester;
import com.brasanix.autogen.base.db.FavoriteDBUtil;
import com.brasanix.autogen.base.model.FavoriteModel;
import com.brasanix.autogen.base.service.FavoriteService;

import java.util.ArrayList;

public class FavoriteServiceImpl implements FavoriteService {


    /**
     * Shared by the database helper, the user-info service and the server requester, each of which
     * is obtained again on every call rather than kept in a field.
     */
    private Context ctx;

    public FavoriteServiceImpl(Context ctx) {
        this.ctx = ctx;
    }




    /**
     * Returns the favorites stored locally; no server request is made.
     */
    public ArrayList<FavoriteModel> getFavoriteList() {
        ArrayList<FavoriteModel> list = new ArrayList<FavoriteModel>();
        FavoriteDBUtil favoriteDBUtil = FavoriteDBUtil.getInstance(ctx);
        list = favoriteDBUtil.getFavoriteList();
        return list;
    }

    public boolean addFavorite(final FavoriteModel favoriteModel) {
        FavoriteDBUtil favoriteDBUtil = FavoriteDBUtil.getInstance(ctx);
        MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(ctx);
        // The user id is read before the thread starts, so the background request uses the id that
        // was logged in when this method was called.
        final int userId = uis.getLoginUserId();
        Thread t = new Thread(new Runnable() {

            public void run() {
                FavoriteRestfulApiRequester.addFavorite(ctx, userId, favoriteModel.getModuleId(), favoriteModel.getId(), favoriteModel
                                .getModuleType());

            }
        });
        t.start();
        // Runs right after start(), so the local insert and the server request proceed at the same
        // time; a failed server request does not change this result.
        return favoriteDBUtil.addFavorite(favoriteModel);


    }

    public boolean deleteFavoriteItem(final long moduleId, final long id) {
        FavoriteDBUtil favoriteDBUtil = FavoriteDBUtil.getInstance(ctx);
        MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(ctx);
        final String moduleType = favoriteDBUtil.getFavotiteItemMoudleType(moduleId, id);
        final int userId = uis.getLoginUserId();
        Thread t = new Thread(new Runnable() {

            public void run() {
                FavoriteRestfulApiRequester.RemoveFavorite(ctx, userId, moduleId, id, moduleType);

            }
        });
        t.start();
        return favoriteDBUtil.deleteFavoriteItem(moduleId, id);

    }

    @Override
    public boolean isFavorite(long moduleId, long id) {
        FavoriteDBUtil favoriteDBUtil = FavoriteDBUtil.getInstance(ctx);
        // Checks the local database only, keyed by module id and item id.
        return favoriteDBUtil.isFavorite(moduleId, id);
    }

    @Override
    public boolean deleteFavoriteAll(final ArrayList<FavoriteModel> favoriteModels) {
        FavoriteDBUtil favoriteDBUtil = FavoriteDBUtil.getInstance(ctx);
        MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(ctx);
        final int userId = uis.getLoginUserId();
        // Each model is removed on the server for the logged-in user, from a copy: the caller
        // clears its list as soon as this returns.
        final ArrayList<FavoriteModel> models = new ArrayList<FavoriteModel>(favoriteModels);
        Thread t = new Thread(new Runnable() {

            public void run() {
                for (int i = 0; i < models.size(); i++) {
                    FavoriteRestfulApiRequester.RemoveFavorite(ctx, userId, models.get(i).getModuleId(), models.get(i)
                                    .getId(), models.get(i).getModuleType());
                }
            }
        });
        t.start();
        // Clears every local favorite, not just the ones passed in; the list only drives the
        // server removals above.
        return favoriteDBUtil.deleteFavoriteAll();

    }
}
