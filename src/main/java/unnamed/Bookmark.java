package unnamed;

/**
 * A roster item: name is the JID text, address the subscription. Stored as name|address in the
 * record store peuple_user_roster.
 */
public class Bookmark {
    public String name;
    public String address;

    public Bookmark(String jid, String subscription) {
        this.name = jid;
        this.address = subscription;
    }

    public JabberId getJid() {
        return new JabberId(name);
    }

    /**
     * Reads a name|address record; without a '|' the whole record is the name.
     */
    public static Bookmark parse(String record) {
        int bar = record.indexOf('|');
        if (bar == -1) {
            return new Bookmark(record, null);
        }
        return new Bookmark(record.substring(0, bar), record.substring(bar + 1));
    }
}
