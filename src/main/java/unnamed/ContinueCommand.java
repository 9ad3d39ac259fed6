package unnamed;

/**
 * Continue submits the location and nickname.
 */
final class ContinueCommand extends ev {

    private final StreetChatScreen owner;

    ContinueCommand(StreetChatScreen dialog, String string) {
        super(string);
        owner = dialog;
    }

    public final void a(gh event) {
        StreetChatScreen.submitLocation(this.owner);
    }

}
