/*
 * Account sync result: it inherits User's fields and adds the friend list plus the ad, upgrade and
 * feature configs. No constructor sets these four fields, so each stays null until its setter is
 * called.
 */
package chat.random.strangers.model;

import java.util.List;

public class SyncAccountResponse extends User {
    private List<User> friendList;
    private AdConfigs adConfigs;
    private UpgradeConfig upgradeConfig;
    private FeatureConfig featureConfig;

    public List<User> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<User> friendList) {
        this.friendList = friendList;
    }

    public AdConfigs getAdConfigs() {
        return adConfigs;
    }

    public void setAdConfigs(AdConfigs adConfigs) {
        this.adConfigs = adConfigs;
    }

    public UpgradeConfig getUpgradeConfig() {
        return upgradeConfig;
    }

    public void setUpgradeConfig(UpgradeConfig upgradeConfig) {
        this.upgradeConfig = upgradeConfig;
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    public void setFeatureConfig(FeatureConfig featureConfig) {
        this.featureConfig = featureConfig;
    }
}
