// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): edge (north/west/center/east/south) layout.
package unnamed;

/**
 * Layout marker; the stand-in shows children in the order they were added.
 */
public class EdgeLayout {
    public EdgeLayout() {
    }
}
