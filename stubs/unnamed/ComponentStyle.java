// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): style of a component.
package unnamed;

/**
 * Colours, padding, font and border of a component; the stand-in ignores them.
 */
public class ComponentStyle {
    public void setBackgroundColor(int color) {
    }

    public void setForegroundColor(int color) {
    }

    public void setTransparency(int alpha) {
    }

    public void setBackgroundImage(Image image) {
    }

    public void setPadding(int top, int bottom, int left, int right) {
    }

    public void setMargin(int side, int gap) {
    }

    public void setFont(Font font) {
    }

    public void setBorder(Borders border) {
    }

    public void setAlignment(int align) {
    }
}
