// Stand-in for Firebase Cloud Messaging (no real push service).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data != null ? data : Collections.<String, String>emptyMap();
    }

    public Map<String, String> getData() { return data; }
}
