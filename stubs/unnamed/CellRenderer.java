// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): renderer of a MenuList.
package unnamed;

/**
 * Gives the component that shows one MenuList entry; the stand-in shows the component's text.
 */
public interface CellRenderer {
    Component getCellRendererComponent(Component list, Object value, int index, boolean isSelected);
}
