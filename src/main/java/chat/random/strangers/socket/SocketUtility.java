/*
 * Keeps one process-wide socket.io client for Events to use, created once and connected on each
 * init call.
 */
package chat.random.strangers.socket;

import chat.random.strangers.util.constant.API;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

public class SocketUtility {

    public static Socket socket;

    /**
     * Returns null until socketInit has run.
     */
    public static Socket socketGetInstance() throws URISyntaxException {
        return socket;
    }

    /**
     * The socket is built only on the first call. Each call connects, including later ones.
     */
    public static void socketInit() throws URISyntaxException {
        if (socket == null){
            // prepare for query
            IO.Options options = new IO.Options();
            // Only the WebSocket transport is allowed, with no polling fallback.
            options.transports = new String[]{"websocket"};
            options.query = "token=test_token";
            // set up socket
            socket = IO.socket(API.SOCKET_ENDPOINT, options);
        }

        // connect to socket
        socket.connect();
    }
}
