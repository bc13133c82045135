package chat.random.strangers.model;

/**
 * A status report (sent, delivered, seen) for one message, as it travels over the socket.
 */
public class MessageStatusPayload {
    private String messageId;
    private String senderId;
    private String receiverId;
    private String status;
    private long timestamp;

    public MessageStatusPayload(String messageId, String senderId, String receiverId, String status, long timestamp) {
        this.messageId = messageId;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.status = status;
        this.timestamp = timestamp;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getStatus() {
        return status;
    }
}
