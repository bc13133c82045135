/*
 * Connects socket.io friend-chat events to the in-memory TempData cache and sends outgoing
 * messages and status reports. When the server emits "connected", the listener set up by onConnect
 * re-registers every friend-chat listener, asks for the personal room with the unblocked friend
 * ids, then resends all pending messages. An incoming message is checked against known message
 * ids, stored in memory and the database, and answered with "delivered". A sender with no cached
 * conversation is first added over HTTP on a background thread. Every status change goes through
 * TempData.updateMessageStatus, which keeps a stored status whose priority is higher.
 */
package chat.random.strangers.socket;

import android.util.Log;

import chat.random.strangers.db.entity.MessageEntity;
import chat.random.strangers.db.entity.ProfileThumbnailEntity;
import chat.random.strangers.model.Conversation;
import chat.random.strangers.model.FriendMessage;
import chat.random.strangers.model.FriendMessagePayload;
import chat.random.strangers.model.MessageStatusPayload;
import chat.random.strangers.model.UpdateProfileImageResponse;
import chat.random.strangers.model.User;
import chat.random.strangers.network.OkHTTP;
import chat.random.strangers.temp_data.TempData;
import chat.random.strangers.util.constant.MessageType;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class Events {

    /**
     * One shared instance parses every incoming JSON payload and serializes every outgoing one.
     */
    private static Gson gson = new Gson();

    /**
     * SocketUtility.socket must be created before this is called. The setup waits for the server's
     * "connected" event rather than the client's own connect, so it runs again after each
     * confirmed connection.
     */
    public static void onConnect() {
        SocketUtility.socket.on("connected", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("info", "connected to socket server");
                // Listeners must be in place before the resend, so that the acknowledgements for
                // resent messages are handled.
                setupFriendChatEvents();
                broadcastPendingMessages();
            }
        });
    }

    /**
     * TempData.cacheUser must be set before this runs, because the final emit reads its id outside
     * any try block.
     */
    public static void setupFriendChatEvents(){

        // A reconnect emits "connected" again, so the listeners of the last connection go first.
        for (String event : new String[]{"friend_online_status", "my_friends_status", "receive_friend_msg",
                "receive_friend_typing_start", "receive_friend_typing_end", "receive_msg_sent",
                "receive_friend_msg_status", "user_blocked"}) {
            // socket.off(name) drops every listener for that event name, so each event has only
            // the single handler added below.
            SocketUtility.socket.off(event);
        }

        SocketUtility.socket.on("friend_online_status", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    Log.d("info", "friend_online_status");
                    // args[0] is the friend id. args[1] counts as online only when its text is
                    // "true" in any case, and any other value means offline.
                    String senderId = args[0].toString();
                    Log.d("friend_online_status", args[1].toString());
                    boolean onlineStatus = Boolean.parseBoolean(args[1].toString());

                    // Passing true means a friend who goes offline gets lastOnlineAt set to the
                    // current time.
                    TempData.updateOnlineStatusByUserId(senderId, onlineStatus, true);
                } catch (Exception err) {}
            }
        });

        SocketUtility.socket.on("my_friends_status", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    Log.d("info", "my_friends_status");

                    // The payload is a JSON object that maps user ids to "true" or "false"
                    // strings. Passing false leaves lastOnlineAt untouched for this bulk snapshot.
                    Map<String, String> friendStatusMap = gson.fromJson(args[0].toString(), new TypeToken<Map<String, String>>(){}.getType());
                    if (friendStatusMap != null && friendStatusMap.size() > 0) {
                        for (Map.Entry<String, String> friendStatus: friendStatusMap.entrySet()) {
                            TempData.updateOnlineStatusByUserId(friendStatus.getKey(), Boolean.parseBoolean(friendStatus.getValue()), false);
                        }
                    }
                } catch (Exception err) {}
            }
        });

        SocketUtility.socket.on("receive_friend_msg", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    Log.d("info", "receive_friend_msg");
                    final FriendMessagePayload payload = gson.fromJson(args[0].toString(), FriendMessagePayload.class);
                    // The lookup is case-insensitive and returns null when no cached conversation
                    // has this sender id.
                    Conversation conversationCache = TempData.getConversationByUserId(payload.getSenderId());

                    // This check runs without the lock, so another thread may add the conversation
                    // before the background thread below runs.
                    if (conversationCache == null) {
                        // not in memory
                        // fetch user profile data
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // More messages from this sender can arrive before the first one has
                                // added the conversation, so these threads take turns, and a later one
                                // uses the conversation that an earlier one has added.
                                synchronized (TempData.cacheConversationList) {
                                    // The lookup is repeated under the lock. For example, if two
                                    // messages arrive from an unknown sender, the second thread
                                    // finds the conversation added by the first and skips the HTTP
                                    // calls.
                                    Conversation addedMeanwhile = TempData.getConversationByUserId(payload.getSenderId());
                                    if (addedMeanwhile != null) {
                                        handleMessageReceived(payload, addedMeanwhile);
                                        return;
                                    }
                                    // This network call runs off the socket thread. If it returns
                                    // null, no conversation is created and the message is not
                                    // stored or acknowledged.
                                    User sender = OkHTTP.addFriend(payload.getSenderId());

                                    // conversation not exist
                                    // save to memory as new conversation
                                    if (sender != null) {
                                        // download profile image
                                        UpdateProfileImageResponse response = OkHTTP.downloadProfileImage(sender.getId());
                                        // A failed or missing image response does not stop the
                                        // conversation from being created. The user simply has no
                                        // image fields set.
                                        if(response != null && response.isSuccess()) {
                                            sender.setProfileImageOriginal(response.getProfileImageOriginal());
                                            sender.setProfileImageThumbnail(response.getProfileImageThumbnail());
                                            sender.setProfileImageThumbnailBase64(response.getProfileImageThumbnailBase64());
                                            // The thumbnail is also written to the database
                                            // through ProfileThumbnailEntity, so it is stored
                                            // outside this in-memory conversation.
                                            ProfileThumbnailEntity.addOrUpdateThumbnail(sender.getId(), response.getProfileImageThumbnail(), response.getProfileImageThumbnailBase64());
                                        }

                                        Conversation newConversation = new Conversation();
                                        newConversation.setUser(sender);
                                        newConversation.setFriendMessageList(new ArrayList<FriendMessage>());
                                        // The sender has just sent a message, so the new
                                        // conversation starts as online.
                                        newConversation.setOnline(true);

                                        // add new conversation list
                                        TempData.cacheConversationList.add(newConversation);

                                        // This runs while the lock is still held, so the
                                        // conversation already has this message before a waiting
                                        // thread looks it up.
                                        handleMessageReceived(payload, newConversation);
                                    }
                                }
                            }
                        }).start();
                    } else {
                        // A known sender is handled directly on the socket's callback thread.
                        handleMessageReceived(payload, conversationCache);
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });

        SocketUtility.socket.on("receive_friend_typing_start", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    // The typing flag is set only when a conversation with this sender id is
                    // cached. Otherwise nothing happens.
                    String senderId = args[0].toString();
                    TempData.updateTypingStatusByUserId(senderId, true);
                } catch (Exception err) {}
            }
        });

        SocketUtility.socket.on("receive_friend_typing_end", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    // Clears the flag that receive_friend_typing_start set.
                    String senderId = args[0].toString();
                    TempData.updateTypingStatusByUserId(senderId, false);
                } catch (Exception err) {}
            }
        });

        SocketUtility.socket.on("receive_msg_sent", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    Log.d("info", "receive_msg_sent");
                    Log.d("##########events", "receive_msg_sent");
                    FriendMessagePayload payload = gson.fromJson(args[0].toString(), FriendMessagePayload.class);
                    // The server confirms one of our own messages. The receiver id selects the
                    // friend's conversation, and "sent" is applied only when the stored status has
                    // no higher priority.
                    handleReceivedMessageStatus(payload.getId(), payload.getReceiverId(), "sent");

                    // delete pending message of current
                    TempData.deletePendingMessage(payload.getId());
                } catch (Exception err) {}
            }
        });

        SocketUtility.socket.on("receive_friend_msg_status", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    Log.d("info", "receive_friend_msg_status");
                    MessageStatusPayload payload = gson.fromJson(args[0].toString(), MessageStatusPayload.class);
                    // The payload's sender is the friend who reports the status of a message we
                    // sent, so their id selects the conversation.
                    handleReceivedMessageStatus(payload.getMessageId(), payload.getSenderId(), payload.getStatus());
                } catch (Exception err) {}
            }
        });

        SocketUtility.socket.on("user_blocked", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    String userId = args[0].toString();
                    // Only the current user's own blocked flag is set, and the id comparison
                    // ignores case. Other ids are ignored.
                    if (TempData.cacheUser != null && userId.equalsIgnoreCase(TempData.cacheUser.getId())) {
                        TempData.cacheUser.setBlocked(true);
                    }
                } catch (Exception err) {}
            }
        });

        // request own personal room, sending the list of unblocked friend ids
        SocketUtility.socket.emit("get_personal_room", TempData.cacheUser.getId(), gson.toJson(TempData.getUnblockedFriendIds()));
    }

    /**
     * Stores an incoming message only if its id is not already in the sender's conversation and
     * the sender is not blocked. It is stored as TEXT_RECEIVED with status "delivered", and "delivered"
     * is reported back to the sender. A blocked sender gets no status.
     */
    public static synchronized void handleMessageReceived(FriendMessagePayload payload, Conversation conversation) {
        // The method is synchronized on the class, so concurrent calls from the socket thread and
        // the new-conversation threads run one at a time. This keeps the duplicate check and the
        // add from interleaving. For example, a message id that arrives twice is stored and
        // acknowledged once.
        try {
            // confirm that message is not exists
            if (!TempData.existsMessageForMessageId(payload.getSenderId(), payload.getId()) && !conversation.getUser().isBlocked()) {

                // save to memory and database
                FriendMessage newMessage = new FriendMessage(
                        payload.getId(),
                        payload.getSenderId(),
                        payload.getText(),
                        "delivered",
                        MessageType.TEXT_RECEIVED,
                        payload.getTimestamp()
                );
                // The message is added to memory first, then persisted, so later duplicate checks
                // in this session find it without reading the database.
                conversation.getFriendMessageList().add(newMessage);
                MessageEntity.insertMessage(newMessage);

                // sendMessageStatus also records "delivered" against this message in the cache and
                // the database through TempData.updateMessageStatus.
                sendMessageStatus(payload.getId(), payload.getSenderId(), "delivered");
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Each pending message is resent with isRetry true, and none is removed here. Removal happens
     * only when receive_msg_sent arrives for that id.
     */
    public static void broadcastPendingMessages() {
        if (TempData.cachePendingMessageList != null) {
            for (int i = 0; i < TempData.cachePendingMessageList.size(); i++) {
                // The size is read again here because receive_msg_sent can remove entries from the
                // list on another thread during this loop.
                if (i < TempData.cachePendingMessageList.size()) {
                    sendTextMessage(TempData.cachePendingMessageList.get(i), TempData.cachePendingMessageList.get(i).getUserId(), true);
                }
            }
        }
    }

    /**
     * Our own id goes in as sender and userId as receiver, while status, type and timestamp are
     * copied from the message. The emit carries the recipient id, the JSON, the cached online
     * flag, the retry flag and our username.
     */
    public static void sendTextMessage(FriendMessage message, String userId, boolean isRetry) {
        FriendMessagePayload payload = new FriendMessagePayload(
            message.getId(),
            TempData.cacheUser.getId(),
            userId,
            message.getText(),
            message.getStatus(),
            message.getType(),
            message.getTimestamp()
        );

        // This is false when no conversation is cached for userId.
        boolean isFriendOnline = TempData.getOnlineStatusByUserId(userId);
        // send message
        Log.d("info", "send_friend_msg");
        SocketUtility.socket.emit("send_friend_msg", userId, gson.toJson(payload), isFriendOnline, isRetry, TempData.cacheUser.getUsername());
    }

    /**
     *
     * @param userId userId to send message to
     */
    public static void sendMessageStatus(String messageId, String userId, String status){
        // The timestamp is the current time in milliseconds, and our id is the sender of the
        // status.
        MessageStatusPayload payload = new MessageStatusPayload(messageId, TempData.cacheUser.getId(), userId, status, new Date().getTime());
        boolean isFriendOnline = TempData.getOnlineStatusByUserId(userId);

        Log.d("info", "send_friend_msg_status");
        // The emit happens before the local update, so the status is sent even when the local
        // update keeps a higher-priority status.
        SocketUtility.socket.emit("send_friend_msg_status", userId, gson.toJson(payload), isFriendOnline);

        // update status to Conversation object (cache)
        TempData.updateMessageStatus(userId, messageId, status);
    }

    /**
     * update message status in memory and database
     * @param messageId messageId
     * @param userId userId
     * @param status status received
     */
    public static void handleReceivedMessageStatus(String messageId, String userId, String status){

        // update status to memory, if the object is in the memory
        TempData.updateMessageStatus(userId, messageId, status);
    }

}
