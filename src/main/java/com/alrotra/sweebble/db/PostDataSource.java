/*
 * Wraps the app's SQLite database for a queue of pending uploads and a local set of followed user
 * ids. getInstance hands out one shared instance. Callers must call open before any query, because
 * database stays null until then. newUpload adds an upload row as UPLOAD_STATUS_NEW, and
 * putUploadStatus moves it through other statuses, deleting it once done. setFollowingIds replaces
 * the following table in full, and setFollowing changes one id; each runs inside a transaction.
 */
package com.alrotra.sweebble.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class PostDataSource {
    private SQLiteDatabase database;
    private SQLiteHelper dbHelper;
    public boolean isOpen = false;

    /**
     * These status codes are stored in pending_status_id. UPLOAD_STATUS_DONE is never stored,
     * because putUploadStatus deletes the row instead.
     */
    public static final int UPLOAD_STATUS_NEW = 1;
    public static final int UPLOAD_STATUS_UPLOADING = 2;
    public static final int UPLOAD_STATUS_ERROR = 3;
    public static final int UPLOAD_STATUS_DONE = 4;
    public static final int UPLOAD_STATUS_PAUSED = 5;
    private static PostDataSource instance;

    public static PostDataSource getInstance(Context ctx) {
        if (instance == null)
            instance = new PostDataSource(ctx);
        return instance;
    }

    private PostDataSource(Context context) {
        dbHelper = new SQLiteHelper(context.getApplicationContext());
    }

    public void open() {
        // A new handle is fetched only when the instance is not marked open or has no handle, so
        // repeated calls reuse the same database.
        if (!isOpen || database == null)
            database = dbHelper.getWritableDatabase();
        isOpen = true;
    }

    public synchronized void close() {
    }

    public synchronized long newUpload(String imageFile, String videoFile) {
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_PENDING_IMAGE_FILE, imageFile);
        values.put(SQLiteHelper.COLUMN_PENDING_VIDEO_FILE, videoFile);
        values.put(SQLiteHelper.COLUMN_PENDING_STATUS_ID, UPLOAD_STATUS_NEW);
        // Returns the new _id, or -1 if the insert fails, for example when imageFile is null and
        // breaks the not-null column.
        return database.insert(SQLiteHelper.TABLE_PENDING, null, values);
    }

    public synchronized void setFollowingIds(String[] ids) {
        database.beginTransaction();
        try {
            // All ids are cleared first so the table ends up equal to the given array. If any step
            // throws, the transaction is not marked successful, endTransaction rolls it back, and
            // the old set stays.
            database.execSQL("delete from "+SQLiteHelper.TABLE_FOLLOWING+";");
            // One ContentValues is reused; each put replaces its single column value before the
            // next insert.
            ContentValues values = new ContentValues();
            for (String id : ids) {
                values.put(SQLiteHelper.COLUMN_USERS_ID, id);
                database.insert(SQLiteHelper.TABLE_FOLLOWING, null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {e.printStackTrace();}
        finally {
            database.endTransaction();
        }
    }

    public synchronized boolean isFollowing(String id) {
        // Only existence matters, so one row is enough.
        Cursor cursor = database.rawQuery("select * from "+SQLiteHelper.TABLE_FOLLOWING+" where "+SQLiteHelper.COLUMN_USERS_ID+"=? limit 1", new String[]{id});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * Returns a map from each followed id to true, used as a lookup set. Column 0 is user_id, the
     * only column of the following table.
     */
    public synchronized HashMap getFollowingIds() {
        Cursor cursor = database.rawQuery("select * from "+SQLiteHelper.TABLE_FOLLOWING, new String[]{});
        int count = cursor.getCount();
        HashMap res = new HashMap();
        cursor.moveToFirst();
        for (int i = 0; i < count; i++) {
            res.put(cursor.getString(0), true);
            cursor.moveToNext();
        }
        cursor.close();
        return res;
    }

    /**
     * Rows come newest first by _id. The caller owns the cursor and must close it.
     */
    public Cursor getUploads() {
        return database.rawQuery("select * from "+SQLiteHelper.TABLE_PENDING+" order by _id desc", null);
    }

    public synchronized void putUploadStatus(long id, int value) {
        // A finished upload is removed from the queue instead of having its status stored.
        if (value == UPLOAD_STATUS_DONE) {
            database.delete(SQLiteHelper.TABLE_PENDING, SQLiteHelper.COLUMN_PENDING_ID+"="+id, new String[]{});
        } else {
            ContentValues values = new ContentValues();
            values.put(SQLiteHelper.COLUMN_PENDING_STATUS_ID, value);
            database.update(SQLiteHelper.TABLE_PENDING, values, SQLiteHelper.COLUMN_PENDING_ID+"="+id, new String[]{});
        }
    }

    public synchronized void setFollowing(String id, boolean add) {
        database.beginTransaction();
        try {
            // Deleting first means adding an id already present cannot break its primary key. With
            // add false, this delete alone removes the id.
            database.delete(SQLiteHelper.TABLE_FOLLOWING, SQLiteHelper.COLUMN_USERS_ID+"=?", new String[]{id});
            if (add) {
                ContentValues values = new ContentValues();
                values.put(SQLiteHelper.COLUMN_USERS_ID, id);
                database.insert(SQLiteHelper.TABLE_FOLLOWING, null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {e.printStackTrace();}
        finally {
            database.endTransaction();
        }

    }
}
