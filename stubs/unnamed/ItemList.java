// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): list of entries.
package unnamed;

import java.util.Vector;

/**
 * A list over a Vector; each entry is shown as the text of the renderer's component.
 */
public class ItemList extends Component {
    private final Vector items;
    private final Vector listeners = new Vector();
    private ListRenderer renderer;
    private int selected;

    public ItemList(Vector items) {
        this.items = items;
    }

    public void setRenderer(ListRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * The entry chosen last (first entry at start), or null when the list is empty.
     */
    public Object getSelectedItem() {
        return selected >= 0 && selected < items.size() ? items.elementAt(selected) : null;
    }

    public void setSelectedIndex(int index) {
        this.selected = index;
    }

    public void setSmoothScrolling(boolean smooth) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setFixedSelection(int mode) {
    }

    public void setItemGap(int gap) {
    }

    public void addActionListener(ActionListener listener) {
        listeners.addElement(listener);
    }

    /**
     * What choosing entry index does: selects it and runs the listeners on a new thread.
     */
    public void select(int index) {
        this.selected = index;
        Settings.fire(listeners, this);
    }

    int entryCount() {
        return items.size();
    }

    String entryText(int index) {
        Object value = items.elementAt(index);
        Component shown = renderer == null ? null
                : renderer.getCellRendererComponent(this, value, index, index == selected);
        return shown == null ? String.valueOf(value) : Form.textOf(shown);
    }
}
