/*
 * Back command of the street chat screen: it runs the settings screen's replace transition and
 * then displays the settings screen.
 */
package unnamed;

final class BackCommand2 extends Command {

    BackCommand2(StreetChatScreen dialog, String string) {
        super(string);
    }

    public final void onAction(CommandEvent event) {
        AppController.getInstance().getSettings().showReplaceTransition();
        AppController.getInstance().getSettings().display();
    }
}
