package unnamed;

import java.util.Vector;

import com.obrorix.core.ContactRegistry;

/**
 * Friend picker: the contacts of ContactRegistry, app users and online friends marked. Choosing
 * one hands a Vector holding it to the chat screen that opened the list (the current screen).
 */
public final class FriendsScreen extends BaseScreen {
    /**
     * A contact's name, marked "(online)" when online, else "(user)" when an app user.
     */
    static final ListRenderer CONTACT_RENDERER = new ListRenderer() {
        public Component getCellRendererComponent(Component list, Object value, int index, boolean isSelected) {
            UserContact contact = (UserContact) value;
            // Online takes precedence: an online app user shows only "(online)".
            String mark = contact.online ? " (online)" : (contact.enabled ? " (user)" : "");
            return new Label(contact.name + mark);
        }
    };

    private Panel contentPanel = new Panel(new EdgeLayout());

    public FriendsScreen() {
        this.setLayout(new EdgeLayout());
        this.addComponent("North", UiUtil.createHeader("Chat", "Friends"));
        this.addComponent("Center", this.contentPanel);
        Command backCommand = new Command("Back") {
            public void onAction(CommandEvent event) {
                // Returns to whichever screen AppController holds as current, which the chat
                // screen that opened the list sets.
                BaseScreen opener = AppController.getInstance().getCurrentScreen();
                opener.showReplaceTransition();
                opener.display();
            }
        };
        this.addCommand(backCommand);
        this.setBackCommand(backCommand);
        // Built once here; later changes to the registry need refreshList.
        this.refreshList();
    }

    /**
     * Rebuilds the list from the registry (after sync, roster and presence changes).
     */
    public synchronized void refreshList() {
        final ItemList list = UiUtil.showList(this.contentPanel, ContactRegistry.getInstance().getContacts(),
                CONTACT_RENDERER, "No friends found.");
        if (list != null) {
            list.addActionListener(new ActionListener() {
                public void onAction(CommandEvent event) {
                    // The current screen is read at each selection, not when the list was built.
                    handOver(AppController.getInstance().getCurrentScreen(), list.getSelectedItem());
                }
            });
        }
        this.relayout();
    }

    public void refresh() {
        this.refreshList();
    }

    public void reload() {
        this.refreshList();
    }

    public void show(Object data) {
    }

    public void clearFields() {
        this.contentPanel = null;
    }

    /**
     * Hands a Vector holding the chosen contact to the screen's show(Object), then shows that
     * screen (list actions already run off the display thread).
     */
    static void handOver(BaseScreen screen, Object contact) {
        // An empty selection is ignored: the screen is neither fed nor shown.
        if (contact == null) {
            return;
        }
        Vector chosen = new Vector();
        chosen.addElement(contact);
        // show runs before display, so the screen already holds the contact when it appears.
        screen.show(chosen);
        screen.showReplaceTransition();
        screen.display();
    }
}
