/*
 * Plain holder for one friend's id, username and blocked flag, with a getter and setter per field;
 * the blocked getter is named getBlocked, not isBlocked.
 */
package chat.random.strangers.db.model;

/**
 * A row of the friend table.
 */
public class Friend {
    private String id;
    private String username;
    private boolean blocked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
