package unnamed;

/**
 * Returns to the current chat screen with the replace transition.
 */
final class BackToRoomCommand extends ev {
    BackToRoomCommand(ChatListScreen screen, String label) {
        super(label);
    }

    public final void a(gh event) {
        ChatScreen.getCurrent().showReplaceTransition();
        ChatScreen.getCurrent().e_();
    }
}
