/*
 * Continue command that passes its street chat screen to submitLocation, which checks both fields
 * before the spot search starts.
 */
package unnamed;

final class ContinueCommand extends Command {

    private final StreetChatScreen owner;

    ContinueCommand(StreetChatScreen dialog, String string) {
        super(string);
        owner = dialog;
    }

    public final void onAction(CommandEvent event) {
        StreetChatScreen.submitLocation(this.owner);
    }

}
