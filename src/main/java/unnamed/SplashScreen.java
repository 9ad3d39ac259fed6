/*
 * Splash form with a background image loaded from a resource, a centered icon label and a footer
 * text label at the bottom. A failure to load either image is only printed, and that image is left
 * off. releaseBackground drops the screen's own reference to the background image and requests
 * garbage collection.
 */
package unnamed;

import java.io.IOException;

public final class SplashScreen extends BaseActionScreen {
    private Image background = null;
    private Label footerLabel = null;
    private Label iconLabel = null;

    public SplashScreen() {
        this.setLayout(new EdgeLayout());

        try {
            // keeps the IOException handler valid for the image loader
            if (false) {
                throw (IOException) null;
            }
            // The image is also handed to the form's style below, so the field is not the only
            // reference to it.
            this.background = Image.createImage("/ui/splashbg.jpg");
            this.getStyle().setBackgroundImage(this.background);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.iconLabel = new Label();

        try {
            // Same guard as above, for the icon; a missing icon leaves the label without one.
            if (false) {
                throw (IOException) null;
            }
            this.iconLabel.setIcon(Image.createImage("/ui/splashicon.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.iconLabel.getStyle().setTransparency(0);
        this.iconLabel.setFocusable(false);
        this.iconLabel.getStyle().setAlignment(4);
        // The footer gets its own color, small system font and alignment on top of UiUtil's label
        // defaults.
        this.footerLabel = UiUtil.createLabel("(c) 2011. Acme Studio Co");
        this.footerLabel.getStyle().setForegroundColor(15066855);
        this.footerLabel.getStyle().setFont(Font.createSystemFont(0, 0, 8));
        this.footerLabel.getStyle().setAlignment(4);
        this.addComponent("South", this.footerLabel);
        this.addComponent("Center", this.iconLabel);
    }

    /**
     * Only the field is cleared; the style keeps whatever image it was given.
     */
    public final void releaseBackground() {
        this.background = null;
        System.gc();
    }
}
