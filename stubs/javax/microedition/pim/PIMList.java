/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim), which MicroEmulator does not have:
 * a contact list read from the address-book file (see PIM). Only the members the app calls are
 * here.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A contact list.
 */
public class PIMList {
    private final Vector items;

    PIMList(Vector items) {
        this.items = items;
    }

    /**
     * The Contact entries of the list.
     */
    public Enumeration items() {
        // Still works after close(), unlike JSR-75's PIMException.
        return items.elements();
    }

    /**
     * The file gives FORMATTED_NAME, NAME and TEL.
     */
    public boolean isSupportedField(int field) {
        return field == Contact.FORMATTED_NAME || field == Contact.NAME || field == Contact.TEL;
    }

    /**
     * Nothing is held open for the file.
     */
    public void close() {
    }
}
