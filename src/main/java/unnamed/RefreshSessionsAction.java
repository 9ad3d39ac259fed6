package unnamed;

/**
 * Shows the playlist store with the open transition, then makes it current.
 */
final class RefreshSessionsAction extends ev {
    RefreshSessionsAction(HomeScreen screen, String label) {
        super(label);
    }

    public final void a(gh event) {
        AppController.getInstance().getPlaylistStore().showOpenTransition();
        AppController.getInstance().getPlaylistStore().e_();
    }
}
