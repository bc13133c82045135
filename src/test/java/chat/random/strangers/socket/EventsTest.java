/*
 * Tests the app's socket event handling end to end. The app is launched with Robolectric and
 * connects to the backend as me, while plain socket.io clients (peers) join other users' rooms and
 * record every event they receive. Each test sends events from peers through the server, then
 * waits until TempData, the message database and the recorded events agree. Delivery is
 * asynchronous, so most checks go through waitFor. Ordering on one connection serves as a barrier:
 * once a later message or reply has arrived, the earlier ones have been handled.
 */
package chat.random.strangers.socket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import chat.random.strangers.AppTest;
import chat.random.strangers.StartupActivity;
import chat.random.strangers.db.entity.MessageEntity;
import chat.random.strangers.model.Conversation;
import chat.random.strangers.model.FriendMessage;
import chat.random.strangers.model.FriendMessagePayload;
import chat.random.strangers.model.MessageStatusPayload;
import chat.random.strangers.network.OkHTTP;
import chat.random.strangers.temp_data.TempData;

import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class EventsTest extends AppTest {

    /**
     * Socket client threads add to this list while the test thread reads it, hence the
     * copy-on-write list. Each entry is the receiving peer's id, a space, then the event with its
     * arguments.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final List<Socket> peers = new ArrayList<>();
    private final Gson gson = new Gson();
    private String me, friend;

    @Before
    public void accounts() {
        me = OkHTTP.syncAccount(deviceId).getId();
        friend = friend();
    }

    @After
    public void closePeers() {
        peers.forEach(Socket::disconnect);
    }

    private String friend() {
        String id = OkHTTP.syncAccount("friend-device-" + UUID.randomUUID()).getId();
        // backend.addFriend links both ways, so the server also lists me among this account's
        // friends when that account disconnects.
        backend.addFriend(me, id);
        return id;
    }

    /** A plain client in the personal room of id; records what it receives. */
    private Socket peer(String id) throws Exception {
        IO.Options o = new IO.Options();
        o.transports = new String[]{"websocket"};
        // forceNew gives each peer its own connection rather than sharing one with other sockets
        // to the same URL, so peers can disconnect independently.
        o.forceNew = true;
        Socket s = IO.socket(System.getProperty("api.base.url"), o);
        s.onAnyIncoming(a -> got.add(id + " " + Arrays.toString(a)));
        // The server emits connected on every new connection. Listing me as the only friend makes
        // the server tell me's room when this peer comes online.
        s.on("connected", a -> s.emit("get_personal_room", id, "[\"" + me + "\"]"));
        peers.add(s.connect());
        // Returning only after the server maps this socket to id means the app's later join sees
        // the peer as online.
        waitFor(() -> backend.isOnline(id));
        return s;
    }

    private boolean got(String who, String... parts) {
        return got.stream().anyMatch(s -> s.startsWith(who + " ") && Arrays.stream(parts).allMatch(s::contains));
    }

    private void launch() {
        StartupActivity a = Robolectric.buildActivity(StartupActivity.class).setup().get();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null && backend.isOnline(me));
    }

    private static Conversation conv(String id) {
        return TempData.getConversationByUserId(id);
    }

    private FriendMessage msg(String id) {
        return TempData.getFriendMessageById(conv(friend).getFriendMessageList(), id);
    }

    private void send(Socket p, String id, String from, String text) {
        // The server forwards only the second argument, the payload, to me's room. Its sender
        // field is from, so one peer can deliver messages that appear to come from a blocked user
        // or a stranger.
        p.emit("send_friend_msg", me, gson.toJson(new FriendMessagePayload(id, from, me, text, "sent", 0, 5)), true, false, "F");
    }

    private void status(Socket p, String id, String s) {
        p.emit("send_friend_msg_status", me, gson.toJson(new MessageStatusPayload(id, friend, me, s, 5)), true);
    }

    @Test
    public void connectResendsPendingAndJoinsTheRoomWithUnblockedFriendsOnly() throws Exception {
        String blocked = friend();
        backend.blockUser(blocked);
        Socket b = peer(blocked);
        peer(friend);
        MessageEntity.insertMessage(new FriendMessage("p1", friend, "hi", "pending", 0, 1));
        launch();
        waitFor(() -> got(friend, "receive_friend_msg", "\"p1\"", "hi") && got(friend, "friend_online_status", me)
                && TempData.cachePendingMessageList.isEmpty() && "sent".equals(msg("p1").getStatus()));
        assertEquals("sent", MessageEntity.getMessagesByUserId(friend).get(0).getStatus());
        // The server answers any send_friend_msg with receive_msg_sent to the sender. Once b sees
        // that reply, any friend_online_status sent to b when the app joined would already have
        // arrived, so its absence shows the app left the blocked friend out of its room request.
        b.emit("send_friend_msg", "nobody", "{}");
        waitFor(() -> got(blocked, "receive_msg_sent"));
        assertFalse(got(blocked, "friend_online_status"));

        SocketUtility.socket.disconnect();
        waitFor(() -> !backend.isOnline(me));
        SocketUtility.socket.connect();
        waitFor(() -> backend.isOnline(me));
        assertEquals(1, SocketUtility.socket.listeners("receive_friend_msg").size()); // a reconnect registers no second listener
    }

    @Test
    public void onlineStatusAndTypingMarkTheConversation() throws Exception {
        Socket p = peer(friend);
        launch();
        Conversation c = conv(friend);
        // The friend joined before launch, so the reply to the app's join reports it online. The
        // disconnect then makes the server send friend_online_status false to me.
        waitFor(c::isOnline);
        p.disconnect();
        waitFor(() -> !c.isOnline() && c.getUser().getLastOnlineAt() > 0);
        peer(friend);
        waitFor(c::isOnline);
        // The server relays no typing events, so the app's listeners are called directly with the
        // friend's id.
        SocketUtility.socket.listeners("receive_friend_typing_start").get(0).call(friend);
        assertTrue(c.isTyping());
        SocketUtility.socket.listeners("receive_friend_typing_end").get(0).call(friend);
        assertFalse(c.isTyping());
    }

    @Test
    public void incomingMessagesAreStoredOnceAnsweredDeliveredAndFetchUnknownSenders() throws Exception {
        String blocked = friend();
        backend.blockUser(blocked);
        String stranger = OkHTTP.syncAccount("stranger-" + UUID.randomUUID()).getId();
        backend.setPicture(stranger, new byte[]{1, 2, 3});
        Socket p = peer(friend);
        launch();
        send(p, "m1", friend, "hi");
        waitFor(() -> got(friend, "receive_friend_msg_status", "m1", "delivered"));
        FriendMessage m = MessageEntity.getMessagesByUserId(friend).get(0);
        assertEquals(Arrays.asList("m1", "hi", "delivered", 1), Arrays.asList(m.getId(), m.getText(), m.getStatus(), m.getType()));
        assertEquals("delivered", msg("m1").getStatus());

        // The repeated m1, the blocked user's message and m3 arrive in that order on one
        // connection. Waiting for m3 therefore means the first two were already handled and
        // dropped.
        send(p, "m1", friend, "again");
        send(p, "m2", blocked, "x");
        send(p, "m3", friend, "ok");
        waitFor(() -> msg("m3") != null);
        assertEquals(2, conv(friend).getFriendMessageList().size());
        assertEquals("hi", msg("m1").getText());
        assertTrue(conv(blocked).getFriendMessageList().isEmpty());
        assertTrue(MessageEntity.getMessagesByUserId(blocked).isEmpty());

        // The stranger is not a friend of me, so the app has to fetch the profile. Two messages
        // sent back to back must still give a single conversation holding both.
        send(p, "m4", stranger, "yo");
        send(p, "m5", stranger, "yo2");
        waitFor(() -> MessageEntity.getMessagesByUserId(stranger).size() == 2);
        assertNotNull(conv(stranger).getUser().getProfileImageThumbnailBase64());
        assertEquals(Set.of("yo", "yo2"), MessageEntity.getMessagesByUserId(stranger).stream().map(FriendMessage::getText).collect(Collectors.toSet()));
        assertEquals(1, TempData.cacheConversationList.stream().filter(c -> c.getUser().getId().equals(stranger)).count());
        assertEquals(2, conv(stranger).getFriendMessageList().size());
    }

    @Test
    public void statusReportsKeepTheHighestStatusInMemoryAndDatabase() throws Exception {
        MessageEntity.insertMessage(new FriendMessage("m1", friend, "a", "sent", 0, 1));
        MessageEntity.insertMessage(new FriendMessage("m2", friend, "b", "sent", 0, 2));
        Socket p = peer(friend);
        launch();
        // For m1, seen followed by delivered must keep seen. Waiting on m2's later report means
        // both m1 reports have been handled.
        status(p, "m1", "seen");
        status(p, "m1", "delivered");
        status(p, "m2", "delivered");
        waitFor(() -> "delivered".equals(msg("m2").getStatus()));
        assertEquals("seen", msg("m1").getStatus());
        List<FriendMessage> db = MessageEntity.getMessagesByUserId(friend);
        assertEquals(Arrays.asList("seen", "delivered"), Arrays.asList(db.get(0).getStatus(), db.get(1).getStatus()));
    }

    @Test
    public void userBlockedBlocksOnlyTheOwnAccount() {
        launch();
        // A user_blocked event carrying another user's id must not block this account.
        // blockUser(me) instead sends me's own id to me's room.
        SocketUtility.socket.listeners("user_blocked").get(0).call(friend);
        assertFalse(TempData.cacheUser.isBlocked());
        backend.blockUser(me);
        waitFor(() -> TempData.cacheUser.isBlocked());
    }

    @Test
    public void sendTextMessageAndStatusReachTheFriendWithItsOnlineFlag() throws Exception {
        peer(friend);
        launch();
        waitFor(conv(friend)::isOnline);
        List<String> out = new CopyOnWriteArrayList<>();
        SocketUtility.socket.onAnyOutgoing(a -> out.add(Arrays.toString(a)));
        Events.sendTextMessage(new FriendMessage("m1", friend, "hello", "pending", 0, 7), friend, false);
        Events.sendMessageStatus("m0", friend, "seen");
        Events.sendTextMessage(new FriendMessage("m2", "x", "n", "pending", 0, 7), "x", true);
        waitFor(() -> out.size() == 3 && got(friend, "receive_friend_msg_status", "\"m0\"", "seen", me)
                && got(friend, "receive_friend_msg", "\"m1\"", "hello", "\"senderId\":\"" + me, "\"receiverId\":\"" + friend));
        String name = TempData.cacheUser.getUsername();
        // The fourth argument follows the receiver's online state: true for the connected friend,
        // false for the unknown x. The fifth is the boolean passed to sendTextMessage, and the
        // last is the cached username.
        assertTrue(out.get(0).startsWith("[send_friend_msg, " + friend) && out.get(0).endsWith(", true, false, " + name + "]"));
        assertTrue(out.get(1).startsWith("[send_friend_msg_status, " + friend) && out.get(1).endsWith(", true]"));
        assertTrue(out.get(2).endsWith(", false, true, " + name + "]"));
    }
}
