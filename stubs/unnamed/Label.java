// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): text label.
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * A line of text (and an icon, kept but not shown); shown as an lcdui StringItem.
 */
public class Label extends Component {
    private String text;
    private Image icon;
    /** The StringItem (a button's ChoiceGroup) showing this label on the last shown form, or null. */
    Item item;

    public Label() {
        this("");
    }

    public Label(String text) {
        this.text = text;
    }

    public Label(Image icon) {
        this("");
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
        if (item instanceof StringItem) {
            ((StringItem) item).setText(text);
        } else if (item != null) {
            ((ChoiceGroup) item).set(0, text, null);
        }
    }

    public String getText() {
        return text;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public boolean shouldScroll() {
        return false;
    }

    public void startScrolling() {
    }

    public void setEndsWithDots(boolean dots) {
    }

    public void setAlignment(int align) {
    }
}
