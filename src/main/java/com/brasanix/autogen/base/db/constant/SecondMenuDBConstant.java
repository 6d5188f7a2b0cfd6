/*
 * Names a table of second-level menus that stores a list per moduleId.
 */
package com.brasanix.autogen.base.db.constant;

public interface SecondMenuDBConstant {
     public static final String SECOND_MENU_TABLE="secondmunutable";
     
     public static final String SECOND_COLUMN_MODULEID="moduleId";
     public static final String SECOND_COLUMN_LIST="list";
}
