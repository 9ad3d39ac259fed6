package unnamed;

/**
 * Room Lists command; shows the photo store with the replace transition.
 */
final class OpenRoomListCommand extends ev {
    OpenRoomListCommand(ChatSessionScreen screen, String label) {
        super(label);
    }

    public final void a(gh event) {
        AppController.getInstance().getPhotoStore().showReplaceTransition();
        AppController.getInstance().getPhotoStore().e_();
    }
}
