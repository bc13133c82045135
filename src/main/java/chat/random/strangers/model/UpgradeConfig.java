/*
 * Upgrade prompt settings received with the account sync: a force flag with its message, and a
 * recommend flag with its message. Each flag has its own text and the two pairs are stored
 * independently, so both flags can be true at once. Choosing which prompt wins is left to the code
 * that reads this object.
 */
package chat.random.strangers.model;

public class UpgradeConfig {
    private boolean force;
    private String forceMessage;
    private boolean recommend;
    private String recommendMessage;

    public UpgradeConfig(boolean force, String forceMessage, boolean recommend, String recommendMessage) {
        this.force = force;
        this.forceMessage = forceMessage;
        this.recommend = recommend;
        this.recommendMessage = recommendMessage;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getForceMessage() {
        return forceMessage;
    }

    public void setForceMessage(String forceMessage) {
        this.forceMessage = forceMessage;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getRecommendMessage() {
        return recommendMessage;
    }

    public void setRecommendMessage(String recommendMessage) {
        this.recommendMessage = recommendMessage;
    }
}
