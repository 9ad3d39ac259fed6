package unnamed;

import com.obrorix.core.CoreUtils;

/**
 * One contact: a phone-book entry, a friend from the server, or (through subclasses) a Facebook
 * friend, a group room or a street room. username is the XMPP node (the normalised phone) and the
 * key of its chat session; jid holds the raw phone number.
 */
public class UserContact {
    /** The XMPP server's domain (XmppService.serverDomain, which is private there). */
    static final String SERVER_DOMAIN = "xmpp.example";

    public String name;
    public String username;
    public String jid;
    /** The contact is an app user. */
    public boolean enabled;
    /** Roster subscription is "both". */
    public boolean mutualSubscription;
    /** The contact is online. */
    public boolean online;

    public UserContact() {
    }

    /**
     * A phone-book entry (name, number), or a chat peer or room member (name, node). jid keeps the
     * value as given; username is its XMPP node, CoreUtils.normalizePhone of it (a node stays as it
     * is). A value that is no phone number leaves username null, so ContactRegistry.addContact
     * drops such a phone-book entry as before.
     */
    public UserContact(String name, String phoneOrNode) {
        this.name = name;
        this.jid = phoneOrNode;
        try {
            // A value that is already a node comes back unchanged, so chat peers and room members
            // keep their node.
            this.username = CoreUtils.normalizePhone(phoneOrNode);
        } catch (Exception notPhone) {
            this.username = null;
        }
    }

    /**
     * The contact's bare JID, username@xmpp.example.
     */
    public JabberId getJid() {
        // A contact whose username is null gives the node "null" here.
        return new JabberId(username + "@" + SERVER_DOMAIN);
    }

    /**
     * Reads a record written by serialize.
     */
    public static UserContact parse(String record) {
        String[] fields = new String[6];
        int n = 0;
        StringBuffer field = new StringBuffer();
        // A backslash takes the next character literally. A lone backslash at the very end is kept
        // as it is.
        for (int i = 0; i < record.length(); i++) {
            char ch = record.charAt(i);
            if (ch == '\\' && i + 1 < record.length()) {
                field.append(record.charAt(++i));
            } else if (ch == '|' && n < 5) {
                fields[n++] = field.toString();
                field.setLength(0);
            } else {
                field.append(ch);
            }
        }
        // A record with fewer fields leaves the rest null, and their flags read false. "Ann|123"
        // gives jid null and all three flags false.
        fields[n] = field.toString();
        UserContact contact = new UserContact();
        contact.name = fields[0];
        contact.username = fields[1];
        contact.jid = fields[2];
        // Only "1" counts as true. Anything else, including null, is false.
        contact.enabled = "1".equals(fields[3]);
        contact.mutualSubscription = "1".equals(fields[4]);
        contact.online = "1".equals(fields[5]);
        return contact;
    }

    /**
     * One record of the store peupl_user_contacts: name|username|jid|enabled|mutualSubscription|online,
     * flags as 1/0; a '|' or '\' inside a text is escaped with '\'. A null text is written empty.
     */
    public static String serialize(UserContact contact) {
        StringBuffer b = new StringBuffer();
        // Null and empty both come back as "" from parse.
        appendEscaped(b, contact.name);
        b.append('|');
        appendEscaped(b, contact.username);
        b.append('|');
        appendEscaped(b, contact.jid);
        // Flags are single digits, so they need no escaping.
        b.append(contact.enabled ? "|1" : "|0");
        b.append(contact.mutualSubscription ? "|1" : "|0");
        b.append(contact.online ? "|1" : "|0");
        return b.toString();
    }

    private static void appendEscaped(StringBuffer b, String s) {
        if (s == null) {
            return;
        }
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // The backslash is escaped too, so parse can tell a literal "\|" from a field break.
            // "A|B" is written as "A\|B".
            if (ch == '|' || ch == '\\') {
                b.append('\\');
            }
            b.append(ch);
        }
    }
}
