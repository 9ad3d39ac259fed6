/*
 * Collects a replacement nick when a spot's join found the nick taken: setSpot records the spot,
 * invalidate clears the field, and Join stores the new nick in ContactSync.streetNick before
 * rerunning SpotListScreen.joinSpot, which works on its own thread.
 */
package unnamed;

import com.obrorix.core.ContactSync;

/**
 * Asks for another nick when the one given is taken in a spot, then joins the spot again.
 */
public final class StreetChatForm extends BaseScreen {
    private TextInput nickField = new TextInput();
    private RoomEntry spot;

    public StreetChatForm() {
        this.setLayout(new EdgeLayout());
        this.addComponent("North", UiUtil.createHeader("Street Chat", "Check In"));
        // Nick input is capped at eight characters.
        this.nickField.setMaxSize(8);
        Panel centerPanel = new Panel(new BoxLayout(2));
        centerPanel.addItem(UiUtil.createLabel("Your nick name:"));
        centerPanel.addItem(this.nickField);
        this.addComponent("Center", centerPanel);
        Command joinCommand = new Command("Join") {
            public void onAction(CommandEvent event) {
                join();
            }
        };
        Command backCommand = new OpenRoomListCommand(null, "Back");
        this.addCommand(backCommand);
        this.addCommand(joinCommand);
        this.setDefaultCommand(joinCommand);
        this.setBackCommand(backCommand);
    }

    /**
     * The spot whose nick was taken.
     */
    public void setSpot(RoomEntry spot) {
        this.spot = spot;
    }

    /**
     * Clears the nick that was taken.
     */
    public void invalidate() {
        this.nickField.setText("");
    }

    private void join() {
        String nick = this.nickField.getText();
        // An empty nick shows a five-second notice and does not join.
        if (nick.length() <= 0) {
            ContactSync.showNotification("Enter nick", "", 5000);
            return;
        }
        // The nick goes into the shared static first because joinSpot reads ContactSync.streetNick
        // rather than taking it as a parameter.
        ContactSync.streetNick = nick;
        SpotListScreen.joinSpot(this.spot);
    }

    public void show(Object data) {
    }

    public void clearFields() {
        this.nickField = null;
        this.spot = null;
    }
}
