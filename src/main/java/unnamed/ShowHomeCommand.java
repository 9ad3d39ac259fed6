package unnamed;

/**
 * Back command that displays AppController's settings screen with the replace transition; the
 * screen argument is not kept.
 */
final class ShowHomeCommand extends Command {
    ShowHomeCommand(MainMenuScreen screen, String label) {
        super(label);
    }

    public final void onAction(CommandEvent event) {
        AppController.getInstance().getSettings().showReplaceTransition();
        AppController.getInstance().getSettings().display();
    }
}
