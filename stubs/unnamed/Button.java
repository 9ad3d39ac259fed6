// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): push button.
package unnamed;

import java.util.Vector;

/**
 * A label that can be chosen; shown as a one-entry lcdui ChoiceGroup whose Select calls press().
 */
public class Button extends Label {
    private final Vector listeners = new Vector();

    public Button() {
    }

    public Button(String text) {
        super(text);
    }

    public void addActionListener(ActionListener listener) {
        listeners.addElement(listener);
    }

    /**
     * What choosing the button does: runs its listeners on a new thread.
     */
    public void press() {
        Settings.fire(listeners, this);
    }
}
