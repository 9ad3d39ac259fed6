package unnamed;

/**
 * List action listener that opens the selected category on the MainMenuScreen owning the given
 * LoadCategoriesTask.
 */
final class OpenCategoryAction implements ActionListener {
    private final LoadCategoriesTask task;

    OpenCategoryAction(LoadCategoriesTask task) {
        this.task = task;
    }

    public final void onAction(CommandEvent event) {
        MainMenuScreen.openSelectedCategory(LoadCategoriesTask.getOwner(this.task));
    }
}
