package unnamed;

/**
 * Select command for the store menu; does nothing.
 */
final class NoopCommand extends ev {
    NoopCommand(MainMenuScreen screen, String label) {
        super(label);
    }

    public final void a(gh event) {
    }
}
