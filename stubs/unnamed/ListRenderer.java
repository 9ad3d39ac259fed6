// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): renderer of an ItemList.
package unnamed;

/**
 * Gives the component that shows one ItemList entry; the stand-in shows the component's text.
 */
public interface ListRenderer {
    Component getCellRendererComponent(Component list, Object value, int index, boolean isSelected);
}
