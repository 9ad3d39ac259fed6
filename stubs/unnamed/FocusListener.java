// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): focus listener.
package unnamed;

/**
 * Told when a component gains or loses focus.
 */
public interface FocusListener {
    void focusGained(Component component);

    void focusLost(Component component);
}
