/*
 * Mutable holder that pairs a User with their message list. The two-argument constructor keeps the
 * given list itself, so messages added later through getFriendMessageList land in that same list.
 */
package chat.random.strangers.model;

import java.util.List;

/**
 * One friend with the messages exchanged with them, plus their live online and typing state.
 */
public class Conversation {
    private User user;
    private List<FriendMessage> friendMessageList;
    /**
     * online and typing are set only through their setters and start as false.
     */
    private boolean online;
    private boolean typing;

    public Conversation() {
    }

    public Conversation(User user, List<FriendMessage> friendMessageList) {
        this.user = user;
        this.friendMessageList = friendMessageList;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<FriendMessage> getFriendMessageList() {
        return friendMessageList;
    }

    public void setFriendMessageList(List<FriendMessage> friendMessageList) {
        this.friendMessageList = friendMessageList;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isTyping() {
        return typing;
    }

    public void setTyping(boolean typing) {
        this.typing = typing;
    }
}
