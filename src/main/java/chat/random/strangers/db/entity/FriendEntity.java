/*
 * Stores friends in the SQLite table "friend", one row per user id with a name and a blocked flag,
 * and maps those rows to and from Friend objects. The constructor takes its read and write handles
 * from DbInstance.dbHandler, so DbInstance.initDbHandler must have run before any FriendEntity is
 * built. addFriend inserts a row, and getFriends lists the rows that have one blocked state.
 * updateFriend and deleteFriend find their row by user id alone.
 */
package chat.random.strangers.db.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import chat.random.strangers.db.DbInstance;
import chat.random.strangers.db.model.Friend;

import java.util.ArrayList;
import java.util.List;

public class FriendEntity {
    public static class Schema implements BaseColumns{
        public static final String TABLE_NAME = "friend";
        public static final String COLUMN_NAME_USER_ID = "user_id";
        public static final String COLUMN_NAME_USER_NAME = "user_name";
        public static final String COLUMN_NAME_BLOCKED = "blocked";
    }

    /**
     * user_id is the primary key, so each friend id can have only one row. SQLite does not enforce
     * the 20-character length declared on the name column.
     */
    public static String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Schema.TABLE_NAME + " (" +
            Schema.COLUMN_NAME_USER_ID + " VARCHAR PRIMARY KEY NOT NULL, " +
            Schema.COLUMN_NAME_USER_NAME + " VARCHAR(20) NOT NULL, " +
            Schema.COLUMN_NAME_BLOCKED + " TINYINT(1) NOT NULL" + " )";

    /**
     * Both handles are fetched once, when the object is built, and every method uses them.
     */
    SQLiteDatabase readDb;
    SQLiteDatabase writeDb;

    public FriendEntity() {
        this.readDb = DbInstance.dbHandler.getReadableDatabase();
        this.writeDb = DbInstance.dbHandler.getWritableDatabase();
    }

    public void addFriend(Friend friend) {
        ContentValues values = new ContentValues();
        values.put(Schema.COLUMN_NAME_USER_ID, friend.getId());
        values.put(Schema.COLUMN_NAME_USER_NAME, friend.getUsername());
        // The column name contains INT, so SQLite gives it integer affinity and stores the strings
        // "1" and "0" as the integers 1 and 0. getFriends compares against these values.
        values.put(Schema.COLUMN_NAME_BLOCKED, friend.getBlocked() ? "1" : "0");
        // insert returns the new row id, or -1 when the row is rejected, for example because the
        // user_id already exists. The result is only logged, so the caller is never told.
        long friendId = writeDb.insert(Schema.TABLE_NAME, null, values);
        Log.d("added new friend", Long.toString(friendId));
    }

    /**
     * Returns only the friends whose blocked flag equals the argument, in no fixed order. An empty
     * list means no row matched.
     */
    public List<Friend> getFriends(boolean blocked) {
        // Filter results WHERE blocked = 1 or blocked = 0
        String[] projection = {
                Schema.COLUMN_NAME_USER_ID,
                Schema.COLUMN_NAME_USER_NAME,
                Schema.COLUMN_NAME_BLOCKED
        };
        String selection = Schema.COLUMN_NAME_BLOCKED + " = ?";
        String[] selectionArgs = { blocked ? "1": "0" };

        Cursor cursor =  readDb.query(
                Schema.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );

        List<Friend> friends = new ArrayList<>();

        while (cursor.moveToNext()) {
            Friend friend = new Friend();
            friend.setId(cursor.getString(cursor.getColumnIndexOrThrow(Schema.COLUMN_NAME_USER_ID)));
            friend.setUsername(cursor.getString(cursor.getColumnIndexOrThrow(Schema.COLUMN_NAME_USER_NAME)));
            // The flag is copied from the argument instead of being read from the cursor. This
            // gives the same value, because the WHERE clause returns only rows with that value.
            friend.setBlocked(blocked);
            friends.add(friend);
        }
        cursor.close();

        return friends;
    }

    /**
     * Rewrites the name and the blocked flag of the row whose user_id equals friend.getId(). The
     * id itself never changes. If no row matches, the count is 0 and is only logged.
     */
    public void updateFriend(Friend friend) {
        // New values for the updated columns
        ContentValues values = new ContentValues();
        values.put(Schema.COLUMN_NAME_USER_NAME, friend.getUsername());
        values.put(Schema.COLUMN_NAME_BLOCKED, friend.getBlocked() ? "1" : "0");

// Which row to update, based on the user id
        String selection = Schema.COLUMN_NAME_USER_ID + " = ?";
        String[] selectionArgs = { friend.getId() };

        int count = writeDb.update(
                Schema.TABLE_NAME,
                values,
                selection,
                selectionArgs);
        Log.d("updated friend count", Integer.toString(count));
    }

    /**
     * Only friend.getId() is read, so the friend's other fields do not affect which row is
     * deleted.
     */
    public void deleteFriend(Friend friend) {
        // Define 'where' part of query.
        String selection = Schema.COLUMN_NAME_USER_ID + " = ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { friend.getId() };
        // Issue SQL statement.
        int deleteRows = writeDb.delete(Schema.TABLE_NAME, selection, selectionArgs);
        Log.d("deleted friend count", Integer.toString(deleteRows));

    }


}
