/*
 * Integer codes that tell sent text messages apart from received ones.
 */
package chat.random.strangers.util.constant;

public class MessageType {

    public static final int TEXT_SENT = 0;
    public static final int TEXT_RECEIVED = 1;
}
