/*
 * Builds the street chat check-in form: a header with a title and a "Check In" label, and a centre
 * panel that asks for a location and a nick. Continue, which is also the default command, calls
 * submitLocation. That method requires both fields to be non-empty, shows the wait screen and runs
 * StartChatTask on a new thread, which reads the fields directly. Back returns to settings.
 * clearFields nulls the widgets, including both fields, so neither submitLocation nor
 * StartChatTask can run after it.
 */
package unnamed;

import com.obrorix.core.ContactSync;
import java.io.IOException;

public final class StreetChatScreen extends BaseScreen {

	/**
	 * Package-visible; StartChatTask reads both fields directly.
	 */
	TextInput locationField = new TextInput();
    TextInput nickField = new TextInput();
    private Panel northPanel = new Panel(new EdgeLayout());
    private Panel centerPanel;
    private Label titleBar;
    private Label checkInLabel;
    private Command backCommand, continueCommand;
    private Button startButton;


    public StreetChatScreen() {

        this.northPanel.setFocusable(false);
        // A failed background load is printed and the header stays without an image.
        try {
            this.northPanel.getStyle().setBackgroundImage(UiUtil.getTopBackground());
        } catch (final IOException e) {
            e.printStackTrace();
        }

        // The title is a Button stored in a Label field, with focus disabled so it acts only as a
        // heading.
        this.titleBar = new Button();
        this.titleBar.setFocusable(false);
        this.titleBar.setText("Street Chat");
        this.titleBar.setStyleName("GreenMenu");
        try {
            this.titleBar.getStyle().setForegroundColor(16777215);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        this.checkInLabel = new Label();
        this.checkInLabel.getStyle().setTransparency(0);
        this.checkInLabel.setFocusable(false);
        this.checkInLabel.setText("Check In");
        // The north panel puts the title on the west and the check-in label in the centre, and the
        // form's north region holds that panel.
        this.setLayout(new EdgeLayout());
        this.titleBar.getStyle().setPadding(3, 3, 5, 5);
        this.northPanel.addComponent("West", this.titleBar);
        this.northPanel.getStyle().setPadding(5, 5, 5, 5);
        this.northPanel.addComponent("Center", checkInLabel);
        this.addComponent("North", northPanel);
        // Back comes before Continue in the command list; both also get special roles at the end
        // of the constructor.
        this.continueCommand = new ContinueCommand(this, "Continue");
        this.backCommand = new BackCommand2(this, "Back");

        this.addCommand(backCommand);
        this.addCommand(continueCommand);

        this.startButton = new Button("Start!");

        this.startButton.getStyle().setTransparency(0);
        this.startButton.getSelectedStyle().setTransparency(0);
        // Each of the three button states loads its own copy of the same image, and each load
        // fails on its own without stopping the others.
        try {
            this.startButton.getStyle().setBackgroundImage(Image.createImage("/ui/btn.png"));
        } catch (final IOException e) {
            e.printStackTrace();
        }
        try {
            this.startButton.getSelectedStyle().setBackgroundImage(Image.createImage("/ui/btn.png"));
        } catch (final IOException e) {
            e.printStackTrace();
        }
        try {
            this.startButton.getPressedStyle().setBackgroundImage(Image.createImage("/ui/btn.png"));
        } catch (final IOException e) {
            e.printStackTrace();
        }

        this.startButton.getStyle().setAlignment(4);
        this.startButton.getSelectedStyle().setAlignment(4);
        this.startButton.getStyle().setPadding(5, 5, 5, 5);
        this.startButton.getSelectedStyle().setPadding(5, 5, 5, 5);
        this.startButton.getPressedStyle().setPadding(5, 5, 5, 5);
        this.startButton.getPressedStyle().setAlignment(4);
        this.startButton.getStyle().setBorder(Borders.createEmpty());
        this.startButton.getSelectedStyle().setBorder(Borders.createEmpty());

        this.locationField.setHint("e.g legon");
        this.locationField.getStyle().setTransparency(100);
        this.locationField.getSelectedStyle().setTransparency(100);
        this.nickField.setHint("e.g jack");
        this.nickField.getStyle().setTransparency(100);
        // The nick is limited to 8 characters, and this nick becomes the street room nick.
        this.nickField.setMaxSize(8);
        this.nickField.getSelectedStyle().setTransparency(100);

        // Plain and selected styles of both fields are set by UiUtil.applyStyle after their
        // transparency is set.
        UiUtil.applyStyle(this.locationField.getStyle(), false);
        UiUtil.applyStyle(this.locationField.getSelectedStyle(), true);

        UiUtil.applyStyle(this.nickField.getStyle(), false);
        UiUtil.applyStyle(this.nickField.getSelectedStyle(), true);

        this.centerPanel = new Panel(new BoxLayout(2));

        this.centerPanel.addItem(UiUtil.createLabel("Where are you?"));
        this.centerPanel.addItem(locationField);
        this.centerPanel.addItem(UiUtil.createLabel("Your nick name:"));
        this.centerPanel.addItem(nickField);
        this.centerPanel.getStyle().setPadding(8, 8, 8, 8);

        this.addComponent("Center", this.centerPanel);
        // Continue is the default command, and Back also serves as the device back action.
        this.setDefaultCommand(this.continueCommand);
        this.setBackCommand(this.backCommand);
    }

    /**
     * Incoming data is ignored; the form keeps whatever the user typed.
     */
    public final void show(final Object data) {
    }

    public final void clearFields() {
        this.backCommand = null;
        this.continueCommand = null;
        this.northPanel = null;
        this.titleBar = null;
        this.checkInLabel = null;
        this.startButton = null;
        this.locationField = null;
        this.nickField = null;
    }

    /**
     * Static, so ContinueCommand can pass the screen in.
     */
    static void submitLocation(final StreetChatScreen screen) {
        final StreetChatScreen form = screen;

        // Only empty text is rejected; a value of a single space passes, unlike the trimmed check
        // in GroupChatScreen.onSend.
        if (screen.locationField.getText().length() <= 0 || form.nickField.getText().length() <= 0) {
            ContactSync.getInstance().showNotification("Enter location and nick", "", 5000);
            return;
        }
        // The wait screen is shown before the thread starts; StartChatTask later replaces it with
        // the spot list.
        AppController.getInstance().getWaitScreen().setMessage("Wait...");
        AppController.getInstance().getWaitScreen().display();

        (new Thread(new StartChatTask(form))).start();
    }
}
