/*
 * Shows one store category as a list of items, each rendered as its title, description and price
 * joined by " - ". The constructor builds only the header, an empty panel and a Back command that
 * returns to the store menu. loadItems() must be called to fetch the category from MediaLibrary
 * and fill the panel; calling it again rebuilds the list.
 */
package unnamed;

import com.obrorix.core.MediaLibrary;

/**
 * One store category: its items' title, description and price.
 */
public final class MediaBrowser extends BaseScreen {
    /**
     * Shared by every instance and builds a new Label for each cell. For example, title Song,
     * description Pop and price 2 give "Song - Pop - 2".
     */
    private static final ListRenderer ITEM_RENDERER = new ListRenderer() {
        public Component getCellRendererComponent(Component list, Object value, int index, boolean isSelected) {
            MediaItem item = (MediaItem) value;
            return new Label(item.getTitle() + " - " + item.getDescription() + " - " + item.getPrice());
        }
    };

    private final String mediaType;
    private Panel contentPanel = new Panel(new EdgeLayout());

    /**
     * @param mediaType "Music", "Video", "Wallpaper" or "Ringtone" (MediaLibrary's category names).
     */
    public MediaBrowser(String title, String mediaType) {
        this.mediaType = mediaType;
        this.setLayout(new EdgeLayout());
        this.addComponent("North", UiUtil.createHeader("Store", title));
        this.addComponent("Center", this.contentPanel);
        Command backCommand = new Command("Back") {
            public void onAction(CommandEvent event) {
                AppController.getInstance().getStoreMenu().showReplaceTransition();
                AppController.getInstance().getStoreMenu().display();
            }
        };
        this.addCommand(backCommand);
        this.setBackCommand(backCommand);
    }

    /**
     * Loads the category's items from the store and lists them.
     */
    public void loadItems() {
        UiUtil.showList(this.contentPanel, MediaLibrary.getInstance().getCategoryItems(this.mediaType, true),
                ITEM_RENDERER, "No items found.");
        // The panel's content has just changed, so the form is laid out again to show the new
        // list.
        this.relayout();
    }

    public void show(Object data) {
    }

    public void clearFields() {
        this.contentPanel = null;
    }
}
