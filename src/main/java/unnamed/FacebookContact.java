package unnamed;

/**
 * A Facebook friend. username and jid are the friend's Facebook id: the chat-session key, the id
 * in fb-msg/fb-send, and the fbid sent to get_fbname.
 */
public class FacebookContact extends UserContact {

    public FacebookContact(String name, String fbId) {
        super(name, fbId);
        // Set again after super(), so username is the Facebook id whatever the superclass
        // constructor stored.
        this.username = fbId;
    }

    /**
     * The Facebook id alone (no XMPP domain), so ContactSync.findService matches the bare id of an
     * fb-msg.
     */
    public JabberId getJid() {
        return new JabberId(username);
    }
}
