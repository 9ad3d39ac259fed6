// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): the event handed to action listeners.
package unnamed;

/**
 * An action; the source is the command, button or list that was chosen.
 */
public class CommandEvent {
    private final Object source;

    public CommandEvent(Object source) {
        this.source = source;
    }
}
