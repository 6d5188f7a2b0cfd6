/*
 * Connects a remote request for magic action types with a local dictionary database.
 * getRemoteUpdateMagicActionType parses both the action list and an enable flag from one JSON
 * reply, but stores only the flag. Callers pass the returned list to updateMagicActionType to
 * store it, and the other methods read back from the database.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.api.UserActionRestfulApiRequester;
import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.model.MCLibActionModel;
import com.brasanix.android.service.MCLibUserActionService;
import com.brasanix.android.service.impl.helper.UserActionServiceHelper;

import java.util.List;

public class MCLibUserActionServiceImpl implements MCLibUserActionService {
    private Context context;

	public MCLibUserActionServiceImpl(Context context) {
		super();
		this.context = context;
	}

	public List<MCLibActionModel> getRemoteUpdateMagicActionType(int userId,
			String time) {
	    String jsonStr = UserActionRestfulApiRequester.getUpdateMagicActionType(userId, time, context);
	    List<MCLibActionModel> models = UserActionServiceHelper.formJsonMagicActionModelList(jsonStr);
	    
	    // Only 1 or 0 changes the stored enable flag; any other value leaves it as it was.
	    int isActionEnable = UserActionServiceHelper.formJsonIsActionEnable(jsonStr);
	    
        if (isActionEnable == 1) {
            UserMagicActionDictDBUtil.getInstance(context).updateActionEnable(true);
        } else if(isActionEnable == 0) {
            UserMagicActionDictDBUtil.getInstance(context).updateActionEnable(false);
        }
        
        return models;
	}

	/**
	 * Uses the context argument, not the field set in the constructor.
	 */
	public List<MCLibActionModel> getLocalMagicActions(Context context, int limit) {
	    List<MCLibActionModel> models = UserMagicActionDictDBUtil.getInstance(context).getUserMagicActionList(limit);
		return models;
	}

	public void updateMagicActionType(Context context,
			List<MCLibActionModel> umaList) {
		if(umaList != null){
			for(int i = 0; i < umaList.size(); i++){
				MCLibActionModel uma = umaList.get(i);
				UserMagicActionDictDBUtil.getInstance(context).addUserMagicAction(uma);
				// The stored time is overwritten for each entry, so the last entry in list order
				// sets it.
				UserMagicActionDictDBUtil.getInstance(context).updateMagicActionTypeTime(uma.getTime());
			}
		}
	}

	public MCLibActionModel getActionInDictById(Context context, int umaId) {
		List<MCLibActionModel> actions = UserMagicActionDictDBUtil.getInstance(context).getUserMagicActionById(umaId);
		
		// A null or empty result gives null; when several rows match, only the first is returned.
		if(actions != null && !actions.isEmpty()) {
		    return actions.get(0);
		}
		
		return null;
	}

    public boolean isMagicEmotionEnable() {
        return UserMagicActionDictDBUtil.getInstance(context).isActionEnable();
    }

}
