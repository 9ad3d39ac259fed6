/*
 * Runnable, run on its own thread by MainMenuScreen, that builds four IconPair entries (Music,
 * Video, Ringtones, Images) and wraps them in a MenuList. It adds that list to the screen's center
 * panel. It writes the screen's package-visible menuList and centerPanel fields directly, so
 * centerPanel must already exist when it runs.
 */
package unnamed;

import java.util.Vector;

final class LoadCategoriesTask implements Runnable {
    private final MainMenuScreen screen;

    LoadCategoriesTask(MainMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        Vector items;
        (items = new Vector()).addElement(new IconPair("Music", "Download music", "/ui/music1.png", "/ui/music2.png"));
        items.addElement(new IconPair("Video", "Download fresh videos.", "/ui/video1.png", "/ui/video2.png"));
        items.addElement(new IconPair("Ringtones", "Get all the ringtones.", "/ui/ring1.png", "/ui/ring2.png"));
        items.addElement(new IconPair("Images", "Get wallpapers for your phone.", "/ui/wall1.png", "/ui/wall2.png"));
        // menuList is assigned before any use below, and every later line reads it back through
        // the screen.
        this.screen.menuList = new MenuList(new ListModel(items));
        this.screen.menuList.getStyle().setTransparency(0);
        this.screen.menuList.setRenderer(new IconItemRenderer());
        this.screen.menuList.setLayout(new BoxLayout(2));
        // Selection is routed through OpenCategoryAction, which reaches the screen again via
        // getOwner.
        this.screen.menuList.addActionListener(new OpenCategoryAction(this));
        this.screen.centerPanel.getStyle().setPadding(0, 0, 0, 0);
        this.screen.centerPanel.addItem(this.screen.menuList);
        this.screen.menuList.getStyle().setPadding(0, 0, 0, 0);
        this.screen.relayout();
        System.gc();
    }

    /**
     * Static accessor that lets OpenCategoryAction reach the owning screen.
     */
    static MainMenuScreen getOwner(LoadCategoriesTask task) {
        return task.screen;
    }
}
