// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): panel of entries from a ListModel.
package unnamed;

import java.util.Vector;

/**
 * A list over a ListModel; each entry is shown as the text of the renderer's component.
 */
public class MenuList extends Panel {
    private final ListModel model;
    private final Vector listeners = new Vector();
    private CellRenderer renderer;
    private int selected;

    public MenuList(ListModel model) {
        this.model = model;
    }

    public void setRenderer(CellRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * The entry chosen last (first entry at start), or null when the list is empty.
     */
    public Object getSelectedItem() {
        return selected >= 0 && selected < model.getSize() ? model.getItemAt(selected) : null;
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
        return model.getSize();
    }

    String entryText(int index) {
        Object value = model.getItemAt(index);
        Component shown = renderer == null ? null
                : renderer.getCellRendererComponent(this, value, index, index == selected);
        return shown == null ? String.valueOf(value) : Form.textOf(shown);
    }
}
