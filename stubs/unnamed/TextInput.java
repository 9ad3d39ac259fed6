// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): single-line text field.
package unnamed;

/**
 * An editable input with a maximum length.
 */
public class TextInput extends MultiLineInput {
    private static boolean defaultMode;

    public TextInput() {
    }

    public void setMaxSize(int size) {
        this.maxSize = size;
    }

    public static void setDefaultMode(boolean mode) {
        defaultMode = mode;
    }
}
