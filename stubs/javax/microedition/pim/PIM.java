/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim), which MicroEmulator does not have:
 * the device's phone book is a plain address-book file named by the system property
 * saya.phonebook, one contact per line "Formatted Name|number1,number2" ('#' starts a comment).
 * Only the members the app calls are here.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Entry point to the phone book.
 */
public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static PIM instance;

    private PIM() {
    }

    public static synchronized PIM getInstance() {
        if (instance == null) {
            instance = new PIM();
        }
        return instance;
    }

    /**
     * The one contact list of this device (none for other list types).
     */
    public String[] listPIMLists(int pimListType) {
        if (pimListType != CONTACT_LIST) {
            return new String[0];
        }
        return new String[] {"Contacts"};
    }

    /**
     * Reads the file named by saya.phonebook; without that property the phone book is empty.
     */
    public PIMList openPIMList(int pimListType, int mode, String name) throws IOException {
        // This stub ignores type, mode and name and always gives the contacts; JSR-75 rejects an
        // unknown type, mode or list name with an exception.
        Vector contacts = new Vector();
        String path = System.getProperty("saya.phonebook");
        if (path != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    int bar = line.indexOf('|');
                    String fullName = (bar == -1 ? line : line.substring(0, bar)).trim();
                    Vector numbers = new Vector();
                    if (bar != -1) {
                        String[] parts = line.substring(bar + 1).split(",");
                        for (int i = 0; i < parts.length; i++) {
                            if (parts[i].trim().length() > 0) {
                                numbers.addElement(parts[i].trim());
                            }
                        }
                    }
                    contacts.addElement(new Contact(fullName, numbers));
                }
            } finally {
                reader.close();
            }
        }
        return new PIMList(contacts);
    }
}
