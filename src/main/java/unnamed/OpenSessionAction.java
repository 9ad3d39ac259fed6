package unnamed;

/**
 * List action listener that opens the chat list's selected session, the same path
 * SelectSessionCommand takes.
 */
final class OpenSessionAction implements ActionListener {
    private final ChatListScreen screen;

    OpenSessionAction(ChatListScreen screen) {
        this.screen = screen;
    }

    public final void onAction(CommandEvent event) {
        ChatListScreen.openSelectedSession(this.screen);
    }
}
