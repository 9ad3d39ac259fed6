package unnamed;

/**
 * Back command; shows the settings screen with the replace transition.
 */
final class ShowHomeCommand extends ev {
    ShowHomeCommand(MainMenuScreen screen, String label) {
        super(label);
    }

    public final void a(gh event) {
        AppController.getInstance().getSettings().showReplaceTransition();
        AppController.getInstance().getSettings().e_();
    }
}
