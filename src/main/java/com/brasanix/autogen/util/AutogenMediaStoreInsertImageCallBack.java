/*
 * Callback reporting whether a queued MediaStore image insert succeeded.
 */
package com.brasanix.autogen.util;

public interface AutogenMediaStoreInsertImageCallBack {
    void insertImage(boolean isInsert);
}
