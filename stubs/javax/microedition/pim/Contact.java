/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim), which MicroEmulator does not have:
 * one line of the address-book file (see PIM). Only the members the app calls are here.
 */
package javax.microedition.pim;

import java.util.Vector;

/**
 * A phone-book contact: its name and numbers.
 */
public class Contact {
    public static final int FORMATTED_NAME = 105;
    public static final int NAME = 106;
    public static final int TEL = 115;

    /** Size of the NAME array and the given-name slot in it, as in JSR-75. */
    private static final int NAME_SIZE = 5;
    private static final int NAME_GIVEN = 1;

    private final String fullName;
    private final Vector numbers;

    Contact(String fullName, Vector numbers) {
        this.fullName = fullName;
        this.numbers = numbers;
    }

    /**
     * How many values the field has: one name (none if the line has no name), one TEL per number.
     */
    public int countValues(int field) {
        if (field == FORMATTED_NAME || field == NAME) {
            return fullName.length() > 0 ? 1 : 0;
        }
        if (field == TEL) {
            return numbers.size();
        }
        return 0;
    }

    /**
     * FORMATTED_NAME gives the name, TEL the number at index.
     */
    public String getString(int field, int index) {
        // An index past the name gives IllegalArgumentException here; JSR-75 throws
        // IndexOutOfBoundsException for an out-of-range index.
        if (field == FORMATTED_NAME && index < countValues(field)) {
            return fullName;
        }
        if (field == TEL) {
            return (String) numbers.elementAt(index);
        }
        throw new IllegalArgumentException("field " + field + " index " + index);
    }

    /**
     * NAME gives the JSR-75 name array with the name in the given-name slot.
     */
    public String[] getStringArray(int field, int index) {
        if (field == NAME && index < countValues(field)) {
            String[] name = new String[NAME_SIZE];
            name[NAME_GIVEN] = fullName;
            return name;
        }
        throw new IllegalArgumentException("field " + field + " index " + index);
    }
}
