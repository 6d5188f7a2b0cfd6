/*
 * Reads the first column of the cursor's current row as a boxed Long id.
 */
package com.brasanix.autogen.base.db.helper;

import android.database.Cursor;

public class InfoReadedSignDBUtilHelper {
	
	public static Long getInfoReaded(Cursor cursor){
		return cursor.getLong(0);
	}

}
