/*
 * Immutable socket form of a friend message. Unlike FriendMessage it names both sender and
 * receiver, and every field is fixed in the constructor.
 */
package chat.random.strangers.model;

/**
 * A friend message as it travels over the socket, in both directions.
 */
public class FriendMessagePayload {
    private String id;
    private String senderId;
    private String receiverId;
    private String text;
    /**
     * status and type are set by the constructor but no getter here exposes them.
     */
    private String status;
    private int type;
    private long timestamp;

    public FriendMessagePayload(String id, String senderId, String receiverId, String text, String status, int type, long timestamp) {
        this.id = id;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.text = text;
        this.status = status;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
