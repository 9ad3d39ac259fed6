package unnamed;

/**
 * List action that opens the highlighted chat session.
 */
final class OpenSessionAction implements gi {
    private final ChatListScreen screen;

    OpenSessionAction(ChatListScreen screen) {
        this.screen = screen;
    }

    public final void a(gh event) {
        ChatListScreen.openSelectedSession(this.screen);
    }
}
