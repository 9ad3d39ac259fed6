// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): listener of buttons, lists and commands.
package unnamed;

/**
 * Receives the action of a button, list entry or command.
 */
public interface ActionListener {
    void onAction(CommandEvent event);
}
