/*
 * Names the table and columns that HallBoardDBUtil reads through this interface. The values must
 * match the names written literally in its CREATE TABLE SQL.
 */
package com.brasanix.android.db.constants;

public interface HallBoardDBConstant{
		public static final String COLUMN_IS_DEFAULT = "isDefault";
		public static final String COLUMN_BOARD_NAME = "boardName";
		public static final String COLUMN_BOARD_ID = "boardId";
		
		public static final String TABLE_HALL_BOARD = "hallBoard";
		
	}
