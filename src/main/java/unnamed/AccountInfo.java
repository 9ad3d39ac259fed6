/*
 * Plain holder of a message sender's five values as public, mutable fields; the constructor stores
 * each argument unchanged, nulls included.
 */
package unnamed;

/**
 * The sender of a "message|..." control message.
 */
public class AccountInfo {
    public String fbId;
    public String name;
    public String title;
    public String os;
    public String message;

    public AccountInfo(String fbId, String name, String title, String os, String message) {
        this.fbId = fbId;
        this.name = name;
        this.title = title;
        this.os = os;
        this.message = message;
    }
}
