package unnamed;

/**
 * List action listener that calls HomeScreen.openSelectedItem for the screen owning the given
 * LoadRoomsTask.
 */
final class OpenHomeItemAction implements ActionListener {
    private final LoadRoomsTask task;

    OpenHomeItemAction(LoadRoomsTask task) {
        this.task = task;
    }

    public final void onAction(CommandEvent event) {
        HomeScreen.openSelectedItem(LoadRoomsTask.getScreen(this.task));
    }
}
