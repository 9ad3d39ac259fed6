package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The roster: one Bookmark per JID, filled from the server's roster, from presences and from the
 * record store.
 */
public final class RosterStore {
    private static RosterStore instance;
    private final Vector bookmarks = new Vector();

    private RosterStore() {
    }

    /**
     * Created lazily; the lock makes every thread get the same instance.
     */
    public static synchronized RosterStore getInstance() {
        if (instance == null) {
            instance = new RosterStore();
        }
        return instance;
    }

    /**
     * A bookmark for a JID already held replaces the old one.
     */
    public synchronized void add(Bookmark bookmark) {
        for (int i = 0; i < bookmarks.size(); i++) {
            Bookmark old = (Bookmark) bookmarks.elementAt(i);
            // A held bookmark with a null jid never matches, and a new bookmark with a null jid is
            // always appended.
            if (old.jid != null && old.jid.equals(bookmark.jid)) {
                bookmarks.setElementAt(bookmark, i);
                return;
            }
        }
        bookmarks.addElement(bookmark);
    }

    public synchronized boolean isEmpty() {
        return bookmarks.isEmpty();
    }

    public synchronized Enumeration elements() {
        // Enumerates the held vector itself, not a copy.
        return bookmarks.elements();
    }
}
