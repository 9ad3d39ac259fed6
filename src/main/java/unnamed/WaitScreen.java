package unnamed;

import com.obrorix.core.CoreUtils;

/**
 * Full-screen wait view with a progress image and a message that stays hidden until onReady.
 */
public final class WaitScreen extends ff implements Runnable {
    private fj titleField;
    private fj messageField = CoreUtils.createLabel("Please wait....");
    public boolean ready = false;
    private fj progressField;
    private ey mainPanel;
    private ey centerPanel;

    public WaitScreen() {
        this.a(new gx());
        this.progressField = new fj(CoreUtils.getDefaultImage());
        this.progressField.b(false);
        this.progressField.a_12().g(0);
        this.progressField.d_5().g(0);
        this.messageField.a_12().g(0);
        this.messageField.d_5().g(0);
        this.a_12().g(0);
        this.d_5().g(0);
        this.a_12().a(15527148);
        this.d_5().a(15527148);
        this.progressField.b(false);
        this.mainPanel = new ey(new gx());
        this.centerPanel = new ey(new gy(2));
        this.mainPanel.a_12().g(0);
        this.mainPanel.d_5().g(0);
        this.mainPanel.a_12().a(15527148);
        this.mainPanel.d_5().a(15527148);
        this.progressField.a_12().b(4);
        this.messageField.a_12().b(4);
        this.centerPanel.d(this.progressField);
        this.centerPanel.d(this.messageField);
        // The message is hidden at first; onReady makes it visible.
        this.messageField.a(false);
        this.messageField.a_12().e(16777215);
        this.mainPanel.a((Object)"Center", (ew)this.centerPanel);
        // Top margin is one third of the centre panel height, pushing the content down.
        this.centerPanel.a_12().a(0, this.centerPanel.g() / 3);
        this.titleField = new fj();
        this.titleField.b(false);
        // The title spacer takes a third of the screen height.
        this.titleField.h(this.e_3() / 3);
        this.titleField.a_12().g(0);
        this.a((Object)"North", (ew)this.titleField);
        this.a((Object)"Center", (ew)this.mainPanel);
    }

    public final void onReady() {
        this.messageField.a(true);
        this.A();
    }

    public final void setMessage(String message) {
        this.messageField.a_10(message);
        this.A();
    }

    /**
     * Never returns; running this on a thread keeps that thread busy forever.
     */
    public final void run() {
        while(true) {
            ;
        }
    }

    /**
     * Drops the field references; the screen must not be shown or updated afterwards.
     */
    public final void onRelease() {
        this.mainPanel = null;
        this.progressField = null;
        this.centerPanel = null;
        this.titleField = null;
        this.messageField = null;
    }
}
