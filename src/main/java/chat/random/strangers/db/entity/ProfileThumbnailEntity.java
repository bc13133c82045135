/*
 * Stores one profile thumbnail per user in the SQLite table "thumbnail", as a filename plus its
 * content kept as text. All methods are static and take a handle from DbInstance.dbHandler on each
 * call. addOrUpdateThumbnail is the upsert path. It reads the stored row through
 * getProfileThumbnailByUserId, then calls addThumbnail or updateThumbnail depending on whether a
 * filename came back.
 */
package chat.random.strangers.db.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import chat.random.strangers.db.DbInstance;
import chat.random.strangers.db.model.ProfileThumbnail;

public class ProfileThumbnailEntity {
    public static class Schema implements BaseColumns{
        public static final String TABLE_NAME = "thumbnail";
        public static final String COLUMN_NAME_USER_ID = "user_id";
        public static final String COLUMN_NAME_THUMBNAIL_FILENAME = "filename";
        public static final String COLUMN_NAME_THUMBNAIL_CONTENT = "file_content";
    }

    /**
     * user_id is the primary key, so there is at most one thumbnail per user. All three columns
     * are NOT NULL, so a null filename or null content is refused.
     */
    public static String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Schema.TABLE_NAME + " (" +
                    Schema.COLUMN_NAME_USER_ID + " VARCHAR PRIMARY KEY NOT NULL, " +
                    Schema.COLUMN_NAME_THUMBNAIL_FILENAME + " VARCHAR(20) NOT NULL, " +
                    Schema.COLUMN_NAME_THUMBNAIL_CONTENT + " TEXT NOT NULL" + " )";
    /**
     * The index name comes out as "thumbnail_user_id_idx".
     */
    public static String CREATE_INDEX =
            "CREATE INDEX IF NOT EXISTS " + Schema.TABLE_NAME + "_" + Schema.COLUMN_NAME_USER_ID + "_idx ON " +
                    Schema.TABLE_NAME + "(" + Schema.COLUMN_NAME_USER_ID + ")";
    public static void addThumbnail(String userId, String filename, String content) {

        SQLiteDatabase db = DbInstance.dbHandler.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Schema.COLUMN_NAME_USER_ID, userId);
        values.put(Schema.COLUMN_NAME_THUMBNAIL_FILENAME, filename);
        values.put(Schema.COLUMN_NAME_THUMBNAIL_CONTENT, content);
        // insert returns -1 when the row is refused, for example because the user_id already
        // exists. That value is only logged.
        long insertId = db.insert(
                Schema.TABLE_NAME,
                null,
                values);
        Log.d("added ", Long.toString(insertId));
    }

    /**
     * Replaces the filename and content of the existing row for userId. When no row exists,
     * nothing is inserted and the count is 0.
     */
    public static void updateThumbnail(String userId, String filename, String content) {
        SQLiteDatabase writeDb = DbInstance.dbHandler.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Schema.COLUMN_NAME_THUMBNAIL_FILENAME, filename);
        values.put(Schema.COLUMN_NAME_THUMBNAIL_CONTENT, content);
        String selection = Schema.COLUMN_NAME_USER_ID + " = ?";
        String[] selectionArgs = { userId };

        int count = writeDb.update(
                Schema.TABLE_NAME,
                values,
                selection,
                selectionArgs);
        Log.d("updated thumbnail count", Integer.toString(count));
    }

    public static void deleteThumbnail(String userId) {
        SQLiteDatabase writeDb = DbInstance.dbHandler.getWritableDatabase();
        String selection = Schema.COLUMN_NAME_USER_ID + " = ?";
        String[] selectionArgs = { userId };
        // Issue SQL statement.
        int deleteRows = writeDb.delete(Schema.TABLE_NAME, selection, selectionArgs);
        // The count is 0 when the user had no stored thumbnail.
        Log.e("deleted thumbnail count", Integer.toString(deleteRows));    }

    public static ProfileThumbnail getProfileThumbnailByUserId(String userId) {
        SQLiteDatabase readDb = DbInstance.dbHandler.getReadableDatabase();
        Log.d("getProfileThumbnailByUserId userId", userId);
        String[] projection = {
                Schema.COLUMN_NAME_USER_ID,
                Schema.COLUMN_NAME_THUMBNAIL_FILENAME,
                Schema.COLUMN_NAME_THUMBNAIL_CONTENT
        };
        String selection = Schema.COLUMN_NAME_USER_ID + " = ? ";
        String[] selectionArgs = { userId };
        // The returned object is never null. When no row matches or the query throws, none of its
        // setters are called.
        ProfileThumbnail profileThumbnail = new ProfileThumbnail();
        try {
            // The limit "1" caps the result at one row. With user_id as the primary key there is
            // at most one row anyway, and the loop copies that row's fields.
            Cursor cursor =  readDb.query(
                    Schema.TABLE_NAME,   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    null,               // The sort order
                    "1"                 // The row limit
            );

            while (cursor.moveToNext()) {
                profileThumbnail.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(Schema.COLUMN_NAME_USER_ID)));
                profileThumbnail.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(Schema.COLUMN_NAME_THUMBNAIL_FILENAME)));
                profileThumbnail.setFileContent(cursor.getString(cursor.getColumnIndexOrThrow(Schema.COLUMN_NAME_THUMBNAIL_CONTENT)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return profileThumbnail;
    }

    public static void addOrUpdateThumbnail(String userId, String filename, String content) {
        ProfileThumbnail storedThumbnail = getProfileThumbnailByUserId(userId);
        // The filename column is NOT NULL, so a null filename is taken to mean no row was read,
        // and the method inserts. Otherwise it updates. Example: the first call for user "a"
        // inserts a row, and a second call for "a" overwrites that row's filename and content.
        if (storedThumbnail.getFileName() == null) {
            addThumbnail(userId, filename, content);
        } else {
            updateThumbnail(userId, filename, content);
        }
    }

}
