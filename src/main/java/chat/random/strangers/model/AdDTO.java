/*
 * Settings for one ad entry in the AdConfigs map. It holds an enabled flag, a flag that selects
 * AdMob, an AdMob percentage, a fallback flag, and two ad ids: admobAdId and fanAdId. Fields are
 * stored exactly as given, with no range or null checks.
 */
package chat.random.strangers.model;

public class AdDTO {
    private boolean isEnabled;
    private boolean isAdmob;
    private boolean fallbackEnabled;
    private int admobPercentage;
    private String admobAdId;
    private String fanAdId;

    /**
     * The constructor has no fallbackEnabled parameter, so that flag starts false until
     * setFallbackEnabled is called.
     */
    public AdDTO(boolean isEnabled, boolean isAdmob, int admobPercentage, String admobAdId, String fanAdId) {
        this.isEnabled = isEnabled;
        this.isAdmob = isAdmob;
        this.admobPercentage = admobPercentage;
        this.admobAdId = admobAdId;
        this.fanAdId = fanAdId;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public boolean isAdmob() {
        return isAdmob;
    }

    public void setAdmob(boolean admob) {
        isAdmob = admob;
    }

    public boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    public void setFallbackEnabled(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
    }

    public int getAdmobPercentage() {
        return admobPercentage;
    }

    public void setAdmobPercentage(int admobPercentage) {
        this.admobPercentage = admobPercentage;
    }

    public String getAdmobAdId() {
        return admobAdId;
    }

    public void setAdmobAdId(String admobAdId) {
        this.admobAdId = admobAdId;
    }

    public String getFanAdId() {
        return fanAdId;
    }

    public void setFanAdId(String fanAdId) {
        this.fanAdId = fanAdId;
    }
}
