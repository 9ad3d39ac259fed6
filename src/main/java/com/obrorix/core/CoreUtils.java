/*
 * Static helpers shared by the client: splitting and replacing in strings, phone-number
 * normalization, percent-encoding of form values, label and image creation, and a network check
 * built on Settings. Loading the class builds two slide transitions. The methods keep no state
 * between calls; normalizePhone builds on replaceAll, and ServerApi uses normalizePhone and
 * urlEncode to build its request bodies.
 */
package com.obrorix.core;

import java.io.IOException;
import java.util.Vector;

import unnamed.Image;
import unnamed.Label;
import unnamed.Settings;
import unnamed.Transitions;
import unnamed.UiUtil;

public final class CoreUtils {
    public static float scaleFactor;

    static {
        // Both slide transitions are built once at class load; their return values are not kept.
        Transitions.createSlide(0, true, 300);
        Transitions.createSlide(0, false, 300);
    }

    private static final char digits[] = "+123456789abcdefghijk".toCharArray();

    /**
     * Returns null, after printing the stack trace, when the loading image cannot be loaded.
     */
    public static Image getDefaultImage() {
        Image i = null;
        try {
            i = UiUtil.loadLoadingImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public CoreUtils() {
    }

    /**
     * Cuts at each separator in turn, so split("a,,b,", ",") gives "a", "", "b", "", and a string
     * without the separator gives a one-element Vector holding the whole string.
     */
    public static Vector split(String s, String separator) {
        Vector parts = new Vector();

        for (int i = s.indexOf(separator); i >= 0; i = s.indexOf(separator)) {
            parts.addElement(s.substring(0, i));
            s = s.substring(i + separator.length());
        }
        parts.addElement(s);
        return parts;
    }

    /**
     * Same cutting as split, copied into an array; "x;y" with ";" gives a two-element array.
     */
    public static String[] splitToArray(String s, String separator) {
        Vector parts = new Vector();

        for (int i = s.indexOf(separator); i >= 0; i = s.indexOf(separator)) {
            parts.addElement(s.substring(0, i));
            s = s.substring(i + separator.length());
        }

        parts.addElement(s);
        String contacts[] = new String[parts.size()];
        if (parts.size() > 0) {
            for (int j = 0; j < parts.size(); j++)
                try {
                    contacts[j] = (String) parts.elementAt(j);
                } catch (Exception ex) {

                }

        }
        return contacts;
    }

    /**
     * Builds a white, unfocusable label with transparency 0 and alignment 1.
     */
    public static Label createLabel(String caption) {
        Label label = new Label(caption);
        label.getStyle().setTransparency(0);
        label.getStyle().setForegroundColor(0xffffff);
        label.setFocusable(false);
        label.setAlignment(1);
        return label;
    }

    /**
     * Returns null when the resource cannot be read.
     */
    public static Image loadImage(String url) {
        try {
            return Image.createImage(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True when any of the four has* checks on Settings returns true.
     */
    public static boolean isNetworkAvailable() {
        if (Settings.getInstance().hasTcp() || Settings.getInstance().hasWifi()
                || Settings.getInstance().hasBis() || Settings.getInstance().hasMds())
            return true;
        else
            return false;
    }

    /**
     * Note the argument order: exp is searched for in the third argument. Searching resumes just
     * after each inserted replacement, so replaceAll("+", "", "+1+2") gives "12" and replacement
     * text is never rescanned.
     */
    public static String replaceAll(String exp, String repl, String in) {
        String out = in;
        int index = 0;
        boolean oneMore = true;
        do // foreach occurence of exp
        {
            index = out.indexOf(exp, index);
            if (index == 0)// at beginning of string
            {
                out = repl + out.substring(exp.length());
            } else if (index > 0) // occurence
            {
                out = out.substring(0, index) + repl
                        + out.substring(index + exp.length());
            } else
                oneMore = false;
            index += repl.length();
        } while (oneMore);
        return out;
    }

    /**
     * Traces: "0241234567" has ten characters with a leading 0, so it becomes "233" plus its last
     * nine digits, "233241234567". "+233241234567" loses the plus and is returned as is, because
     * its tenth-from-last digit is not 0. "002330241234567" drops the leading "00", then keeps the
     * part before that 0 and the last nine digits, again "233241234567".
     */
    public static String normalizePhone(String source) throws Exception {

        if (source == null || source.trim().length() < 10)
            throw new Exception("Invalid mobile phone number format");

        // Only '+' is removed, so any other characters stay and count toward the length checks.
        String nm = replaceAll("+", "", source);
        if (nm.length() < 10)
            throw new Exception("Invalid mobile phone number format");
        String tempNm = nm.substring(nm.length() - 9);
        if (nm.length() == 10 && nm.charAt(nm.length() - 10) == '0')
            return "233" + tempNm;

        if (nm.charAt(nm.length() - 10) != '0')
            return nm;

        if (nm.startsWith("00"))
            nm = nm.substring(2);

        return nm.substring(0, nm.length() - 10) + tempNm;
    }

    /**
     * Encodes a form value (application/x-www-form-urlencoded, UTF-8), so that '&', '=' and '+'
     * in it reach the server as typed.
     */
    public static String urlEncode(String value) throws IOException {
        // Letters, digits, '-', '_' and '.' pass through; every other UTF-8 byte becomes %XX in
        // uppercase hex, so "a b&c" gives "a%20b%26c" and "é" gives "%C3%A9".
        byte[] bytes = value.getBytes("UTF-8");
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The mask keeps bytes above 127 positive, so both nibbles index HEX within 0 to 15.
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.')
                out.append((char) b);
            else
                out.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
        }
        return out.toString();
    }

    /**
     * Nibble-to-digit table used by urlEncode.
     */
    private static final String HEX = "0123456789ABCDEF";
}
