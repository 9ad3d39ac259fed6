// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): multi-line text area.
package unnamed;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Text that is shown as an lcdui TextField while editable, else as read-only StringItem text.
 */
public class MultiLineInput extends Component {
    String text = "";
    boolean editable = true;
    String hint;
    int maxSize = 500;
    /** The TextField or StringItem showing this input on the last shown form, or null. */
    Item item;

    public MultiLineInput() {
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        if (item instanceof TextField) {
            TextField field = (TextField) item;
            if (this.text.length() > field.getMaxSize()) {
                field.setMaxSize(this.text.length());
            }
            field.setString(this.text);
        } else if (item instanceof StringItem) {
            ((StringItem) item).setText(this.text);
        }
    }

    public String getText() {
        return text;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setAutoGrow(boolean autoGrow) {
    }

    /**
     * The hint becomes the TextField label.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setRows(int rows) {
    }

    public void addActionListener(ActionListener listener) {
    }
}
