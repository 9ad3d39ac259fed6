package unnamed;

/**
 * Select command that opens the selected session of the chat list it was built with.
 */
final class SelectSessionCommand extends Command {
    private final ChatListScreen screen;

    SelectSessionCommand(ChatListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public final void onAction(CommandEvent event) {
        ChatListScreen.openSelectedSession(this.screen);
    }
}
