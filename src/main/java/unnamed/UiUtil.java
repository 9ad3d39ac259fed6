package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import com.obrorix.core.CoreUtils;

/**
 * Shared UI helpers: theme, header background, labels, input styles, time stamps.
 */
public final class UiUtil {
    private static UiUtil instance;

    public static UiUtil getInstance() {
        // Built on the first call and reused after that.
        if (instance == null) {
            instance = new UiUtil();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get one.
     */
    private UiUtil() {
    }

    /**
     * Theme values for ThemeManager.setTheme; there are no theme resources, so every name gives
     * an empty set and the toolkit's defaults apply.
     */
    public Hashtable getThemeByName(String name) {
        // A fresh table on each call, so a caller that fills it changes no other caller's theme.
        return new Hashtable();
    }

    /**
     * Background image of the screen headers.
     */
    public static Image getTopBackground() throws IOException {
        return Image.createImage("/ui/topbg.png");
    }

    /**
     * Same label as CoreUtils.createLabel.
     */
    public static Label createLabel(String text) {
        return CoreUtils.createLabel(text);
    }

    public static Label createWaitLabel() {
        return createLabel("Loading...");
    }

    /**
     * Styles a text input like the CreateGroupScreen inputs.
     */
    public static void applyStyle(ComponentStyle style, boolean selected) {
        style.setBorder(Borders.createRounded(10, 10, false));
        style.setPadding(5, 5, 5, 5);
        style.setBackgroundColor(0xE5E6E7);
    }

    /**
     * The current time as HH:mm.
     */
    public static String currentTimeString() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // Pads each part to two digits. 9:05 gives "09:05", and 14:30 stays "14:30". HOUR_OF_DAY
        // runs from 0 to 23.
        return (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
    }

    /**
     * Progress image of the wait screen.
     */
    public static Image loadLoadingImage() throws IOException {
        return Image.createImage("/ui/loading.png");
    }

    /**
     * Header like MainMenuScreen's: the top background, a "GreenMenu" name on the left and a title.
     */
    static Panel createHeader(String name, String title) {
        Panel header = new Panel(new EdgeLayout());
        header.setFocusable(false);
        try {
            header.getStyle().setBackgroundImage(getTopBackground());
        } catch (IOException e) {
            // A missing background image is only printed, and the header is still built without
            // it.
            e.printStackTrace();
        }
        // Named nameLabel but built as a Button in the GreenMenu style. It is not focusable, so it
        // cannot be selected.
        Label nameLabel = new Button();
        nameLabel.setFocusable(false);
        nameLabel.setText(name);
        nameLabel.setStyleName("GreenMenu");
        nameLabel.getStyle().setForegroundColor(0xFFFFFF);
        nameLabel.getStyle().setPadding(3, 3, 5, 5);
        Label titleLabel = new Label(title);
        titleLabel.getStyle().setTransparency(0);
        titleLabel.setFocusable(false);
        header.addComponent("West", nameLabel);
        header.getStyle().setPadding(5, 5, 5, 5);
        header.addComponent("Center", titleLabel);
        return header;
    }

    /**
     * Replaces the panel's contents (an EdgeLayout panel) with a list of the items, or with the
     * empty text when there are none; returns the list, or null when it is empty.
     */
    static ItemList showList(Panel panel, Vector items, ListRenderer renderer, String emptyText) {
        // Cleared first, so a repeated call replaces the earlier list or empty label rather than
        // adding to it.
        panel.removeAll();
        // A null vector counts as empty.
        if (items == null || items.isEmpty()) {
            panel.addComponent("North", createLabel(emptyText));
            // Callers must check for null, because there is no list to select from.
            return null;
        }
        ItemList list = new ItemList(items);
        list.setRenderer(renderer);
        panel.addComponent("Center", list);
        return list;
    }
}
