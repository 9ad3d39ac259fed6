package unnamed;

/**
 * The "Add Contact" command switches the screen into invite mode.
 */
final class AddContactCommand extends ev {

    private final ChatScreen2 owner;

    AddContactCommand(ChatScreen2 dialog, String string) {
        super(string);
        owner = dialog;

    }

    public final void a(gh event) {
        this.owner.onShow();
    }
}
