/*
 * Stand-in for the app's backend, for the tests and the start command: NOT the real server. One
 * Jetty server on one port serves the REST routes and socket.io (namespace "/"); all state is kept
 * in memory.
 */
package backend;

import chat.random.strangers.model.AdConfigs;
import chat.random.strangers.model.AdDTO;
import chat.random.strangers.model.FeatureConfig;
import chat.random.strangers.model.UpdateProfileImageResponse;
import chat.random.strangers.model.UpgradeConfig;
import chat.random.strangers.model.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.JettyWebSocketHandler;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import java.io.IOException;
import java.util.*;
import javax.servlet.http.*;
import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.server.NativeWebSocketServletContainerInitializer;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeFilter;

public class BackendServer {
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final int requestedPort;
    private Server jetty;
    private EngineIoServer engineIo;
    private volatile SocketIoNamespace io;
    private String baseUrl;
    private int port;

    private final Map<String, User> users = new HashMap<>();            // id -> account
    private final Map<String, String> deviceToUser = new HashMap<>();   // deviceId -> id
    private final Map<String, Set<String>> friends = new HashMap<>();   // id -> friend ids
    private final Map<String, List<String>> feedbacks = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, String> pictureNames = new HashMap<>();
    private final Map<String, String> socketUser = new HashMap<>();     // socket id -> user id
    private final Map<String, List<String>> socketFriends = new HashMap<>(); // friend ids the socket listed
    private int pictureCounter;
    private AdConfigs adConfigs = new AdConfigs(false, 0, new HashMap<String, AdDTO>());
    private UpgradeConfig upgradeConfig;

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.start());
        server.jetty.join();
    }

    public BackendServer(int port) {
        this.requestedPort = port;
    }

    public String start() throws Exception {
        engineIo = new EngineIoServer();
        io = new SocketIoServer(engineIo).namespace("/");
        io.on("connection", args -> onConnection((SocketIoSocket) args[0]));

        jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(requestedPort);
        connector.setReuseAddress(true);
        jetty.addConnector(connector);
        ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        ctx.setContextPath("/");
        ctx.addServlet(new ServletHolder(new HttpServlet() {   // socket.io polling requests, then REST
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                if (req.getRequestURI().startsWith("/socket.io/")) engineIo.handleRequest(req, resp);
                else handleRest(req, resp);
            }
        }), "/");
        NativeWebSocketServletContainerInitializer.configure(ctx, (servletContext, container) ->
                container.addMapping("/socket.io/*", (req, resp) -> new JettyWebSocketHandler(engineIo)));
        WebSocketUpgradeFilter.configure(ctx);
        jetty.setHandler(ctx);
        jetty.start();
        port = connector.getLocalPort();
        baseUrl = "http://127.0.0.1:" + port;
        return baseUrl;
    }

    public void stop() throws Exception {
        if (jetty != null) {
            // Drop open connections without a WebSocket close frame: the app's socket.io client ignores
            // close frames (no onClosing) but reconnects at once after a dropped connection.
            for (Connector c : jetty.getConnectors()) {
                for (EndPoint e : c.getConnectedEndPoints()) e.close();
            }
            jetty.stop();
        }
        if (engineIo != null) engineIo.shutdown();
        synchronized (this) {
            socketUser.clear();
            socketFriends.clear();
        }
    }

    public int getPort() {
        return port;
    }

    // ---- plain calls for tests and the start command ----

    public synchronized void setUpgradeConfig(UpgradeConfig c) {
        upgradeConfig = c;
    }

    public synchronized void setAdConfigs(AdConfigs c) {
        adConfigs = c;
    }

    public synchronized void setPicture(String userId, byte[] image) {
        pictures.put(userId, image);
        pictureNames.put(userId, "thumb_" + userId + "_" + (++pictureCounter) + ".png");
        User u = users.get(userId);
        if (u != null) withPicture(u);
    }

    public void blockUser(String userId) {
        synchronized (this) {
            User u = users.get(userId);
            if (u != null) u.setBlocked(true);
        }
        send(userId, "user_blocked", userId);
    }

    public synchronized User userByDevice(String deviceId) {
        String id = deviceToUser.get(deviceId);
        return id == null ? null : users.get(id);
    }

    public synchronized User user(String userId) {
        return users.get(userId);
    }

    public synchronized void addFriend(String userId, String friendId) {
        friends.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(friendId);
        friends.computeIfAbsent(friendId, k -> new LinkedHashSet<>()).add(userId);
    }

    public synchronized List<String> feedback(String userId) {
        return new ArrayList<>(feedbacks.getOrDefault(userId, List.of()));
    }

    public synchronized boolean isOnline(String userId) {
        return socketUser.containsValue(userId);
    }

    // ---- REST ----

    private void handleRest(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getRequestURI();
        String[] p = path.split("/");   // "", "image", userId[, "original"]
        boolean get = "GET".equals(req.getMethod()), image = p.length > 2 && p[1].equals("image");
        Object answer = null;
        if (get && image && p.length == 4 && p[3].equals("original")) {
            byte[] png = picture(p[2]);
            if (png != null) {
                resp.setContentType("image/png");
                resp.getOutputStream().write(png);
                return;
            }
        } else if (get && image && p.length == 3) {
            answer = image(p[2]);
        } else if ("POST".equals(req.getMethod())) {
            JsonObject body = null;
            try {
                body = gson.fromJson(req.getReader(), JsonObject.class);
            } catch (RuntimeException unreadable) {
                // treated as empty
            }
            if (body == null) body = new JsonObject();
            switch (path) {
                case "/account/sync": answer = sync(str(body, "deviceId")); break;
                case "/account/update": answer = success(update(body)); break;
                case "/feedback": answer = success(addFeedback(str(body, "userId"), str(body, "content"))); break;
                case "/friend/add": answer = friendAdd(str(body, "userId"), str(body, "friendId")); break;
                default: break;
            }
        }
        if (answer == null) {
            resp.setStatus(404);
            return;
        }
        resp.setContentType("application/json");
        resp.setCharacterEncoding("UTF-8");
        resp.getWriter().write(answer instanceof JsonElement ? answer.toString() : gson.toJson(answer));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static JsonObject success(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        return o;
    }

    private synchronized JsonObject sync(String deviceId) {
        if (deviceId == null) return null;
        User u = userByDevice(deviceId);
        if (u == null) {
            u = new User();
            u.setId(UUID.randomUUID().toString());
            u.setDeviceId(deviceId);
            u.setUsername("Stranger" + (1000 + new Random().nextInt(9000)));
            users.put(u.getId(), u);
            deviceToUser.put(deviceId, u.getId());
        }
        JsonObject o = gson.toJsonTree(withPicture(u)).getAsJsonObject();
        List<User> friendList = new ArrayList<>();
        for (String id : friends.getOrDefault(u.getId(), Set.of())) {
            if (users.containsKey(id)) friendList.add(withPicture(users.get(id)));
        }
        o.add("friendList", gson.toJsonTree(friendList));
        if (adConfigs != null) o.add("adConfigs", gson.toJsonTree(adConfigs));
        if (upgradeConfig != null) o.add("upgradeConfig", gson.toJsonTree(upgradeConfig));
        o.add("featureConfig", gson.toJsonTree(new FeatureConfig(baseUrl + "/image", null)));
        return o;
    }

    private synchronized boolean update(JsonObject body) {
        String id = str(body, "userId");
        User u = id == null ? null : users.get(id);
        if (u == null) return false;
        if (str(body, "fcmToken") != null) u.setFcmToken(str(body, "fcmToken"));
        if (str(body, "gender") != null) u.setGender(str(body, "gender"));
        if (flag(body, "softDelete")) u.setDeleted(true);
        if (flag(body, "hardDelete")) {
            users.remove(id);
            deviceToUser.values().remove(id);
            for (String f : friends.getOrDefault(id, Set.of())) {
                if (friends.containsKey(f)) friends.get(f).remove(id);
            }
            friends.remove(id);
        }
        return true;
    }

    private synchronized boolean addFeedback(String userId, String content) {
        if (userId == null || !users.containsKey(userId) || content == null) return false;
        feedbacks.computeIfAbsent(userId, k -> new ArrayList<>()).add(content);
        return true;
    }

    private synchronized User friendAdd(String userId, String friendId) {
        if (userId == null || friendId == null || !users.containsKey(userId) || !users.containsKey(friendId)) {
            return null;
        }
        addFriend(userId, friendId);
        return withPicture(users.get(friendId));
    }

    private synchronized byte[] picture(String userId) {
        return pictures.get(userId);
    }

    private synchronized UpdateProfileImageResponse image(String userId) {
        UpdateProfileImageResponse r = new UpdateProfileImageResponse();
        byte[] png = pictures.get(userId);
        if (png != null) {
            r.setSuccess(true);
            r.setProfileImageOriginal(baseUrl + "/image/" + userId + "/original");
            r.setProfileImageThumbnail(pictureNames.get(userId));
            r.setProfileImageThumbnailBase64(Base64.getEncoder().encodeToString(png));
        }
        return r;
    }

    /** Sets the picture fields on the stored user when it has a picture. */
    private synchronized User withPicture(User u) {
        if (pictures.containsKey(u.getId())) {
            u.setProfileImageOriginal(baseUrl + "/image/" + u.getId() + "/original");
            u.setProfileImageThumbnail(pictureNames.get(u.getId()));
        }
        return u;
    }

    // ---- socket.io ----

    private void send(String room, String event, Object... args) {
        SocketIoNamespace ns = io;
        if (ns == null) return;
        try {
            ns.broadcast(room, event, args);
        } catch (RuntimeException e) {
            System.err.println("BackendServer: cannot send " + event + ": " + e);
        }
    }

    private void onConnection(SocketIoSocket socket) {
        socket.on("get_personal_room", args -> {
            String userId = String.valueOf(args[0]);
            String[] friendIds = args.length > 1 && args[1] != null
                    ? gson.fromJson(String.valueOf(args[1]), String[].class) : new String[0];
            if (friendIds == null) friendIds = new String[0];
            socket.joinRoom(userId);
            JsonObject status = new JsonObject();
            synchronized (this) {
                socketUser.put(socket.getId(), userId);
                socketFriends.put(socket.getId(), Arrays.asList(friendIds));
                for (String f : friendIds) status.addProperty(f, String.valueOf(isOnline(f)));
            }
            for (String f : friendIds) send(f, "friend_online_status", userId, "true");
            socket.send("my_friends_status", status.toString());
        });
        socket.on("send_friend_msg", args -> {
            send(String.valueOf(args[0]), "receive_friend_msg", args[1]);
            socket.send("receive_msg_sent", args[1]);
        });
        socket.on("send_friend_msg_status", args ->
                send(String.valueOf(args[0]), "receive_friend_msg_status", args[1]));
        socket.on("disconnect", args -> {
            String userId;
            Set<String> notify = new LinkedHashSet<>();
            synchronized (this) {
                userId = socketUser.remove(socket.getId());
                List<String> listed = socketFriends.remove(socket.getId());
                if (userId == null || isOnline(userId)) return;   // unknown, or still on another socket
                notify.addAll(friends.getOrDefault(userId, Set.of()));
                if (listed != null) notify.addAll(listed);
            }
            for (String f : notify) send(f, "friend_online_status", userId, "false");
        });
        socket.send("connected");
    }
}
