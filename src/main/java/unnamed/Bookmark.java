package unnamed;

/**
 * A roster item: jid is the JID text. Stored as jid|subscription in the
 * record store peuple_user_roster.
 */
public class Bookmark {
    public String jid;
    public String subscription;

    public Bookmark(String jid, String subscription) {
        this.jid = jid;
        this.subscription = subscription;
    }

    /**
     * Builds a new JabberId on each call.
     */
    public JabberId getJid() {
        return new JabberId(jid);
    }

    /**
     * Reads a jid|subscription record; without a '|' the whole record is the jid.
     */
    public static Bookmark parse(String record) {
        // Splits at the first '|' only: "a|b|c" gives jid "a" and subscription "b|c".
        int bar = record.indexOf('|');
        if (bar == -1) {
            return new Bookmark(record, null);
        }
        return new Bookmark(record.substring(0, bar), record.substring(bar + 1));
    }
}
