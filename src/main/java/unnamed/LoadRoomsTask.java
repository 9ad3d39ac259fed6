/*
 * Runnable that builds four IconPair entries for the home screen (Chat, Facebook Chat, Street
 * Chat, Store) and installs them as a MenuList through HomeScreen's static accessors. It then adds
 * that list to the screen's content panel. Selections go to OpenHomeItemAction, which calls
 * HomeScreen.openSelectedItem with this task's screen.
 */
package unnamed;

import java.util.Vector;

final class LoadRoomsTask implements Runnable {
    private final HomeScreen screen;

    LoadRoomsTask(HomeScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        Vector items;
        (items = new Vector()).addElement(new IconPair("Chat", "Phone contacts.", "/ui/chat2.png", "/ui/chat1.png"));
        items.addElement(new IconPair("Facebook Chat", "Facebook friends.", "/ui/fb2.png", "/ui/fb1.png"));
        items.addElement(new IconPair("Street Chat", "Hood chat.", "/ui/street2.png", "/ui/street1.png"));
        items.addElement(new IconPair("Store", "Music and More.", "/ui/store2.png", "/ui/store1.png"));
        // The list must be stored with setMenuList first, because every following line reads it
        // back with getMenuList.
        HomeScreen.setMenuList(this.screen, new MenuList(new ListModel(items)));
        HomeScreen.getMenuList(this.screen).getStyle().setTransparency(0);
        HomeScreen.getMenuList(this.screen).setRenderer(new IconItemRenderer());
        HomeScreen.getMenuList(this.screen).setLayout(new BoxLayout(2));
        HomeScreen.getMenuList(this.screen).addActionListener(new OpenHomeItemAction(this));
        HomeScreen.getContentPanel(this.screen).getStyle().setPadding(0, 0, 0, 0);
        HomeScreen.getContentPanel(this.screen).addItem(HomeScreen.getMenuList(this.screen));
        HomeScreen.getMenuList(this.screen).getStyle().setPadding(0, 0, 0, 0);
        // A relayout is needed because the list is added after the screen was built.
        this.screen.relayout();
        System.gc();
    }

    /**
     * Static accessor that lets OpenHomeItemAction reach the owning screen.
     */
    static HomeScreen getScreen(LoadRoomsTask task) {
        return task.screen;
    }
}
