// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): fonts.
package unnamed;

/**
 * Font value; the stand-in uses the lcdui default font.
 */
public class Font {
    private Font() {
    }

    public static Font createSystemFont(int face, int style, int size) {
        return new Font();
    }
}
