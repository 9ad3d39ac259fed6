// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): images.
package unnamed;

import java.io.IOException;

/**
 * Wraps an lcdui image loaded from a resource path.
 */
public class Image {
    final javax.microedition.lcdui.Image image;

    private Image(javax.microedition.lcdui.Image image) {
        this.image = image;
    }

    /**
     * Loads the resource; IOException when it is missing.
     */
    public static Image createImage(String path) throws IOException {
        return new Image(javax.microedition.lcdui.Image.createImage(path));
    }
}
