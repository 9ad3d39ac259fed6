// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): toolkit-wide default.
package unnamed;

/**
 * Keeps the default mode flag.
 */
public class UiDefaults {
    private static boolean defaultMode;

    public static void setDefaultMode(boolean mode) {
        defaultMode = mode;
    }
}
