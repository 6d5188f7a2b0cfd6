/*
 * Stores the user's favorite items in the favorite table of its own SQLite file, identified by
 * module id and item id. Each method opens a fresh connection through openDB and closes it in
 * finally. The table has no key, so addFavorite can store the same pair twice; isFavorite only
 * checks that some matching row exists, and deleteFavoriteItem removes every match. Failures are
 * reported through the return value: false, an empty string or a partial list, and none of the
 * public methods throws.
 */
package com.brasanix.autogen.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.BaseDBUtil;
import com.brasanix.autogen.base.db.constant.FavoriteConstant;
import com.brasanix.autogen.base.db.helper.FavoriteDBUtilHelper;
import com.brasanix.autogen.base.model.FavoriteModel;

import java.util.ArrayList;

/**
 * Lazily created singleton; callers get it through getInstance.
 */
public class FavoriteDBUtil extends BaseDBUtil implements FavoriteConstant {

    private static final String DATABASE_NAME = "favorite.db";

    private static FavoriteDBUtil favoriteDBUtil = null;

    private Context ctx;

    /**
     * The SQL below uses the column name modulesId, while the model getter is getModuleId.
     */
    private static final String SQL_SELECT_FAVORITE = "select * from favorite";

    private static final String SQL_IS_FAVORITE = "select * from  favorite where modulesId=? and id=?";

    private static final String SQL_DELETE_FAVORITE_ITEM = "delete  from favorite  where modulesId=?  and id=?";

    private static final String SQL_DELETE_ALL = "delete from favorite";

    private static final String SQL_GET_FAVORITEITEM_MODULE_TYPE = "select moduleType from favorite where modulesId=? and id=?";

    /**
     * Defines the favorite table; it has no primary key or unique constraint.
     */
    private static final String CREATE_TABLE_MUSIC = "CREATE TABLE IF NOT EXISTS favorite(typeId INTEGER , modulesId Long , "
            + "id Long,title TEXT,isFrom TEXT,description TEXT,musicPath TEXT,picTag TEXT,videoPic TEXT,itemName TEXT,moduleType TEXT)";

    /**
     * Creates the table if it is absent; exceptions are not caught here and pass to the caller of
     * getInstance.
     */
    protected FavoriteDBUtil(Context ctx) {
        this.ctx = ctx;
        SQLiteDatabase db = null;
        try {
            db = openDB();
            db.execSQL(CREATE_TABLE_MUSIC);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Only the first context passed is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static FavoriteDBUtil getInstance(Context ctx) {
        if (favoriteDBUtil == null) {
            favoriteDBUtil = new FavoriteDBUtil(ctx);
        }
        return favoriteDBUtil;
    }

    /**
     * Opens a new handle on each call; every caller closes it in finally.
     */
    @Override
    protected SQLiteDatabase openDB() {
        return ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Returns every stored favorite in the order SQLite returns the rows.
     */
    public ArrayList<FavoriteModel> getFavoriteList() {
        ArrayList<FavoriteModel> favoriteList = new ArrayList<FavoriteModel>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDB();
            cursor = db.rawQuery(SQL_SELECT_FAVORITE, null);
            while (cursor.moveToNext()) {
                favoriteList.add(FavoriteDBUtilHelper.getFavoriteModel(cursor));
            }
        } catch (Exception e) {
            // On a failure this returns the rows collected so far, which may be a partial list;
            // finally still closes the cursor and connection.
            return favoriteList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return favoriteList;
    }

    /**
     * Inserts one favorite without checking for an existing row with the same module id and item
     * id. Returns false if the module id is not positive or the insert throws.
     */
    public boolean addFavorite(FavoriteModel favoriteModel) {

        SQLiteDatabase db = null;
        try {
            db = openDB();
            // Checked after the connection has been opened; the early return still closes it
            // through finally.
            if (favoriteModel.getModuleId() <= 0) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("typeId", favoriteModel.getTypeId());
            values.put("modulesId", favoriteModel.getModuleId());
            values.put("id", favoriteModel.getId());
            values.put("title", favoriteModel.getTitle());
            values.put("isFrom", favoriteModel.getFrom());
            // The model's link is stored in the musicPath column, and its from value in isFrom.
            values.put("musicPath", favoriteModel.getLink());
            values.put("description", favoriteModel.getDescription());
            values.put("picTag", favoriteModel.getPicTag());
            values.put("videoPic", favoriteModel.getVideoPic());
            values.put("itemName", favoriteModel.getItemName());
            values.put("moduleType", favoriteModel.getModuleType());
            db.insertOrThrow("favorite", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Returns true when at least one row has both ids; errors are logged and give false.
     */
    public boolean isFavorite(long moduleId, long id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDB();
            // The ids are bound as strings and compared against the Long-declared columns.
            cursor = db.rawQuery(SQL_IS_FAVORITE, new String[] { "" + moduleId, "" + id });
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Removes every row with both ids. It returns true even when no row matched, and false only if
     * the statement throws.
     */
    public boolean deleteFavoriteItem(long moduleId, long id) {
        SQLiteDatabase db = null;
        try {
            db = openDB();
            db.execSQL(SQL_DELETE_FAVORITE_ITEM, new Object[] { moduleId, id });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Deletes every stored favorite; returns false if the statement throws.
     */
    public boolean deleteFavoriteAll() {
        SQLiteDatabase db = null;
        try {
            db = openDB();
            db.execSQL(SQL_DELETE_ALL);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Returns the moduleType stored for the pair, or the empty string when no row matches or the
     * query fails, because the catch is empty.
     */
    public String getFavotiteItemMoudleType(long moduleId, long id) {
        String moduleType = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDB();
            cursor = db.rawQuery(SQL_GET_FAVORITEITEM_MODULE_TYPE,
                    new String[] { "" + moduleId, "" + id });
            // With duplicate rows, the moduleType of the last row read wins.
            while (cursor.moveToNext()) {
                moduleType = cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return moduleType;
    }
}
