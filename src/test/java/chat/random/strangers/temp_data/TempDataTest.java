/*
 * Checks the static conversation cache in TempData directly, with no server involved. It covers
 * lookups, the typing, online and block flags, status updates that also reach the database,
 * deletions and unseen counts. Every conversation a test builds through conv is appended to the
 * shared cacheConversationList.
 */
package chat.random.strangers.temp_data;

import static org.junit.Assert.*;

import chat.random.strangers.AppTest;
import chat.random.strangers.db.entity.MessageEntity;
import chat.random.strangers.model.Conversation;
import chat.random.strangers.model.FriendMessage;
import chat.random.strangers.model.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TempDataTest extends AppTest {

    private static Conversation conv(String id, boolean blocked, FriendMessage... messages) {
        User u = new User();
        u.setId(id);
        u.setBlocked(blocked);
        Conversation c = new Conversation(u, new ArrayList<>(Arrays.asList(messages)));
        TempData.cacheConversationList.add(c);
        return c;
    }

    private static FriendMessage msg(String id, String status, int type) {
        return new FriendMessage(id, "a", "hi", status, type, 1);
    }

    private static String dbStatus(String userId) {
        return MessageEntity.getMessagesByUserId(userId).get(0).getStatus();
    }

    @Test
    public void lookupIgnoresCaseAndFiltersFollowTypingOnlineAndBlockFlags() {
        Conversation a = conv("A1", false), b = conv("b2", true);
        // User ids are matched ignoring case, so A1 is found as a1.
        assertSame(a, TempData.getConversationByUserId("a1"));
        assertNull(TempData.getConversationByUserId("c3"));
        assertEquals(List.of(b), TempData.getConversationByBlocked(true));
        assertEquals(List.of(a), TempData.getConversationByBlocked(false));
        assertEquals(List.of("A1"), TempData.getUnblockedFriendIds());

        TempData.updateTypingStatusByUserId("a1", true);
        TempData.updateOnlineStatusByUserId("a1", true, true);
        assertTrue(a.isTyping());
        assertTrue(TempData.getOnlineStatusByUserId("a1"));
        // The third argument decides whether going offline stamps lastOnlineAt: false leaves it at
        // 0, true sets it.
        TempData.updateOnlineStatusByUserId("a1", false, false);
        assertFalse(a.isOnline());
        assertEquals(0, a.getUser().getLastOnlineAt());
        TempData.updateOnlineStatusByUserId("a1", false, true);
        assertTrue(a.getUser().getLastOnlineAt() > 0);

        TempData.updateUserBlockedStatus("a1", true);
        assertEquals(List.of(), TempData.getUnblockedFriendIds());
    }

    @Test
    public void statusKeepsTheHigherPriorityInMemoryAndDatabase() {
        FriendMessage m = msg("m1", "delivered", 0);
        conv("a", false, m);
        MessageEntity.insertMessage(m);
        // Lookup ignores case for both ids. sent ranks below delivered, so neither the message nor
        // its database row changes.
        TempData.updateMessageStatus("A", "M1", "sent");
        assertEquals("delivered", m.getStatus());
        assertEquals("delivered", dbStatus("a"));
        TempData.updateMessageStatus("a", "m1", "seen");
        assertEquals("seen", m.getStatus());
        assertEquals("seen", dbStatus("a"));

        MessageEntity.insertMessage(new FriendMessage("m2", "b", "hi", "seen", 0, 1));
        // With no cached conversation for b, the row is overwritten with sent even though seen
        // ranks higher.
        TempData.updateMessageStatus("b", "m2", "sent");
        assertEquals("sent", dbStatus("b"));
    }

    @Test
    public void pendingConversationAndHistoryAreDeleted() {
        FriendMessage p1 = msg("p1", "pending", 0), p1b = msg("P1", "pending", 0), p2 = msg("p2", "pending", 0);
        TempData.cachePendingMessageList.addAll(List.of(p1, p1b, p2));
        // Ids match ignoring case, and only the first match is removed: p1 goes, while P1 and p2
        // stay.
        TempData.deletePendingMessage("P1");
        assertEquals(List.of(p1b, p2), TempData.cachePendingMessageList);

        Conversation a = conv("a", false, msg("m", "seen", 1)), b = conv("b", false);
        TempData.deleteChatHistory("A");
        assertTrue(a.getFriendMessageList().isEmpty());
        TempData.deleteUserFromConversation("A");
        assertEquals(List.of(b), TempData.cacheConversationList);
    }

    @Test
    public void unseenCountsReceivedMessagesNotSeen() {
        // Only received messages (type 1) that are not seen count, with case ignored. Conversation
        // a gives 1 (message 1) and b gives 2 (pending and Delivered), so 3 in all.
        Conversation a = conv("a", false, msg("1", "delivered", 1), msg("2", "SEEN", 1), msg("3", "sent", 0));
        conv("b", false, msg("4", "pending", 1), msg("5", "Delivered", 1));
        assertEquals(3, TempData.getAllUnseenMessageCount());
        assertEquals(1, TempData.getUnseenMessageCount(a));
        assertEquals(0, TempData.getUnseenMessageCount(null));
    }
}
