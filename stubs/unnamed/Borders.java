// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): component borders.
package unnamed;

/**
 * Border value; the stand-in does not draw it.
 */
public class Borders {
    private Borders() {
    }

    public static Borders createEmpty() {
        return new Borders();
    }

    public static Borders createLine(int thickness, int color) {
        return new Borders();
    }

    public static Borders createRounded(int arcWidth, int arcHeight, boolean outline) {
        return new Borders();
    }
}
