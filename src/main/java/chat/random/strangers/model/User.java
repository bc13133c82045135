/*
 * Mutable account record, read and written field by field. Instances come from the backend through
 * OkHTTP and are also built in code, as the tests do. OkHTTP.addFriend reads one straight from
 * JSON with Gson, so field names are the JSON keys. Primitive fields fall back to false or 0 when
 * unset.
 */
package chat.random.strangers.model;

import java.util.List;

/**
 * An account as the server sends it: the current user or a friend.
 */
public class User {
    /**
     * Sent as the user id in account and friend requests, e.g. by MyProfileActivity and
     * OkHTTP.addFriend.
     */
    private String id;
    private String deviceId;
    /**
     * Shown as the row title in FriendsActivity.
     */
    private String username;
    /**
     * When this is set on a friend, that friend's conversation is left out of the friends list, as
     * the screen test shows with its Blocked entry.
     */
    private boolean blocked;
    private String fcmToken;
    private boolean deleted;
    private String about;
    /**
     * Holds one of the GenderType values; MyProfileActivity writes it here only after the server
     * accepts it.
     */
    private String gender;
    private int age;
    private String location;
    /**
     * Null when never set; no empty-list default is created.
     */
    private List<String> interests;
    private String defaultBackgroundColor;
    private String defaultProfileId;
    /**
     * URL of the full-size picture; the screen test opens it in FullScreenImageActivity.
     */
    private String profileImageOriginal;
    private String profileImageThumbnail;
    /**
     * Thumbnail content as a base64 string, the same form UpdateProfileImageResponse delivers.
     */
    private String profileImageThumbnailBase64;
    private long lastOnlineAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<String> getInterests() {
        return interests;
    }

    public void setInterests(List<String> interests) {
        this.interests = interests;
    }

    public String getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }

    public void setDefaultBackgroundColor(String defaultBackgroundColor) {
        this.defaultBackgroundColor = defaultBackgroundColor;
    }

    public String getDefaultProfileId() {
        return defaultProfileId;
    }

    public void setDefaultProfileId(String defaultProfileId) {
        this.defaultProfileId = defaultProfileId;
    }

    public String getProfileImageOriginal() {
        return profileImageOriginal;
    }

    public void setProfileImageOriginal(String profileImageOriginal) {
        this.profileImageOriginal = profileImageOriginal;
    }

    public String getProfileImageThumbnail() {
        return profileImageThumbnail;
    }

    public void setProfileImageThumbnail(String profileImageThumbnail) {
        this.profileImageThumbnail = profileImageThumbnail;
    }

    public String getProfileImageThumbnailBase64() {
        return profileImageThumbnailBase64;
    }

    public void setProfileImageThumbnailBase64(String profileImageThumbnailBase64) {
        this.profileImageThumbnailBase64 = profileImageThumbnailBase64;
    }

    public long getLastOnlineAt() {
        return lastOnlineAt;
    }

    public void setLastOnlineAt(long lastOnlineAt) {
        this.lastOnlineAt = lastOnlineAt;
    }
}
