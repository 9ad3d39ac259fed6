package unnamed;

/**
 * Command whose action shows AppController's playlist store with the open transition; the screen
 * argument is not kept.
 */
final class RefreshSessionsAction extends Command {
    RefreshSessionsAction(HomeScreen screen, String label) {
        super(label);
    }

    public final void onAction(CommandEvent event) {
        AppController.getInstance().getPlaylistStore().showOpenTransition();
        AppController.getInstance().getPlaylistStore().display();
    }
}
