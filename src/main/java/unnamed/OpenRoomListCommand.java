package unnamed;

/**
 * Room Lists command; shows the spot list with the replace transition.
 */
final class OpenRoomListCommand extends Command {
    OpenRoomListCommand(StreetRoomScreen screen, String label) {
        super(label);
    }

    public final void onAction(CommandEvent event) {
        AppController.getInstance().getSpotListScreen().showReplaceTransition();
        AppController.getInstance().getSpotListScreen().display();
    }
}
