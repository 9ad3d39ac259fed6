package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

import backend.Backend;

/**
 * Test helper: starts prosody and the backend stand-in from stubs/, then the MIDlet Saya in
 * MicroEmulator (headless, in this JVM), and drives its screens through the toolkit stand-in.
 * Surefire gives each test class a JVM of its own, so each class starts the app once.
 */
final class AppRun {
    /**
     * Static state, shared by all tests of one class in its JVM.
     */
    static File run;
    static Backend backend;
    private static Process prosody;
    /**
     * Collects all of System.out from startServers onward, for waitOutput and tail. App threads
     * write to it while tests read it.
     */
    private static final StringBuffer out = new StringBuffer();

    /** Starts prosody and the backend with a fresh run folder. */
    static void startServers() throws Exception {
        // A new temporary folder on each start, so nothing carries over from earlier runs.
        run = java.nio.file.Files.createTempDirectory("saya").toFile();
        // startApp points user.home here.
        new File(run, "home").mkdirs();
        prosody = new ProcessBuilder("bash", "stubs/prosody/start.sh", run + "/prosody")
                .redirectErrorStream(true).redirectOutput(new File(run, "prosody.log")).start();
        // Waits for prosody's client port before the backend is started.
        waitPort(5222);
        backend = Backend.start(9000, run + "/prosody/prosody.cfg.lua", "stubs/backend/seed.txt", run + "/tls.p12");
        // The trust store is the same tls.p12 path that was given to the backend.
        System.setProperty("javax.net.ssl.trustStore", run + "/tls.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        // Stops both servers when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                backend.stop();
                prosody.destroy();
            }
        });
        final PrintStream console = System.out;
        // Every byte goes to the console and to out. Each byte becomes one char, so only ASCII
        // text matches reliably in waitOutput.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                out.append((char) b);
            }
        }, true));
    }

    /** Starts the MIDlet as the emulator does, with the given phone book file. */
    static void startApp(String phonebook) {
        // Both properties are set before Headless.main starts the MIDlet.
        System.setProperty("saya.phonebook", phonebook);
        System.setProperty("user.home", run + "/home");
        // Runs in this JVM on the system class loader, so the screens and alerts the app uses are
        // the ones this helper inspects.
        org.microemu.app.Headless.main(new String[] {"--logCallLocation", "false", "--usesystemclassloader",
                "--rms", "file", "com.obrorix.core.Saya"});
    }

    /** Logs in (registering a new number) through the login screen and waits for home. */
    static void login(String phone, String nick, String password) throws Exception {
        waitScreen(LoginScreen.class);
        // Inputs in screen order: phone, nick, password.
        type(0, phone);
        type(1, nick);
        type(2, password);
        command("Login");
        waitScreen(HomeScreen.class);
    }

    static Form screen() {
        return Settings.getInstance().getCurrentScreen();
    }

    static Form waitScreen(Class type) throws Exception {
        // 300 tries of 100 ms, about 30 s, as in waitOutput and answer.
        for (int i = 0; i < 300; i++) {
            if (type.isInstance(screen())) {
                return screen();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + ", on screen: " + screen() + "\n" + tail());
    }

    /** Waits until the app's output holds the text; returns the output. */
    static String waitOutput(String text) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (out.indexOf(text) >= 0) {
                return out.toString();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no output '" + text + "'\n" + tail());
    }

    static String tail() {
        // The last 3000 characters of output, for failure messages.
        return out.substring(Math.max(0, out.length() - 3000));
    }

    /** Waits until a confirm is up and answers it; returns its text. */
    static String answer(boolean ok) throws Exception {
        for (int i = 0; i < 300; i++) {
            String text = Alerts.pendingText();
            if (text != null) {
                Alerts.answer(ok);
                return text;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no confirm\n" + tail());
    }

    /** All components of the current screen of the given type, in display order. */
    static Vector all(Class type) {
        Vector found = new Vector();
        collect(screen(), type, found);
        return found;
    }

    private static void collect(Component component, Class type, Vector found) {
        if (type.isInstance(component)) {
            found.addElement(component);
        }
        // A MenuList's entries are read through entryText, not walked as components.
        if (component instanceof Panel && !(component instanceof MenuList)) {
            Panel panel = (Panel) component;
            for (int i = 0; i < panel.getComponentCount(); i++) {
                collect(panel.getComponentAt(i), type, found);
            }
        }
    }

    /** The current screen's shown text with its list entries, one a line. */
    static String text() throws Exception {
        StringBuffer text = new StringBuffer();
        appendText(screen(), text);
        return text.toString();
    }

    private static void appendText(Component component, StringBuffer text) throws Exception {
        if (component instanceof MenuList || component instanceof ItemList) {
            // Reads entries until entryText returns null past the last one.
            for (int i = 0; entryText(component, i) != null; i++) {
                text.append(entryText(component, i)).append('\n');
            }
        } else if (component instanceof Panel) {
            Panel panel = (Panel) component;
            for (int i = 0; i < panel.getComponentCount(); i++) {
                appendText(panel.getComponentAt(i), text);
            }
        } else if (component != null && component.isVisible()) {
            // Invisible components add no text.
            text.append(Form.textOf(component)).append('\n');
        }
    }

    /** Types into the n-th editable input of the current screen. */
    static void type(int index, String text) {
        ((TextInput) all(TextInput.class).elementAt(index)).setText(text);
    }

    /** Presses the current screen's soft key with that label. */
    static void command(String label) throws Exception {
        Vector commands = screen().commands;
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (label.equals(command.getLabel())) {
                // Runs the first command whose label matches.
                screen().runCommand(command);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen());
    }

    /** Presses the current screen's button with that text. */
    static void press(String label) {
        Vector buttons = all(Button.class);
        for (int i = 0; i < buttons.size(); i++) {
            Button button = (Button) buttons.elementAt(i);
            if (label.equals(button.getText())) {
                // Presses the first button, in display order, whose text matches.
                button.press();
                return;
            }
        }
        throw new AssertionError("no button " + label + " on " + screen());
    }

    /** Types a message into the chat screen's input and sends it, waiting until the input is cleared. */
    static void send(String message) throws Exception {
        type(0, message);
        press("Send");
        TextInput input = (TextInput) all(TextInput.class).elementAt(0);
        // Waits up to 100 × 50 ms, 5 s, for the app to clear the input. It returns either way.
        for (int i = 0; i < 100 && input.getText().length() > 0; i++) {
            Thread.sleep(50);
        }
    }

    /** Chooses the entry whose shown text contains the given text in the first list of the screen. */
    static void choose(String text) throws Exception {
        // Retries for about 10 s for lists filled later. MenuLists are searched before ItemLists,
        // at most 50 entries each, and the first match is selected.
        for (int tries = 0; tries < 100; tries++) {
            Vector lists = all(MenuList.class);
            lists.addAll(all(ItemList.class));
            for (int listIndex = 0; listIndex < lists.size(); listIndex++) {
                Component list = (Component) lists.elementAt(listIndex);
                for (int i = 0; i < 50; i++) {
                    String entry = entryText(list, i);
                    if (entry == null) {
                        break;
                    }
                    if (entry.indexOf(text) >= 0) {
                        if (list instanceof MenuList) {
                            ((MenuList) list).select(i);
                        } else {
                            ((ItemList) list).select(i);
                        }
                        return;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no entry " + text + " on " + screen() + ": " + text());
    }

    private static String entryText(Component list, int index) {
        if (list instanceof MenuList) {
            MenuList menu = (MenuList) list;
            return index < menu.entryCount() ? menu.entryText(index) : null;
        }
        ItemList items = (ItemList) list;
        return index < items.entryCount() ? items.entryText(index) : null;
    }

    /** Registers a number with the backend, as another phone running the app would. */
    static void register(String phone, String password, String name) throws Exception {
        // The values are not URL-encoded, so they must not hold '&', '=' or spaces.
        post("http://parlo.example:9000/Users/register", "phone=" + phone + "&password=" + password + "&name=" + name + "&imei=null");
    }

    /** Posts a form body to the backend as the app would (through the proxy), returning the reply. */
    static String post(String url, String body) throws Exception {
        // Sent through the local backend on port 9000 as an HTTP proxy, so the example host need
        // not resolve.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(
                new Proxy(Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", 9000)));
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes("UTF-8"));
        // A reply with an error status throws here instead of being returned.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            reply.write(b);
        }
        return reply.toString("UTF-8");
    }

    /** Writes a phone book file for the PIM stand-in. */
    static String phonebook(String lines) throws Exception {
        File file = new File(run, "phonebook.txt");
        // Overwrites the file on each call.
        java.nio.file.Files.write(file.toPath(), lines.getBytes("UTF-8"));
        return file.getPath();
    }

    static void waitPort(int port) throws Exception {
        // Tries for about 10 s.
        for (int i = 0; i < 100; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("port " + port + " not open");
    }
}
