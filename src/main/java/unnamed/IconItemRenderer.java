package unnamed;

/**
 * Shows a menu entry (an IconPair) as a label with its name and its icon, the selected icon when
 * the entry is selected.
 */
public final class IconItemRenderer implements CellRenderer {
    /**
     * A new label is built on every call.
     */
    public Component getCellRendererComponent(Component list, Object value, int index, boolean isSelected) {
        IconPair item = (IconPair) value;
        Label label = new Label(item.name);
        try {
            // Any exception while loading leaves the label with text only.
            label.setIcon(Image.createImage(isSelected ? item.selectedIcon : item.icon));
        } catch (Exception e) {
            // no icon resource: the name alone is shown
        }
        return label;
    }
}
