/*
 * Maps the current row of the cursor to a hall board model by column position: 0 is the id, 1 the
 * name and 2 the default flag.
 */
package com.brasanix.android.db.helper;

import android.database.Cursor;

import com.brasanix.android.model.MCLibHallBoardModel;

/**
 * @category 社区大厅版块cursor到java bean转换工具类
 */
public class HallBoardDBUtilHelper {

    public static MCLibHallBoardModel getHallBoardModel(Cursor cursor) {
        MCLibHallBoardModel hallBoardModel = new MCLibHallBoardModel();

        hallBoardModel.setBoardId(cursor.getInt(0));
        hallBoardModel.setBoardName(cursor.getString(1));

        int isDefault = cursor.getInt(2);
        // Only the exact value 1 counts as default, and any other stored number gives false.
        if (isDefault == 1) {
            hallBoardModel.setDefault(true);
        } else {
            hallBoardModel.setDefault(false);
        }

        return hallBoardModel;
    }

}
