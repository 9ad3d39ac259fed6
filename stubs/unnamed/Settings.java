// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): the display and device queries.
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet's lcdui Display: which toolkit form is shown, the alert over it, device queries.
 */
public class Settings {
    private static final Settings instance = new Settings();
    private Display display;
    private Form current;
    /** The lcdui screen of the current form (the one to return to from an alert). */
    private Displayable screen;
    private Alert overlay;

    public static void init(MIDlet midlet) {
        instance.display = Display.getDisplay(midlet);
    }

    public static Settings getInstance() {
        return instance;
    }

    /**
     * Game action of the lcdui key codes: up 1, down 6, left 2, right 5, fire 8, else 0.
     */
    public int getGameAction(int keyCode) {
        // Only the key codes -1 to -5 are mapped here, while MIDP leaves key codes device-specific
        // and Canvas.getGameAction asks the device.
        switch (keyCode) {
            case -1: return javax.microedition.lcdui.Canvas.UP;
            case -2: return javax.microedition.lcdui.Canvas.DOWN;
            case -3: return javax.microedition.lcdui.Canvas.LEFT;
            case -4: return javax.microedition.lcdui.Canvas.RIGHT;
            case -5: return javax.microedition.lcdui.Canvas.FIRE;
            default: return 0;
        }
    }

    public int getWidth() {
        Displayable shown = display == null ? null : display.getCurrent();
        return shown == null ? 240 : shown.getWidth();
    }

    public int getHeight() {
        Displayable shown = display == null ? null : display.getCurrent();
        return shown == null ? 320 : shown.getHeight();
    }

    public Form getCurrentScreen() {
        return current;
    }

    public boolean hasTcp() {
        return true;
    }

    public boolean hasWifi() {
        return true;
    }

    public boolean hasBis() {
        return false;
    }

    public boolean hasMds() {
        return false;
    }

    public boolean hasFeature() {
        return false;
    }

    public void setFeatureEnabled(boolean enabled) {
    }

    public boolean isBusy() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isOverlayVisible() {
        return overlay != null;
    }

    /**
     * Closes the alert on screen; a waiting confirm is answered with cancel.
     */
    public void hideOverlay() {
        if (Alerts.pendingText() != null) {
            Alerts.answer(false);
        } else {
            closeOverlay(overlay);
        }
    }

    public boolean isConnected() {
        return true;
    }

    public void connect() {
    }

    synchronized void show(Form form, Displayable shown) {
        current = form;
        screen = shown;
        if (overlay == null && display != null) {
            display.setCurrent(shown);
        }
    }

    synchronized void showOverlay(Alert alert) {
        if (screen == null && display != null) {
            screen = display.getCurrent();
        }
        overlay = alert;
        if (display != null) {
            display.setCurrent(alert);
        }
    }

    /**
     * Goes back to the screen under the alert, if that alert is still the one on top.
     */
    synchronized void closeOverlay(Alert alert) {
        if (alert == null || alert != overlay) {
            return;
        }
        overlay = null;
        if (screen != null && display != null) {
            display.setCurrent(screen);
        }
    }

    /**
     * Reads back the shown text fields, then runs the listeners on a new thread.
     */
    static void fire(Vector listeners, final Object source) {
        Form shown = instance.current;
        if (shown != null) {
            shown.readBack();
        }
        final ActionListener[] targets;
        synchronized (listeners) {
            targets = new ActionListener[listeners.size()];
            listeners.copyInto(targets);
        }
        new Thread(new Runnable() {
            public void run() {
                CommandEvent event = new CommandEvent(source);
                for (int i = 0; i < targets.length; i++) {
                    targets[i].onAction(event);
                }
            }
        }).start();
    }
}
