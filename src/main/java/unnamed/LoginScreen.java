/*
 * Collects phone, nick and password on a form and passes them to ServerApi.login on a new thread
 * after the wait screen is put on display. Login is also the default command. Exit doubles as the
 * back command, and its ExitCommand is given no screen. The field values are read on the calling
 * thread before the worker starts, so the worker never touches the widgets.
 */
package unnamed;

import com.obrorix.core.ServerApi;

/**
 * Login form: phone, nick (used when the number registers) and password. ServerApi.login shows
 * the wait screen or, on failure, the server's reason and this screen again.
 */
public final class LoginScreen extends BaseScreen {
    private TextInput phoneField = new TextInput();
    private TextInput nickField = new TextInput();
    private TextInput passwordField = new TextInput();

    public LoginScreen() {
        this.setLayout(new EdgeLayout());
        this.addComponent("North", UiUtil.createHeader("Acme", "Login"));
        Panel centerPanel = new Panel(new BoxLayout(2));
        centerPanel.addItem(UiUtil.createLabel("Phone number:"));
        centerPanel.addItem(this.phoneField);
        centerPanel.addItem(UiUtil.createLabel("Nick name:"));
        centerPanel.addItem(this.nickField);
        centerPanel.addItem(UiUtil.createLabel("Password:"));
        centerPanel.addItem(this.passwordField);
        this.addComponent("Center", centerPanel);
        Command loginCommand = new Command("Login") {
            public void onAction(CommandEvent event) {
                login();
            }
        };
        Command exitCommand = new ExitCommand(null, "Exit");
        this.addCommand(exitCommand);
        this.addCommand(loginCommand);
        this.setDefaultCommand(loginCommand);
        this.setBackCommand(exitCommand);
    }

    /**
     * Shows the wait screen and logs in on its own thread.
     */
    private void login() {
        // The values are copied into final locals because the anonymous Runnable can only use
        // final locals. Reading them now also keeps the worker independent of the fields, which
        // clearFields may set to null.
        final String phone = this.phoneField.getText();
        final String nick = this.nickField.getText();
        final String password = this.passwordField.getText();
        AppController.getInstance().getWaitScreen().setMessage("Wait...");
        // The wait screen goes up before the thread starts, so it is already showing while the
        // login call runs.
        AppController.getInstance().getWaitScreen().display();
        (new Thread(new Runnable() {
            public void run() {
                // The server call runs on a separate thread so the UI stays responsive during the
                // network exchange.
                ServerApi.getInstance().login(phone, nick, password);
            }
        })).start();
    }

    public void show(Object data) {
    }

    public void clearFields() {
        // login() reads these fields, so it must not run after this.
        this.phoneField = null;
        this.nickField = null;
        this.passwordField = null;
    }
}
