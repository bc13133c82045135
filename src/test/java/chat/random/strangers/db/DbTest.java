/*
 * Checks the local database's friend, message and thumbnail entities through their own methods,
 * reading results back as joined strings so each check compares a single text.
 */
package chat.random.strangers.db;

import static java.util.stream.Collectors.joining;
import static org.junit.Assert.*;

import chat.random.strangers.AppTest;
import chat.random.strangers.db.entity.FriendEntity;
import chat.random.strangers.db.entity.MessageEntity;
import chat.random.strangers.db.entity.ProfileThumbnailEntity;
import chat.random.strangers.db.model.Friend;
import chat.random.strangers.db.model.ProfileThumbnail;
import chat.random.strangers.model.FriendMessage;

import org.junit.Test;

public class DbTest extends AppTest {

    private static Friend friend(String id, String name, boolean blocked) {
        Friend f = new Friend();
        f.setId(id);
        f.setUsername(name);
        f.setBlocked(blocked);
        return f;
    }

    /**
     * Lists the friends with the given blocked flag as id:name, joined by commas; an empty list
     * gives "".
     */
    private static String friends(FriendEntity db, boolean blocked) {
        return db.getFriends(blocked).stream().map(f -> f.getId() + ":" + f.getUsername()).collect(joining(","));
    }

    private static String messages(String userId) {
        return MessageEntity.getMessagesByUserId(userId).stream()
                .map(m -> m.getId() + " " + m.getText() + " " + m.getStatus() + " " + m.getType() + " " + m.getTimestamp())
                .collect(joining(","));
    }

    private static String thumbnail() {
        // A missing user gives an object whose fields are all null, which prints as "null null
        // null".
        ProfileThumbnail t = ProfileThumbnailEntity.getProfileThumbnailByUserId("u");
        return t.getUserId() + " " + t.getFileName() + " " + t.getFileContent();
    }

    @Test
    public void friendsAreListedByBlockedUpdatedAndDeleted() {
        FriendEntity db = new FriendEntity();
        db.addFriend(friend("a", "Ann", false));
        db.addFriend(friend("b", "Bob", true));
        assertEquals("a:Ann", friends(db, false));
        assertEquals("b:Bob", friends(db, true));
        // Updating by id renames a and moves it to the blocked list, where it is listed before b.
        db.updateFriend(friend("a", "Amy", true));
        assertEquals("", friends(db, false));
        assertEquals("a:Amy,b:Bob", friends(db, true));
        // Deletion removes the given friend b and leaves a.
        db.deleteFriend(friend("b", "Bob", true));
        assertEquals("a:Amy", friends(db, true));
    }

    @Test
    public void messagesAreReadOldestFirstPerUserUpdatedAndDeleted() {
        MessageEntity.insertMessage(new FriendMessage("m2", "a", "later", "sent", 0, 20));
        MessageEntity.insertMessage(new FriendMessage("m1", "a", "first", "delivered", 1, 10));
        // This second insert with id m1 has no effect: the text "first" and timestamp 10 stay.
        MessageEntity.insertMessage(new FriendMessage("m1", "a", "dup", "pending", 0, 30));
        MessageEntity.insertMessage(new FriendMessage("m3", "b", "other", "sent", 0, 5));
        MessageEntity.updateMessageStatus("m1", "seen");
        // Messages come back by timestamp, 10 before 20, not in insert order, and the status
        // update to seen applies to m1.
        assertEquals("m1 first seen 1 10,m2 later sent 0 20", messages("a"));
        MessageEntity.deleteMessagesByUserId("a");
        // Deleting a's messages leaves b's m3.
        assertEquals("", messages("a"));
        assertEquals("m3 other sent 0 5", messages("b"));
    }

    @Test
    public void thumbnailIsInsertedThenUpdatedThenDeleted() {
        assertEquals("null null null", thumbnail());
        ProfileThumbnailEntity.addOrUpdateThumbnail("u", "f1.png", "AAA");
        assertEquals("u f1.png AAA", thumbnail());
        // A second call for the same user replaces the file name and content.
        ProfileThumbnailEntity.addOrUpdateThumbnail("u", "f2.png", "BBB");
        assertEquals("u f2.png BBB", thumbnail());
        ProfileThumbnailEntity.deleteThumbnail("u");
        assertEquals("null null null", thumbnail());
    }
}
