/*
 * Command whose action redisplays the current chat screen with the replace slide; the screen
 * argument is not kept.
 */
package unnamed;

final class BackToRoomCommand extends Command {
    BackToRoomCommand(ChatListScreen screen, String label) {
        super(label);
    }

    public final void onAction(CommandEvent event) {
        ChatScreen.getCurrent().showReplaceTransition();
        ChatScreen.getCurrent().display();
    }
}
