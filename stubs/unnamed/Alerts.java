// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): message and confirm dialogs.
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * lcdui alerts over the current screen; each also prints "[ALERT] title: text".
 */
public class Alerts {
    /** State of the confirm waiting (0 open, 1 ok, 2 cancel), or null. */
    private static int[] pending;
    private static String pendingText;

    /**
     * Shows title/text with ok and cancel and blocks until one is chosen; true for ok.
     */
    public static boolean confirm(String title, String text, String ok, String cancel) {
        System.out.println("[ALERT] " + title + ": " + text);
        Alert alert = new Alert(title, text, null, null);
        alert.setTimeout(Alert.FOREVER);
        final javax.microedition.lcdui.Command yes = new javax.microedition.lcdui.Command(ok, javax.microedition.lcdui.Command.OK, 1);
        alert.addCommand(yes);
        alert.addCommand(new javax.microedition.lcdui.Command(cancel, javax.microedition.lcdui.Command.CANCEL, 2));
        alert.setCommandListener(new CommandListener() {
            public void commandAction(javax.microedition.lcdui.Command key, Displayable d) {
                answer(key == yes);
            }
        });
        int[] state = new int[1];
        synchronized (Alerts.class) {
            while (pending != null) {
                waitForAnswer();
            }
            pending = state;
            pendingText = text == null ? "" : text;
            Settings.getInstance().showOverlay(alert);
            while (state[0] == 0) {
                waitForAnswer();
            }
        }
        Settings.getInstance().closeOverlay(alert);
        return state[0] == 1;
    }

    /**
     * Chooses ok (true) or cancel for the confirm that is waiting; nothing when none is.
     */
    public static synchronized void answer(boolean ok) {
        if (pending != null) {
            pending[0] = ok ? 1 : 2;
            pending = null;
            pendingText = null;
            Alerts.class.notifyAll();
        }
    }

    /**
     * Text of the confirm waiting, or null.
     */
    public static synchronized String pendingText() {
        return pendingText;
    }

    public static void setAlignment(String position) {
    }

    public static void setStyle(int type) {
    }

    /**
     * Shows a timed alert and returns at once; while a confirm waits it is only printed.
     */
    public static void show(String title, String text, Command defaultCmd, Command[] cmds, int type,
            Image icon, int timeoutMs, Transitions transition) {
        System.out.println("[ALERT] " + title + ": " + text);
        if (pendingText() != null) {
            return;
        }
        final Alert alert = new Alert(title, text, null, null);
        alert.setTimeout(timeoutMs > 0 ? timeoutMs : Alert.FOREVER);
        alert.setCommandListener(new CommandListener() {
            public void commandAction(javax.microedition.lcdui.Command key, Displayable d) {
                Settings.getInstance().closeOverlay(alert);
            }
        });
        Settings.getInstance().showOverlay(alert);
    }

    private static void waitForAnswer() {
        try {
            Alerts.class.wait();
        } catch (InterruptedException e) {
        }
    }
}
