package unnamed;

/**
 * Base of the app's screens: a data hook (show), a release hook (clearFields) and two optional
 * hooks, prepare (run before display()) and refresh.
 */
public abstract class BaseScreen extends BaseActionScreen {

    /**
     * Keeps the form's default scrolling.
     */
    public BaseScreen() {
    }

    /**
     * @param listScreen true for a screen whose content is a list that scrolls by itself
     *        (ChatListScreen, MainMenuScreen), so the form itself does not scroll.
     */
    public BaseScreen(boolean listScreen) {
        // Only turns vertical scrolling off. With false, the form's default scrolling is left as
        // it is.
        if (listScreen) {
            this.setScrollableY(false);
        }
    }

    /**
     * Receives data for the screen, e.g. the Vector of friends picked on the friend list.
     */
    public abstract void show(Object data);

    /**
     * Drops the screen's widgets; the screen is not used afterwards.
     */
    public abstract void clearFields();

    /**
     * Called before display(); screens that build their content late override it.
     */
    public void prepare() {
    }

    /**
     * Brings the screen's content up to date; no-op unless overridden.
     */
    public void refresh() {
    }
}
