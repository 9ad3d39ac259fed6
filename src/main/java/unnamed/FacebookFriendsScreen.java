/*
 * Lists the friends found in ContactSync.services. When one is chosen, it is passed inside a
 * Vector to the primary chat screen, which is then displayed. The constructor only lays out a
 * header and an empty content panel, so prepare() must run before display to fetch the friends and
 * build the list. Back returns to the primary chat screen.
 */
package unnamed;

import com.obrorix.core.ContactSync;
import com.obrorix.core.ServerApi;

/**
 * The Facebook friends; choosing one hands a Vector holding it to the Facebook chat screen.
 */
public final class FacebookFriendsScreen extends BaseScreen {
    private Panel contentPanel = new Panel(new EdgeLayout());

    public FacebookFriendsScreen() {
        this.setLayout(new EdgeLayout());
        this.addComponent("North", UiUtil.createHeader("Facebook", "Friends"));
        this.addComponent("Center", this.contentPanel);
        Command backCommand = new Command("Back") {
            public void onAction(CommandEvent event) {
                ChatScreen.getPrimaryScreen().showReplaceTransition();
                ChatScreen.getPrimaryScreen().display();
            }
        };
        this.addCommand(backCommand);
        // The same command serves the menu and the back key, so both lead to the primary chat
        // screen.
        this.setBackCommand(backCommand);
    }

    /**
     * Loads the friends (ServerApi.fetchFbContacts fills ContactSync.services) and lists them.
     */
    public void prepare() {
        ServerApi.fetchFbContacts();
        final ItemList list = UiUtil.showList(this.contentPanel, ContactSync.services,
                FriendsScreen.CONTACT_RENDERER, "No Facebook friends found.");
        // A null list gets no listener; each prepare() call builds a new list with its own
        // listener.
        if (list != null) {
            list.addActionListener(new ActionListener() {
                public void onAction(CommandEvent event) {
                    FriendsScreen.handOver(ChatScreen.getPrimaryScreen(), list.getSelectedItem());
                }
            });
        }
        this.relayout();
    }

    public void show(Object data) {
    }

    public void clearFields() {
        // prepare() writes into contentPanel, so it must not run after this.
        this.contentPanel = null;
    }
}
