/*
 * Declares the magic-action dictionary. It covers reading local actions for a user, looking one up
 * by id, fetching remote action types for an update timestamp string, and writing a list of
 * actions back. A method also reports whether the feature is enabled.
 */
package com.brasanix.android.service;

import android.content.Context;

import com.brasanix.android.model.MCLibActionModel;

import java.util.List;

public interface MCLibUserActionService {

    public List<MCLibActionModel> getLocalMagicActions(Context context, int userId);

    public MCLibActionModel getActionInDictById(Context context, int actionId);

    /**
     * The timestamp is a String and the result is a list of action models, the same type
     * updateMagicActionType accepts.
     */
    public List<MCLibActionModel> getRemoteUpdateMagicActionType(int userId,
                                                                 String updateTimestamp);

    public void updateMagicActionType(Context context,
                                      List<MCLibActionModel> magicActionModels);
    
    public boolean isMagicEmotionEnable();
}
