package unnamed;

/**
 * Command whose action does nothing; it only supplies a labeled soft key.
 */
final class NoopCommand extends Command {
    NoopCommand(MainMenuScreen screen, String label) {
        super(label);
    }

    public final void onAction(CommandEvent event) {
    }
}
