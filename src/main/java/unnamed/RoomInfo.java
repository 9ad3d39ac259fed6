package unnamed;

/**
 * A group or street spot as the server describes it: subject is its id, which is also the MUC room
 * node; user its auto id. For a street join result roomName is the nick.
 */
public class RoomInfo {
    /** The MUC service domain (XmppService.mucDomain, which is private there). */
    static final String MUC_DOMAIN = "conference." + UserContact.SERVER_DOMAIN;

    /**
     * Public fields that may be null; nothing in this class sets them.
     */
    public String roomName;
    public String description;
    public String user;
    public String subject;

    /**
     * The occupant JID subject@conference.xmpp.example/nick.
     */
    public JabberId getRoomJid(String nick) {
        // Subject and nick are joined as given, with no escaping: subject "a1" and nick "kim" give
        // "a1@" + MUC_DOMAIN + "/kim".
        return new JabberId(subject + "@" + MUC_DOMAIN + "/" + nick);
    }
}
