package com.brasanix.autogen.base.service;

import com.brasanix.autogen.base.model.FavoriteModel;

import java.util.ArrayList;

/**
 * Declares listing, adding and removing FavoriteModel entries, by a favorite id and object id pair
 * or by a whole list, plus a membership check.
 */
public interface FavoriteService {

    public ArrayList<FavoriteModel> getFavoriteList();

    public boolean addFavorite(FavoriteModel favoriteModel);

    public boolean deleteFavoriteItem(long favoriteId, long objectId);

    public boolean deleteFavoriteAll(ArrayList<FavoriteModel> favoriteModelList);

    public boolean isFavorite(long favoriteId, long objectId);
}
