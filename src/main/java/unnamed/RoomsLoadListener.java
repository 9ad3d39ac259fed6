package unnamed;

/**
 * Opens the selected home menu item when the list fires its action.
 */
final class RoomsLoadListener implements gi {
    private final LoadRoomsTask task;

    RoomsLoadListener(LoadRoomsTask task) {
        this.task = task;
    }

    public final void a(gh event) {
        HomeScreen.openSelectedItem(LoadRoomsTask.getScreen(this.task));
    }
}
