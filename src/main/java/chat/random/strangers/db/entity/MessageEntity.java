/*
 * Keeps chat messages in the SQLite table "message", one row per message id, each linked to a user
 * by user_id. Every method is static and takes a fresh handle from DbInstance.dbHandler on each
 * call, so DbInstance.initDbHandler must run first. insertMessage writes a FriendMessage, and
 * getMessagesByUserId reads one user's messages, oldest first. updateMessageStatus changes only
 * one message's status, and deleteMessagesByUserId removes a whole conversation. Errors thrown
 * inside the try blocks are printed and swallowed, so callers never see them.
 */
package chat.random.strangers.db.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import chat.random.strangers.db.DbInstance;
import chat.random.strangers.model.FriendMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageEntity {
    public static class Schema implements BaseColumns{
        public static final String TABLE_NAME = "message";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_USER_ID = "user_id";
        public static final String COLUMN_NAME_TEXT = "text";
        public static final String COLUMN_NAME_STATUS = "status";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
    }

    /**
     * id is the primary key, so a message id can be stored only once. The text and timestamp
     * columns may be null, status is declared as up to 12 characters, and type is an integer.
     */
    public static String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Schema.TABLE_NAME + " (" +
                    Schema.COLUMN_NAME_ID + " VARCHAR PRIMARY KEY NOT NULL, " +
                    Schema.COLUMN_NAME_USER_ID + " VARCHAR NOT NULL, " +
                    Schema.COLUMN_NAME_TEXT + " TEXT, " +
                    Schema.COLUMN_NAME_STATUS + " VARCHAR(12) NOT NULL, " +
                    Schema.COLUMN_NAME_TYPE + " INTEGER NOT NULL, " +
                    Schema.COLUMN_NAME_TIMESTAMP + " INTEGER " + ")";

    public static void insertMessage(FriendMessage friendMessage) {
        SQLiteDatabase writeDb = DbInstance.dbHandler.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Schema.COLUMN_NAME_ID, friendMessage.getId());
        values.put(Schema.COLUMN_NAME_USER_ID, friendMessage.getUserId());
        values.put(Schema.COLUMN_NAME_TEXT, friendMessage.getText());
        values.put(Schema.COLUMN_NAME_STATUS, friendMessage.getStatus());
        values.put(Schema.COLUMN_NAME_TYPE, friendMessage.getType());
        values.put(Schema.COLUMN_NAME_TIMESTAMP, friendMessage.getTimestamp());
        try {
            Log.d("insertMessage friendMessageId", friendMessage.getId());
            // insert returns -1 instead of throwing when it rejects a row, for example a repeated
            // message id. The catch block therefore does not see that case, and the -1 is only
            // logged.
            long id = writeDb.insert(Schema.TABLE_NAME, null, values);
            Log.d("insertMessage inserted messageId", String.valueOf(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<FriendMessage> getMessagesByUserId(String userId) {
        SQLiteDatabase readDb = DbInstance.dbHandler.getReadableDatabase();
        Log.d("getMessagesByUserId userId", userId);
        String[] projection = {
                Schema.COLUMN_NAME_ID,
                Schema.COLUMN_NAME_USER_ID,
                Schema.COLUMN_NAME_TEXT,
                Schema.COLUMN_NAME_STATUS,
                Schema.COLUMN_NAME_TYPE,
                Schema.COLUMN_NAME_TIMESTAMP
        };
        String selection = Schema.COLUMN_NAME_USER_ID + " = ? ";
        String[] selectionArgs = { userId };

        List<FriendMessage> friendMessages = new ArrayList<>();
        try {
            // Rows are sorted by timestamp in ascending order, so the list runs from oldest to
            // newest. In SQLite, rows with a null timestamp sort first.
            Cursor cursor =  readDb.query(
                    Schema.TABLE_NAME,   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    Schema.COLUMN_NAME_TIMESTAMP + " ASC"               // The sort order
            );


            while (cursor.moveToNext()) {
                FriendMessage friendMessage = new FriendMessage();
                friendMessage.setId(cursor.getString(cursor.getColumnIndexOrThrow(Schema.COLUMN_NAME_ID)));
                friendMessage.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(Schema.COLUMN_NAME_USER_ID)));
                friendMessage.setText(cursor.getString(cursor.getColumnIndexOrThrow(Schema.COLUMN_NAME_TEXT)));
                friendMessage.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(Schema.COLUMN_NAME_STATUS)));
                friendMessage.setType(cursor.getInt(cursor.getColumnIndexOrThrow(Schema.COLUMN_NAME_TYPE)));
                friendMessage.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(Schema.COLUMN_NAME_TIMESTAMP)));
                friendMessages.add(friendMessage);
            }
            cursor.close();
        } catch (Exception e) {
            // If the query or the loop throws, the method still returns a list holding any
            // messages read before the failure.
            e.printStackTrace();
        }


        return friendMessages;
    }

    /**
     * Only the status column of the row whose id matches is changed. An unknown id updates 0 rows,
     * and that count is only logged.
     */
    public static void updateMessageStatus(String messageId, String status) {
        SQLiteDatabase writeDb = DbInstance.dbHandler.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Schema.COLUMN_NAME_STATUS, status);
        String selection = Schema.COLUMN_NAME_ID + " = ? ";
        String[] selectionArgs = { messageId };
        try {
            int count = writeDb.update(
                    Schema.TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);
            Log.d("updateMessageStatus update count", String.valueOf(count));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every message for this user_id. Rows in the friend and thumbnail tables are left as
     * they are.
     */
    public static void deleteMessagesByUserId(String userId) {
        SQLiteDatabase writeDb = DbInstance.dbHandler.getWritableDatabase();
        String selection = Schema.COLUMN_NAME_USER_ID + " = ? ";
        String[] selectionArgs = { userId };
        try {
            int deleteRows = writeDb.delete(Schema.TABLE_NAME, selection, selectionArgs);
            Log.d("deleteMessagesByUserId delete count", String.valueOf(deleteRows));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
