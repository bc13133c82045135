/*
 * Plain holder for ad settings. It has a global on/off switch, an interstitial action counter, and
 * a map of AdDTO entries keyed by string. It is filled either through the full constructor or
 * through the no-argument constructor and setters. getAds returns the stored map itself, not a
 * copy.
 */
package chat.random.strangers.model;

import java.util.Map;

public class AdConfigs {
    private boolean isEnabled;
    private int interstitialActionCounter;
    private Map<String, AdDTO> ads;

    public AdConfigs() {
    }

    public AdConfigs(boolean isEnabled, int interstitialActionCounter, Map<String, AdDTO> ads) {
        this.isEnabled = isEnabled;
        this.interstitialActionCounter = interstitialActionCounter;
        this.ads = ads;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public int getInterstitialActionCounter() {
        return interstitialActionCounter;
    }

    public void setInterstitialActionCounter(int interstitialActionCounter) {
        this.interstitialActionCounter = interstitialActionCounter;
    }

    public Map<String, AdDTO> getAds() {
        return ads;
    }

    public void setAds(Map<String, AdDTO> ads) {
        this.ads = ads;
    }
}
