// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): a screen.
package unnamed;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * A screen: its component tree is shown as an lcdui Form, its commands as soft keys, its lists and
 * buttons as choice groups.
 */
public class Form extends Panel {
    private final String title;
    final Vector commands = new Vector();
    private Command backCommand;
    /** The editable inputs shown as TextFields on the last build. */
    private Vector inputs = new Vector();

    public Form() {
        this(null);
    }

    public Form(String title) {
        this.title = title;
    }

    /**
     * Builds the lcdui form from the component tree and shows it (it waits under an alert that is up).
     */
    public void display() {
        Settings settings = Settings.getInstance();
        synchronized (settings) {
            Form shown = settings.getCurrentScreen();
            if (shown != null) {
                shown.readBack();
            }
            javax.microedition.lcdui.Form screen = new javax.microedition.lcdui.Form(title);
            Vector fields = new Vector();
            final Hashtable choices = new Hashtable();
            Component[] children = snapshot();
            for (int i = 0; i < children.length; i++) {
                append(screen, children[i], fields, choices);
            }
            screen.setItemStateListener(new ItemStateListener() {
                public void itemStateChanged(Item item) {
                    Component chosen = (Component) choices.get(item);
                    int index = chosen == null ? -1 : ((ChoiceGroup) item).getSelectedIndex();
                    if (chosen instanceof Button) {
                        ((Button) chosen).press();
                    } else if (chosen instanceof ItemList && index >= 0) {
                        ((ItemList) chosen).select(index);
                    } else if (chosen instanceof MenuList && index >= 0) {
                        ((MenuList) chosen).select(index);
                    }
                }
            });
            final Hashtable actions = new Hashtable();
            for (int i = 0; i < commands.size(); i++) {
                Command command = (Command) commands.elementAt(i);
                if (command.enabled) {
                    javax.microedition.lcdui.Command key = new javax.microedition.lcdui.Command(
                            command.getLabel() == null ? "" : command.getLabel(),
                            command == backCommand ? javax.microedition.lcdui.Command.BACK
                                    : javax.microedition.lcdui.Command.SCREEN, i + 1);
                    actions.put(key, command);
                    screen.addCommand(key);
                }
            }
            screen.setCommandListener(new CommandListener() {
                public void commandAction(javax.microedition.lcdui.Command key, Displayable d) {
                    Command command = (Command) actions.get(key);
                    if (command != null) {
                        runCommand(command);
                    }
                }
            });
            inputs = fields;
            settings.show(this, screen);
        }
    }

    public void addCommand(Command command) {
        if (!commands.contains(command)) {
            commands.addElement(command);
        }
    }

    public void setBackCommand(Command command) {
        backCommand = command;
        addCommand(command);
    }

    public void setDefaultCommand(Command command) {
        addCommand(command);
    }

    /**
     * Key hook for subclasses; lcdui forms deliver no keys, so only subclasses call it.
     */
    protected void handleKey(int keyCode) {
    }

    public void setTransitionIn(Transitions transition) {
    }

    public void setTransitionOut(Transitions transition) {
    }

    /**
     * What the soft key does: reads back the text fields, then runs the command on a new thread.
     */
    public void runCommand(Command command) {
        if (command.enabled) {
            Vector targets = new Vector();
            targets.addElement(command);
            Settings.fire(targets, command);
        }
    }

    /**
     * Copies what was typed into the shown TextFields back into their inputs.
     */
    void readBack() {
        Vector fields = inputs;
        for (int i = 0; i < fields.size(); i++) {
            MultiLineInput input = (MultiLineInput) fields.elementAt(i);
            if (input.item instanceof TextField) {
                input.text = ((TextField) input.item).getString();
            }
        }
    }

    /**
     * The text a renderer component shows: a label's or input's text, a panel's joined texts.
     */
    static String textOf(Component component) {
        if (component instanceof Label) {
            return ((Label) component).getText();
        }
        if (component instanceof MultiLineInput) {
            return ((MultiLineInput) component).getText();
        }
        StringBuffer text = new StringBuffer();
        if (component instanceof Panel) {
            Component[] children = ((Panel) component).snapshot();
            for (int i = 0; i < children.length; i++) {
                String part = textOf(children[i]);
                if (part != null && part.length() > 0) {
                    text.append(text.length() > 0 ? " " : "").append(part);
                }
            }
        }
        return text.toString();
    }

    private static void append(javax.microedition.lcdui.Form screen, Component component, Vector fields,
            Hashtable choices) {
        if (!component.isVisible()) {
            return;
        }
        if (component instanceof MenuList) {
            MenuList list = (MenuList) component;
            ChoiceGroup group = appendChoice(screen, list, choices);
            for (int i = 0; i < list.entryCount(); i++) {
                group.append(list.entryText(i), null);
            }
        } else if (component instanceof Panel) {
            Component[] children = ((Panel) component).snapshot();
            for (int i = 0; i < children.length; i++) {
                append(screen, children[i], fields, choices);
            }
        } else if (component instanceof ItemList) {
            ItemList list = (ItemList) component;
            ChoiceGroup group = appendChoice(screen, list, choices);
            for (int i = 0; i < list.entryCount(); i++) {
                group.append(list.entryText(i), null);
            }
        } else if (component instanceof Button) {
            Button button = (Button) component;
            button.item = appendChoice(screen, button, choices);
            ((ChoiceGroup) button.item).append(button.getText(), null);
        } else if (component instanceof Label) {
            Label label = (Label) component;
            label.item = new StringItem(null, label.getText());
            screen.append(label.item);
        } else if (component instanceof MultiLineInput) {
            MultiLineInput input = (MultiLineInput) component;
            if (input.editable) {
                input.item = new TextField(input.hint == null ? "" : input.hint, input.text,
                        Math.max(input.maxSize, input.text.length()), TextField.ANY);
                fields.addElement(input);
            } else {
                input.item = new StringItem(null, input.text);
            }
            screen.append(input.item);
        }
    }

    /**
     * Appends a choice group that MicroEmulator can focus; Select on one of its entries chooses the owner.
     */
    private static ChoiceGroup appendChoice(javax.microedition.lcdui.Form screen, Component owner,
            Hashtable choices) {
        ChoiceGroup group = new ChoiceGroup(null, Choice.EXCLUSIVE);
        choices.put(group, owner);
        screen.append(group);
        return group;
    }
}
