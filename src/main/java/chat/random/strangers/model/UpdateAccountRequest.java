/*
 * Setter-only request body that OkHTTP.updateAccount turns into JSON with Gson. Gson drops null
 * fields by default, so unset strings are left out, but the two boolean flags are always written,
 * as false unless set.
 */
package chat.random.strangers.model;

/**
 * Changes to one account. Only the fields that are set are applied by the server.
 */
public class UpdateAccountRequest {
    private String userId;
    private String deviceId;
    private String fcmToken;
    private String gender;
    private boolean softDelete;
    private boolean hardDelete;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setSoftDelete(boolean softDelete) {
        this.softDelete = softDelete;
    }

    public void setHardDelete(boolean hardDelete) {
        this.hardDelete = hardDelete;
    }
}
