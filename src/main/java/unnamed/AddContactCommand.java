/*
 * Command that switches its group chat screen into invite mode (mode 2) and shows the friend list,
 * so the friends picked there are invited to the current chat.
 */
package unnamed;

final class AddContactCommand extends Command {

    private final GroupChatScreen owner;

    AddContactCommand(GroupChatScreen dialog, String string) {
        super(string);
        owner = dialog;

    }

    public final void onAction(CommandEvent event) {
        this.owner.onShow();
    }
}
