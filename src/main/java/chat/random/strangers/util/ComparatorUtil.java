/*
 * Orders conversations newest first by the timestamp of the last entry in each friend message
 * list, and puts conversations with an empty list after the others.
 */
package chat.random.strangers.util;

import chat.random.strangers.model.Conversation;

import java.util.Comparator;

public class ComparatorUtil implements Comparator<Conversation> {

    @Override
    public int compare(Conversation r1, Conversation r2) {
        int ret = 0;
        // Two empty lists compare equal and return 0. Otherwise the branches build an ascending
        // result in which a non-empty list ranks above an empty one.
        if (r1.getFriendMessageList().size() != 0 || r2.getFriendMessageList().size() != 0) {
            if (r1.getFriendMessageList().size() != 0) {
                if (r2.getFriendMessageList().size() != 0) {
                    if (r1.getFriendMessageList().get(r1.getFriendMessageList().size() - 1).getTimestamp()
                            > r2.getFriendMessageList().get(r2.getFriendMessageList().size() - 1).getTimestamp()) {
                        ret = 1;
                    } else if (r1.getFriendMessageList().get(r1.getFriendMessageList().size() - 1).getTimestamp()
                            < r2.getFriendMessageList().get(r2.getFriendMessageList().size() - 1).getTimestamp()) {
                        ret = -1;
                    }
                } else {
                    ret = 1;
                }
            } else {
                ret = -1;
            }
        }
        // Negating makes the order descending: last timestamps 200 and 100 give ret 1, which is
        // returned as -1, so the 200 conversation sorts first.
        return ret * -1;
    }
}
