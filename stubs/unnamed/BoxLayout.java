// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): box layout.
package unnamed;

/**
 * Layout marker (axis 2 = vertical); the stand-in shows children in the order they were added.
 */
public class BoxLayout {
    public BoxLayout(int axis) {
    }
}
