/*
 * Keeps a process-wide static cache of the current user, app configs, one conversation per friend,
 * and outgoing messages not yet confirmed. Socket listener threads and other callers read and
 * change these lists. The only shared lock is on cacheConversationList, and only callers take it.
 * Most loops check the index against the current size again before each get, so an entry removed
 * meanwhile ends the loop early instead of reading past the end. User ids and message ids are
 * compared without regard to case. Status changes go to both the cached message and MessageEntity
 * in the database.
 */
package chat.random.strangers.temp_data;

import chat.random.strangers.db.entity.MessageEntity;
import chat.random.strangers.model.AdConfigs;
import chat.random.strangers.model.Conversation;
import chat.random.strangers.model.FeatureConfig;
import chat.random.strangers.model.FriendMessage;
import chat.random.strangers.model.UpgradeConfig;
import chat.random.strangers.model.User;
import chat.random.strangers.util.constant.MessageStatus;
import chat.random.strangers.util.constant.MessageType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * all data information stored in this variable is available during the application runtime
 * TempData.cacheUser -> current user data stored in app
 * TempData.cacheConversationList -> current conversation list consisted of user information and message list
 * TempData.cacheConversationList
 * responsible to update and delete
 */
public class TempData {

    // current user information
    public static User cacheUser;

    public static AdConfigs adConfigs;

    public static FeatureConfig featureConfig;

    public static UpgradeConfig upgradeConfig;

    // each friend has one conversation
    public static List<Conversation> cacheConversationList = new ArrayList<Conversation>();

    /**
     * Outgoing messages that the server has not yet confirmed. deletePendingMessage removes an
     * entry when receive_msg_sent arrives.
     */
    public static List<FriendMessage> cachePendingMessageList = new ArrayList<FriendMessage>();

    public static Boolean isSoftDeleting = false;

    // query single conversation by userId
    // userId can be friendId
    public static Conversation getConversationByUserId(String userId){
        // Returns the first conversation whose user id matches. It returns null for a null or
        // empty id, when there is no match, or when an exception occurs during the scan.
        if(cacheConversationList != null) {
            if (userId != null && userId.length() > 0) {
                try {
                    for (int i = 0; i < cacheConversationList.size(); i++) {
                        if (i < cacheConversationList.size()) {
                            Conversation conversation = cacheConversationList.get(i);
                            if (userId.equalsIgnoreCase(conversation.getUser().getId())) {
                                return conversation;
                            }
                        }
                    }
                } catch (Exception err) {
                }
            }
        }
        return null;
    }

    /**
     * Returns a new list, so callers can change it without touching the cache. The conversations
     * inside it are shared with the cache.
     */
    public static List<Conversation> getConversationByBlocked(boolean isBlocked) {
        List<Conversation> conversationList = new ArrayList<>();
        for (int i = 0; i < cacheConversationList.size(); i++) {
            if (i < cacheConversationList.size() && cacheConversationList.get(i).getUser().isBlocked() == isBlocked) {
                conversationList.add(cacheConversationList.get(i));
            }
        }
        return conversationList;
    }

    /**
     * These ids are sent with get_personal_room when socket events are set up.
     */
    public static List<String> getUnblockedFriendIds() {
        List<String> friendIds = new ArrayList<>();
        for (int i = 0; i < cacheConversationList.size(); i++) {
            if (i < cacheConversationList.size() && !cacheConversationList.get(i).getUser().isBlocked()) {
                friendIds.add(cacheConversationList.get(i).getUser().getId());
            }
        }
        return friendIds;
    }

    /**
     * Does nothing when no conversation is cached for userId.
     */
    public static void updateTypingStatusByUserId(String userId, boolean typingStatus) {
        Conversation foundConversation = getConversationByUserId(userId);
        if (foundConversation != null) {
            foundConversation.setTyping(typingStatus);
        }
    }

    /**
     * The timestamp is only refreshed when the friend goes offline. For example, (id, false, true)
     * sets lastOnlineAt to now, while (id, false, false) and (id, true, true) leave it as it is.
     */
    public static void updateOnlineStatusByUserId(String userId, boolean isOnline, boolean refreshLastTime) {
        Conversation foundConversation = getConversationByUserId(userId);
        if (foundConversation != null) {
            foundConversation.setOnline(isOnline);

            if (!isOnline && refreshLastTime) {
                foundConversation.getUser().setLastOnlineAt(new Date().getTime());
            }
        }
    }

    /**
     * Returns the first message whose id matches, or null when the list or id is null or nothing
     * matches.
     */
    public static FriendMessage getFriendMessageById(List<FriendMessage> messageList, String messageId) {
        if (messageList != null && messageId != null) {
            try {
                for (int i = 0; i < messageList.size(); i++) {
                    if (i < messageList.size()) {
                        FriendMessage message = messageList.get(i);
                        if (messageId.equalsIgnoreCase(message.getId())) {
                            return message;
                        }
                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        return null;
    }

    // update message status in the cached conversation and in the database
    public static void updateMessageStatus(String userId, String messageId, String messageStatus) {
        // When the conversation or message is not cached, isPriorStatus stays false, so the
        // database is still updated by message id.
        Conversation foundConversation = getConversationByUserId(userId);
        boolean isPriorStatus = false;

        if (foundConversation != null) {
            FriendMessage foundMessage = getFriendMessageById(foundConversation.getFriendMessageList(), messageId);
            if (foundMessage != null ) {

                // keep the original status if its priority is higher than the receiving status
                if (MessageStatus.getPriority(foundMessage.getStatus()) > MessageStatus.getPriority(messageStatus)) {
                    isPriorStatus = true;
                } else {
                    foundMessage.setStatus(messageStatus);
                }
            }
        }

        if (!isPriorStatus) {
            MessageEntity.updateMessageStatus(messageId, messageStatus);
        }
    }

    /**
     * An unknown user counts as offline.
     */
    public static boolean getOnlineStatusByUserId(String userId) {
        Conversation foundConversation = getConversationByUserId(userId);
        if (foundConversation != null) {
            return foundConversation.isOnline();
        }

        return false;
    }

    /**
     * Only the first entry with a matching id is removed. A null messageId throws, and the error
     * is caught and printed.
     */
    public static void deletePendingMessage(String messageId) {
        if (cachePendingMessageList != null) {
            try {
                for (int i = 0; i < cachePendingMessageList.size(); i++) {
                    if (i < cachePendingMessageList.size() && messageId.equalsIgnoreCase(cachePendingMessageList.get(i).getId())) {
                        cachePendingMessageList.remove(i);
                        break;
                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no conversation is cached for userId.
     */
    public static void updateUserBlockedStatus(String userId, boolean isBlock) {
        Conversation foundConversation = getConversationByUserId(userId);
        if (foundConversation != null) {
            foundConversation.getUser().setBlocked(isBlock);
        }
    }

    /**
     * Removes only the first conversation whose user id matches, from memory only.
     */
    public static void deleteUserFromConversation(String userId) {
        if(cacheConversationList != null) {
            if (userId != null && userId.length() > 0) {
                try {
                    for (int i = 0; i < cacheConversationList.size(); i++) {
                        if (i < cacheConversationList.size()) {
                            Conversation conversation = cacheConversationList.get(i);
                            if (userId.equalsIgnoreCase(conversation.getUser().getId())) {
                                cacheConversationList.remove(i);
                                break;
                            }
                        }
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the cached list is replaced with an empty one. This method does not touch the database.
     */
    public static void deleteChatHistory(String userId) {
        if(cacheConversationList != null) {
            if (userId != null && userId.length() > 0) {
                try {
                    for (int i = 0; i < cacheConversationList.size(); i++) {
                        if (i < cacheConversationList.size()) {
                            Conversation conversation = cacheConversationList.get(i);
                            if (userId.equalsIgnoreCase(conversation.getUser().getId())) {
                                conversation.setFriendMessageList(new ArrayList<FriendMessage>());
                                break;
                            }
                        }
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts TEXT_RECEIVED messages whose status is not "seen" (any case) across all conversations. For
     * example, conversations with 2 and 1 such messages give 3. An exception stops counting and
     * returns the total so far.
     */
    public static int getAllUnseenMessageCount() {
        int unseenCount = 0;

        if(cacheConversationList != null) {
            try {
                for (int i = 0; i < cacheConversationList.size(); i++) {
                    if (i < cacheConversationList.size()) {
                        Conversation conversation = cacheConversationList.get(i);
                        for (int x = 0; x < conversation.getFriendMessageList().size(); x++) {
                            if (x < conversation.getFriendMessageList().size()) {
                                FriendMessage message = conversation.getFriendMessageList().get(x);
                                if (message.getType() == MessageType.TEXT_RECEIVED && !message.getStatus().equalsIgnoreCase("seen")) {
                                    unseenCount ++;
                                }
                            }
                        }
                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        return unseenCount;
    }

    /**
     * Uses the same rule as getAllUnseenMessageCount, for a single conversation. A null
     * conversation or list is caught and returns 0.
     */
    public static int getUnseenMessageCount(Conversation conversation) {
        int unseenCount = 0;

        try {
            for (int x = 0; x < conversation.getFriendMessageList().size(); x++) {
                if (x < conversation.getFriendMessageList().size()) {
                    FriendMessage message = conversation.getFriendMessageList().get(x);
                    if (message.getType() == MessageType.TEXT_RECEIVED && !message.getStatus().equalsIgnoreCase("seen")) {
                        unseenCount ++;
                    }
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        return unseenCount;
    }

    /**
     * confirm messageId is in conversation already
     * @param userId userId
     * @param messageId messageId to check
     * @return true if the message is found in the conversation
     */
    public static boolean existsMessageForMessageId(String userId, String messageId){
        // Returns false when no conversation is cached for userId, even if the message exists in
        // the database.
        Conversation foundConversation = getConversationByUserId(userId);
        if (foundConversation != null) {
            FriendMessage foundMessage = getFriendMessageById(foundConversation.getFriendMessageList(), messageId);
            return (foundMessage != null);
        }
        return false;
    }

}
