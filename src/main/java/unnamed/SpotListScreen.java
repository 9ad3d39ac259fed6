package unnamed;

import com.obrorix.core.ContactSync;
import com.obrorix.core.ServerApi;

/**
 * The spots of a street; choosing one joins it with the nick in ContactSync.streetNick.
 */
public final class SpotListScreen extends BaseScreen {
    private static final ListRenderer SPOT_RENDERER = new ListRenderer() {
        public Component getCellRendererComponent(Component list, Object value, int index, boolean isSelected) {
            // Spots are listed by roomName.
            return new Label(((RoomEntry) value).roomName);
        }
    };

    private String location;
    private Panel contentPanel = new Panel(new EdgeLayout());

    public SpotListScreen() {
        this.setLayout(new EdgeLayout());
        this.addComponent("North", UiUtil.createHeader("Street Chat", "Spots"));
        this.addComponent("Center", this.contentPanel);
        Command backCommand = new Command("Back") {
            public void onAction(CommandEvent event) {
                AppController.getInstance().getStreetChatScreen().showReplaceTransition();
                AppController.getInstance().getStreetChatScreen().display();
            }
        };
        this.addCommand(backCommand);
        this.setBackCommand(backCommand);
    }

    /**
     * The street whose spots loadSpots lists.
     */
    public void setLocation(String location) {
        // Must be set before loadSpots, which passes it to checkinStreet.
        this.location = location;
    }

    /**
     * Checks in at the street and lists its spots.
     */
    public void loadSpots() {
        // checkinStreet runs on the calling thread.
        final ItemList list = UiUtil.showList(this.contentPanel, ServerApi.checkinStreet(this.location),
                SPOT_RENDERER, "No spots found.");
        // When showList returns no list, no action listener is added.
        if (list != null) {
            list.addActionListener(new ActionListener() {
                public void onAction(CommandEvent event) {
                    // The selection is read when the action fires; with nothing selected, nothing
                    // happens.
                    RoomEntry spot = (RoomEntry) list.getSelectedItem();
                    if (spot != null) {
                        joinSpot(spot);
                    }
                }
            });
        }
        this.relayout();
    }

    public void show(Object data) {
    }

    public void clearFields() {
        this.location = null;
        this.contentPanel = null;
    }

    /**
     * On its own thread: joins the spot with the nick in ContactSync.streetNick; on success the
     * street chat screen opens its room. A taken nick makes ServerApi show StreetChatForm.
     */
    static void joinSpot(final RoomEntry spot) {
        (new Thread(new Runnable() {
            public void run() {
                // streetNick is read when the thread runs, so a nick stored just before the call
                // is used.
                RoomInfo profile = ServerApi.joinStreet(spot, ContactSync.streetNick);
                // A null result ends the thread and opens nothing.
                if (profile == null) {
                    return;
                }
                // The street screen opens only after a successful join.
                ChatScreen streetChat = ChatScreen.getStreetScreen();
                streetChat.openRoom(profile, spot);
                streetChat.showCloseTransition();
                streetChat.display();
            }
        })).start();
    }
}
