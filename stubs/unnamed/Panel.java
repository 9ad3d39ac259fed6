// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): container of components.
package unnamed;

import java.util.Vector;

/**
 * Holds child components in the order they were added; the layout is not used.
 */
public class Panel extends Component {
    private final Vector children = new Vector();

    public Panel() {
    }

    public Panel(EdgeLayout layout) {
    }

    public Panel(BoxLayout layout) {
    }

    /**
     * Adds a child; the constraint ("North", "Center", ...) is ignored.
     */
    public void addComponent(Object constraint, Component component) {
        addItem(component);
    }

    public void addItem(Component component) {
        if (component.parent != null) {
            component.parent.children.removeElement(component);
        }
        component.parent = this;
        children.addElement(component);
    }

    public void removeAll() {
        synchronized (children) {
            for (int i = 0; i < children.size(); i++) {
                ((Component) children.elementAt(i)).parent = null;
            }
            children.removeAllElements();
        }
    }

    /**
     * Re-shows this panel's form if that form is the one on display.
     */
    public void relayout() {
        Component top = this;
        while (top.parent != null) {
            top = top.parent;
        }
        if (top instanceof Form && top == Settings.getInstance().getCurrentScreen()) {
            ((Form) top).display();
        }
    }

    public void setLayout(EdgeLayout layout) {
    }

    public void setLayout(BoxLayout layout) {
    }

    public void setScrollableX(boolean scrollable) {
    }

    public void setScrollableY(boolean scrollable) {
    }

    public int getComponentCount() {
        return children.size();
    }

    public Component getComponentAt(int index) {
        return (Component) children.elementAt(index);
    }

    /**
     * The children at this moment, safe against changes from other threads.
     */
    Component[] snapshot() {
        synchronized (children) {
            Component[] copy = new Component[children.size()];
            children.copyInto(copy);
            return copy;
        }
    }
}
