/*
 * Plain mutable value for one stored message, filled either all at once by the six-argument
 * constructor or field by field through the setters on the no-argument one.
 */
package chat.random.strangers.model;

/**
 * A message in a friend conversation. userId is the friend's id; type tells sent from received
 * (util/constant/MessageType).
 */
public class FriendMessage {
    private String id;
    private String userId;
    private String text;
    /**
     * A status string, such as the "seen" or "delivered" values the screen tests use.
     */
    private String status;
    private int type;
    /**
     * FriendsActivity shows the timestamp of a conversation's last message as that conversation's
     * time.
     */
    private long timestamp;

    public FriendMessage() {
    }

    /**
     * The argument order is id, userId, text, status, type, timestamp; text and status are both
     * Strings, so swapping them still compiles.
     */
    public FriendMessage(String id, String userId, String text, String status, int type, long timestamp) {
        this.id = id;
        this.userId = userId;
        this.text = text;
        this.status = status;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
