package unnamed;

/**
 * A menu entry: name, description and the resource paths of its two icons.
 */
public class IconPair {
    public String name;
    public String description;
    /**
     * icon and selectedIcon are loaded again each time IconItemRenderer draws the entry.
     */
    public String icon;
    public String selectedIcon;

    public IconPair(String name, String description, String icon, String selectedIcon) {
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }
}
