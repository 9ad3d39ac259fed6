package unnamed;

/**
 * Despite the label, this action calls the controller's exit.
 */
final class ShowMusicAction extends ev {
    ShowMusicAction(HomeScreen screen, String label) {
        super(label);
    }

    public final void a(gh event) {
        AppController.getInstance().exit();
    }
}
