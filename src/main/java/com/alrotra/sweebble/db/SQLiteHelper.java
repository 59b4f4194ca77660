/*
 * Defines the schema of sweeb.db and creates it through SQLiteOpenHelper: users, posts, pending
 * uploads, following ids, pending comments and notifications. onCreate runs the six create
 * statements on a fresh database. onUpgrade runs when the stored version is below DB_VERSION; it
 * drops every table and recreates them, so an upgrade discards all local data, including queued
 * uploads and the following set. Column names are public constants, so PostDataSource builds its
 * SQL from the same strings used to make the tables.
 */
package com.alrotra.sweebble.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "sweeb.db";
    /**
     * Raising this number makes onUpgrade run on the next open, which wipes every table.
     */
    private static final int DB_VERSION = 5;

    public static final String TABLE_USERS = "users";
    /**
     * The same user_id column name is used in the users, posts and following tables.
     */
    public static final String COLUMN_USERS_ID = "user_id";
    public static final String COLUMN_USERS_NAME = "user_name";
    public static final String COLUMN_USERS_USERNAME = "user_username";
    public static final String COLUMN_USERS_ICON = "user_icon";

    private static final String DB_CREATE_USERS =
            "create table "
                    + TABLE_USERS
                    + "("
                    + COLUMN_USERS_ID
                    + " text primary key,"
                    + COLUMN_USERS_NAME
                    + " text not null, "
                    + COLUMN_USERS_USERNAME
                    + " text not null, "
                    + COLUMN_USERS_ICON
                    + " text not null); ";

    public static final String TABLE_POSTS = "posts";
    public static final String COLUMN_POSTS_ID = "post_id";
    public static final String COLUMN_POSTS_THUMBNAIL = "post_thumbnail";
    public static final String COLUMN_POSTS_PHOTO = "post_photo";
    public static final String COLUMN_POSTS_VIDEO = "post_video";
    /**
     * Likes are declared as text in this table, not integer.
     */
    public static final String COLUMN_POSTS_LIKES = "post_likes";
    public static final String COLUMN_POSTS_COLOR = "post_color";
    public static final String COLUMN_POSTS_CREATED = "post_created";

    private static final String DB_CREATE_POSTS =
            "create table "
                    + TABLE_POSTS
                    + "("
                    + COLUMN_POSTS_ID
                    + " text primary key,"
                    + COLUMN_USERS_ID
                    + " text not null,"
                    + COLUMN_POSTS_THUMBNAIL
                    + " text not null,"
                    + COLUMN_POSTS_PHOTO
                    + " text not null,"
                    + COLUMN_POSTS_VIDEO
                    + " text not null,"
                    + COLUMN_POSTS_LIKES
                    + " text not null,"
                    + COLUMN_POSTS_COLOR
                    + " integer not null,"
                    + COLUMN_POSTS_CREATED
                    + " integer not null);";

    public static final String TABLE_PENDING = "pending";
    /**
     * The pending table's key is named _id. getUploads orders by it, and putUploadStatus deletes
     * or updates by it.
     */
    public static final String COLUMN_PENDING_ID = "_id";
    public static final String COLUMN_PENDING_IMAGE_FILE = "pending_image_file";
    public static final String COLUMN_PENDING_VIDEO_FILE = "pending_video_file";
    /**
     * newUpload does not set these two id columns, so they start null.
     */
    public static final String COLUMN_PENDING_IMAGE_ID = "pending_image_id";
    public static final String COLUMN_PENDING_VIDEO_ID = "pending_video_id";
    public static final String COLUMN_PENDING_STATUS_ID = "pending_status_id";

    /**
     * The video file column accepts null, so an upload may have no video. A null image file makes
     * the insert fail.
     */
    private static final String DB_CREATE_PENDING =
            "create table "
                    + TABLE_PENDING
                    + "("
                    + COLUMN_PENDING_ID
                    + " integer primary key autoincrement, "
                    + COLUMN_PENDING_IMAGE_FILE
                    + " text not null,"
                    + COLUMN_PENDING_VIDEO_FILE
                    + " text null,"
                    + COLUMN_PENDING_IMAGE_ID
                    + " text,"
                    + COLUMN_PENDING_STATUS_ID
                    + " integer,"
                    + COLUMN_PENDING_VIDEO_ID
                    + " text);";

    public static final String TABLE_FOLLOWING = "following";

    /**
     * user_id is the primary key here, so each id can appear at most once.
     */
    private static final String DB_CREATE_FOLLOWING =
            "create table "
                    + TABLE_FOLLOWING
                    + " ("
                    + COLUMN_USERS_ID
                    + " text primary key not null);";

    public static final String TABLE_PENDING_COMMENTS = "pending_comments";
    public static final String COLUMN_PENDING_COMMENT = "pending_comment";

    /**
     * This table has its own key, pending_comment_id; its "_id" column is a plain integer that
     * takes the pending table's key name.
     */
    private static final String DB_CREATE_PENDING_COMMENTS =
            "create table "
                    + TABLE_PENDING_COMMENTS
                    + " (pending_comment_id integer primary key autoincrement,"
                    + COLUMN_PENDING_ID
                    + " integer, "
                    + COLUMN_PENDING_COMMENT
                    + " text not null);";

    public static final String TABLE_NOTIFICATIONS = "notifications";
    public static final String COLUMN_NOTIFICATION_CREATED = "notification_created";
    public static final String COLUMN_NOTIFICATION_TYPE = "notification_type";
    public static final String COLUMN_NOTIFICATION_ISSUER = "notification_issuer";
    public static final String COLUMN_NOTIFICATION_POST = "notification_post";

    /**
     * This table has no primary key, so identical rows can be stored more than once.
     */
    private static final String DB_CREATE_NOTIFICATIONS =
            "create table "
                    + TABLE_NOTIFICATIONS
                    + " ("
                    + COLUMN_NOTIFICATION_CREATED
                    + " integer, "
                    + COLUMN_NOTIFICATION_TYPE
                    + " integer, "
                    + COLUMN_NOTIFICATION_ISSUER
                    + " text, "
                    + COLUMN_NOTIFICATION_POST
                    + " text);";

    public SQLiteHelper(Context context) {
        // A null factory gives the default cursors. The version passed here is what triggers
        // onUpgrade.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_CREATE_USERS);
        db.execSQL(DB_CREATE_POSTS);
        db.execSQL(DB_CREATE_PENDING);
        db.execSQL(DB_CREATE_FOLLOWING);
        db.execSQL(DB_CREATE_PENDING_COMMENTS);
        db.execSQL(DB_CREATE_NOTIFICATIONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop order does not matter, since no table declares a foreign key.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_USERS);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_POSTS);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_PENDING);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_FOLLOWING);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_PENDING_COMMENTS);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NOTIFICATIONS);
        // Recreates all six tables empty, in the same state as a fresh install.
        onCreate(db);
    }
}
