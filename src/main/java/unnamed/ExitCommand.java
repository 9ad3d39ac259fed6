/*
 * Command whose action asks AppController to exit; the screen argument is not kept.
 */
package unnamed;

final class ExitCommand extends Command {
    ExitCommand(HomeScreen screen, String label) {
        super(label);
    }

    public final void onAction(CommandEvent event) {
        AppController.getInstance().exit();
    }
}
