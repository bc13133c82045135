package chat.random.strangers.util.constant;

public class API {

    /**
     * REST calls and the socket connection share this one host. The system property api.base.url
     * points the app at another host, such as a local backend.
     */
    private static final String BASE_URL = System.getProperty("api.base.url", "https://api-host.example");

    public static final String API_ENDPOINT = BASE_URL;
    public static final String SOCKET_ENDPOINT = BASE_URL;
}
