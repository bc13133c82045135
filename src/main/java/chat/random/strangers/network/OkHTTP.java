package chat.random.strangers.network;

import android.util.Log;

import chat.random.strangers.model.SyncAccountResponse;
import chat.random.strangers.model.UpdateAccountRequest;
import chat.random.strangers.model.UpdateProfileImageResponse;
import chat.random.strangers.model.User;
import chat.random.strangers.temp_data.TempData;
import chat.random.strangers.util.constant.API;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking REST calls to the backend. Each returns null or false on any failure: a refused
 * connection, an error status or a body that cannot be read.
 */
public class OkHTTP {

    private static final String TAG = "OkHTTP";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    public static SyncAccountResponse syncAccount(String deviceId) {
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", deviceId);
        return call(API.API_ENDPOINT + "/account/sync", body, SyncAccountResponse.class);
    }

    public static boolean updateAccount(UpdateAccountRequest updateAccountRequest) {
        return isSuccess(call(API.API_ENDPOINT + "/account/update", updateAccountRequest, JsonObject.class));
    }

    public static boolean feedback(String userId, String content) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        body.addProperty("content", content);
        return isSuccess(call(API.API_ENDPOINT + "/feedback", body, JsonObject.class));
    }

    /**
     * Makes the sender of an unknown message a friend of the current user and returns its profile.
     */
    public static User addFriend(String friendId) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", TempData.cacheUser.getId());
        body.addProperty("friendId", friendId);
        return call(API.API_ENDPOINT + "/friend/add", body, User.class);
    }

    /**
     * Reads a user's picture from the image service named in the feature config.
     */
    public static UpdateProfileImageResponse downloadProfileImage(String userId) {
        return call(TempData.featureConfig.getImageServiceUrl() + "/" + userId, null, UpdateProfileImageResponse.class);
    }

    private static boolean isSuccess(JsonObject response) {
        return response != null && response.has("success") && response.get("success").getAsBoolean();
    }

    /**
     * Posts the body as JSON, or GETs without one, and reads the answer as the given type.
     */
    private static <T> T call(String url, Object body, Class<T> type) {
        try {
            Request.Builder request = new Request.Builder().url(url);
            if (body != null) {
                request.post(RequestBody.create(JSON, gson.toJson(body)));
            }
            try (Response response = client.newCall(request.build()).execute()) {
                if (!response.isSuccessful()) {
                    Log.e(TAG, url + " answered " + response.code());
                    return null;
                }
                return gson.fromJson(response.body().string(), type);
            }
        } catch (Exception e) {
            Log.e(TAG, url + " failed", e);
            return null;
        }
    }
}
