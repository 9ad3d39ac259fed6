package unnamed;

import java.io.IOException;

/**
 * Splash screen with a background image, a centred icon and a footer label.
 */
public final class SplashScreen extends BaseActionScreen {
    private fh background = null;
    private fj footerLabel = null;
    private fj iconLabel = null;

    public SplashScreen() {
        this.a(new gx());

        try {
            // keeps the IOException handler valid for the image loader
            if (false) {
                throw (IOException) null;
            }
            // If the image fails to load, the trace is printed and the screen shows without a
            // background.
            this.background = fh.a("/ui/splashbg.jpg");
            this.a_12().a(this.background);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.iconLabel = new fj();

        try {
            if (false) {
                throw (IOException) null;
            }
            this.iconLabel.c(fh.a("/ui/splashicon.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.iconLabel.a_12().g(0);
        this.iconLabel.b(false);
        this.iconLabel.a_12().b(4);
        this.footerLabel = UiUtil.createLabel("(c) 2011. Acme Studio Co");
        this.footerLabel.a_12().e(15066855);
        this.footerLabel.a_12().a(fe.a(0, 0, 8));
        this.footerLabel.a_12().b(4);
        this.a((Object)"South", (ew)this.footerLabel);
        this.a((Object)"Center", (ew)this.iconLabel);
    }

    /**
     * Drops the background reference so its memory can be reclaimed once the splash is gone.
     */
    public final void releaseBackground() {
        this.background = null;
        System.gc();
    }
}
