package unnamed;

/**
 * List action that opens the selected store category.
 */
final class OpenCategoryAction implements gi {
    private final LoadCategoriesTask task;

    OpenCategoryAction(LoadCategoriesTask task) {
        this.task = task;
    }

    public final void a(gh event) {
        MainMenuScreen.openSelectedCategory(LoadCategoriesTask.getOwner(this.task));
    }
}
