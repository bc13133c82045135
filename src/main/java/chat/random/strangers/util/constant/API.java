package chat.random.strangers.util.constant;

public class API {

    /**
     * REST calls and the socket connection share this one host.
     */
    private static final String BASE_URL = "https://api-host.example";

    public static final String API_ENDPOINT = BASE_URL;
    public static final String SOCKET_ENDPOINT = BASE_URL;
}
