package unnamed;

import com.obrorix.core.ContactSync;
import java.io.IOException;

/**
 * Screen asking for location and nickname before joining a street chat.
 */
public final class StreetChatScreen extends BaseScreen {

	ft locationField = new ft();
    ft nickField = new ft();
    private ey northPanel = new ey(new gx());
    private ey centerPanel;
    private fj titleBar;
    private fj checkInLabel;
    private ev backCommand, continueCommand;
    private eu startButton;


    public StreetChatScreen() {

        this.northPanel.b(false);
        try {
            this.northPanel.a_12().a(UiUtil.getTopBackground());
        } catch (final IOException e) {
            e.printStackTrace();
        }

        this.titleBar = new eu();
        this.titleBar.b(false);
        this.titleBar.a_10("Street Chat");
        this.titleBar.d("GreenMenu");
        try {
            this.titleBar.a_12().e(16777215);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        this.checkInLabel = new fj();
        this.checkInLabel.a_12().g(0);
        this.checkInLabel.b(false);
        this.checkInLabel.a_10("Check In");
        this.a(new gx());
        this.titleBar.a_12().a(3, 3, 5, 5);
        this.northPanel.a((Object) "West", (ew) this.titleBar);
        this.northPanel.a_12().a(5, 5, 5, 5);
        this.northPanel.a((Object) "Center", (ew) checkInLabel);
        this.a((Object) "North", (ew) northPanel);
        this.continueCommand = new ContinueCommand(this, "Continue");
        this.backCommand = new BackCommand2(this, "Back");

        this.f(backCommand);
        this.f(continueCommand);

        this.startButton = new eu("Start!");

        this.startButton.a_12().g(0);
        this.startButton.d_5().g(0);
        try {
            this.startButton.a_12().a(fh.a("/ui/btn.png"));
        } catch (final IOException e) {
            e.printStackTrace();
        }
        try {
            this.startButton.d_5().a(fh.a("/ui/btn.png"));
        } catch (final IOException e) {
            e.printStackTrace();
        }
        try {
            this.startButton.b_8().a(fh.a("/ui/btn.png"));
        } catch (final IOException e) {
            e.printStackTrace();
        }

        this.startButton.a_12().b(4);
        this.startButton.d_5().b(4);
        this.startButton.a_12().a(5, 5, 5, 5);
        this.startButton.d_5().a(5, 5, 5, 5);
        this.startButton.b_8().a(5, 5, 5, 5);
        this.startButton.b_8().b(4);
        this.startButton.a_12().a(hj.b_2());
        this.startButton.d_5().a(hj.b_2());

        this.locationField.b("e.g legon");
        this.locationField.a_12().g(100);
        this.locationField.d_5().g(100);
        this.nickField.b("e.g jack");
        this.nickField.a_12().g(100);
        // Presumably limits the nickname to 8 characters.
        this.nickField.o(8);
        this.nickField.d_5().g(100);

        UiUtil.applyStyle(this.locationField.a_12(), false);
        UiUtil.applyStyle(this.locationField.d_5(), true);

        UiUtil.applyStyle(this.nickField.a_12(), false);
        UiUtil.applyStyle(this.nickField.d_5(), true);

        this.centerPanel = new ey(new gy(2));

        this.centerPanel.d(UiUtil.createLabel("Where are you?"));
        this.centerPanel.d(locationField);
        this.centerPanel.d(UiUtil.createLabel("Your nick name:"));
        this.centerPanel.d(nickField);
        this.centerPanel.a_12().a(8, 8, 8, 8);

        this.a((Object) "Center", (ew) this.centerPanel);
        this.b(this.continueCommand);
        this.d(this.backCommand);
    }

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
     * Both fields must be non-empty; whitespace alone counts as input. The chat starts on a
     * background thread so the wait message is shown.
     */
    static void submitLocation(final StreetChatScreen screen) {
        final StreetChatScreen form = screen;

        if (screen.locationField.a_14().length() <= 0 || form.nickField.a_14().length() <= 0) {
            ContactSync.getInstance().showNotification("Enter location and nick", "", 5000);
            return;
        }
        AppController.getInstance().getContactList().a_26("Wait...");
        AppController.getInstance().getContactList().e_();

        (new Thread(new StartChatTask(form))).start();
    }
}
