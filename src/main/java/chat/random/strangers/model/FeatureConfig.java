/*
 * Holds two feature settings received with the account sync: an image service URL and a profile
 * image source string. Both are set by the constructor, can be changed through setters, and are
 * not checked.
 */
package chat.random.strangers.model;

public class FeatureConfig {
    private String imageServiceUrl;
    private String profileImageSource;

    public FeatureConfig(String imageServiceUrl, String profileImageSource) {
        this.imageServiceUrl = imageServiceUrl;
        this.profileImageSource = profileImageSource;
    }

    public String getImageServiceUrl() {
        return imageServiceUrl;
    }

    public void setImageServiceUrl(String imageServiceUrl) {
        this.imageServiceUrl = imageServiceUrl;
    }

    public String getProfileImageSource() {
        return profileImageSource;
    }

    public void setProfileImageSource(String profileImageSource) {
        this.profileImageSource = profileImageSource;
    }
}
