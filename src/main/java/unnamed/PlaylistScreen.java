package unnamed;

/**
 * Playlist screen (the home screen's Playlist command); nothing in the app says what it shows, so it only leads back home.
 */
public final class PlaylistScreen extends BaseScreen {
    public PlaylistScreen() {
        // Back leads home; no other command is added.
        Command backCommand = new ShowHomeCommand(null, "Back");
        this.addCommand(backCommand);
        this.setBackCommand(backCommand);
    }

    public void show(Object data) {
    }

    public void clearFields() {
    }
}
