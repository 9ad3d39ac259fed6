// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): theme holder.
package unnamed;

import java.util.Hashtable;

/**
 * Keeps the theme table; the stand-in does not apply it.
 */
public class ThemeManager {
    private static final ThemeManager instance = new ThemeManager();
    private Hashtable theme;

    public static ThemeManager getInstance() {
        return instance;
    }

    public void setTheme(Hashtable theme) {
        this.theme = theme;
    }
}
