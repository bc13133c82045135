/*
 * Filled by Gson from the image service's GET reply in OkHTTP.downloadProfileImage, so each field
 * name must match its JSON key. A key missing from the reply leaves its field null, or false in
 * the case of success.
 */
package chat.random.strangers.model;

/**
 * A user's picture from the image service: the original's URL, the thumbnail's file name and the
 * thumbnail itself as base64.
 */
public class UpdateProfileImageResponse {
    private boolean success;
    private String profileImageOriginal;
    private String profileImageThumbnail;
    /**
     * The thumbnail arrives as base64 text rather than raw bytes, the same form User stores.
     */
    private String profileImageThumbnailBase64;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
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
}
