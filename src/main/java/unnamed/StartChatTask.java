/*
 * Background step started by submitLocation. It stores the nick in ContactSync.streetNick, which
 * is later sent as the street room nick, passes the location to the spot list, loads the spots and
 * displays the list. Any exception is swallowed, which leaves the wait screen showing.
 */
package unnamed;

import com.obrorix.core.ContactSync;

final class StartChatTask implements Runnable {

    private final StreetChatScreen owner;

    StartChatTask(StreetChatScreen screen) {
        this.owner = screen;
    }

    public final void run() {
        try {
            ContactSync.streetNick = owner.nickField.getText();
            AppController.getInstance().getSpotListScreen().setLocation(owner.locationField.getText());
            AppController.getInstance().getSpotListScreen().loadSpots();
            AppController.getInstance().getSpotListScreen().display();

        } catch (final Exception xcp) {
        }
    }
}
