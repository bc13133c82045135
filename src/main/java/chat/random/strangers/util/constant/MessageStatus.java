/*
 * Message delivery status strings, each with a numeric rank for comparing progress.
 */
package chat.random.strangers.util.constant;

public class MessageStatus {

    public static final String PENDING = "pending";
    public static final String SENT = "sent";
    public static final String DELIVERED = "delivered";
    public static final String SEEN = "seen";

    /**
     * Ranks pending 0 through seen 3 and ignores case. Unknown text gives -1, and a null status
     * throws NullPointerException.
     */
    public static int getPriority(String status) {
        if(status.equalsIgnoreCase(PENDING)) {
            return 0;
        } else if(status.equalsIgnoreCase(SENT)) {
            return 1;
        } else if (status.equalsIgnoreCase(DELIVERED)) {
            return 2;
        } else if (status.equalsIgnoreCase(SEEN)) {
            return 3;
        } else {
            return -1;
        }
    }
}
