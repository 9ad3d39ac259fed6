// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): soft-key command.
package unnamed;

/**
 * A soft-key command; subclasses override onAction. A disabled command gets no soft key. A new label
 * shows at once on the screen on display.
 */
public class Command implements ActionListener {
    private String label;
    boolean enabled = true;

    public Command(String label) {
        this.label = label;
    }

    public void onAction(CommandEvent event) {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        Form shown = Settings.getInstance().getCurrentScreen();
        if (shown != null && shown.commands.contains(this)) {
            shown.display();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
