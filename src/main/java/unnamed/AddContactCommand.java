package unnamed;

/**
 * The "Add Contact" command switches the screen into invite mode.
 */
final class AddContactCommand extends Command {

    private final ChatScreen2 owner;

    AddContactCommand(ChatScreen2 dialog, String string) {
        super(string);
        owner = dialog;

    }

    public final void onAction(CommandEvent event) {
        this.owner.onShow();
    }
}
