// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): base of all widgets.
package unnamed;

/**
 * Base widget: styles, visibility and focus kept as values, and the parent panel.
 */
public class Component {
    /** The component that asked for focus last. */
    private static Component focused;

    private final ComponentStyle style = new ComponentStyle();
    private final ComponentStyle selectedStyle = new ComponentStyle();
    private final ComponentStyle pressedStyle = new ComponentStyle();
    private boolean visible = true;
    private int preferredHeight;
    /** The panel this component was added to, or null. */
    Panel parent;

    public ComponentStyle getStyle() {
        return style;
    }

    public ComponentStyle getSelectedStyle() {
        return selectedStyle;
    }

    public ComponentStyle getPressedStyle() {
        return pressedStyle;
    }

    public void setFocusable(boolean focusable) {
    }

    /**
     * An invisible component is left out when its form is shown.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setStyleName(String name) {
    }

    public void requestFocus() {
        focused = this;
    }

    public boolean hasFocus() {
        return focused == this;
    }

    public int getHeight() {
        return preferredHeight;
    }

    public void setPreferredHeight(int height) {
        this.preferredHeight = height;
    }

    public void addFocusListener(FocusListener listener) {
    }
}
