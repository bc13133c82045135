package chat.random.strangers.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import chat.random.strangers.db.entity.FriendEntity;
import chat.random.strangers.db.entity.MessageEntity;
import chat.random.strangers.db.entity.ProfileThumbnailEntity;

/**
 * Opens the app's database and creates the friend, message and thumbnail tables on first use.
 */
public class DbHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "random_chat.db";
    private static final int DATABASE_VERSION = 1;

    public DbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(FriendEntity.CREATE_TABLE);
        db.execSQL(MessageEntity.CREATE_TABLE);
        db.execSQL(ProfileThumbnailEntity.CREATE_TABLE);
        db.execSQL(ProfileThumbnailEntity.CREATE_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one version exists so far, so there is nothing to migrate.
    }
}
