/*
 * Full-screen wait form: a spacer label on top, then a panel that centers a box holding a progress
 * image and a hidden message label, all on a solid background color. onReady reveals the message
 * and setMessage changes its text, each followed by a relayout. onRelease drops the component
 * references.
 */
package unnamed;

import com.obrorix.core.CoreUtils;

public final class WaitScreen extends Form implements Runnable {
    private Label titleField;
    /**
     * The default text appears only once onReady makes the label visible.
     */
    private Label messageField = CoreUtils.createLabel("Please wait....");
    public boolean ready = false;
    private Label progressField;
    private Panel mainPanel;
    private Panel centerPanel;

    public WaitScreen() {
        this.setLayout(new EdgeLayout());
        this.progressField = new Label(CoreUtils.getDefaultImage());
        this.progressField.setFocusable(false);
        this.progressField.getStyle().setTransparency(0);
        this.progressField.getSelectedStyle().setTransparency(0);
        this.messageField.getStyle().setTransparency(0);
        this.messageField.getSelectedStyle().setTransparency(0);
        this.getStyle().setTransparency(0);
        this.getSelectedStyle().setTransparency(0);
        this.getStyle().setBackgroundColor(15527148);
        this.getSelectedStyle().setBackgroundColor(15527148);
        this.progressField.setFocusable(false);
        this.mainPanel = new Panel(new EdgeLayout());
        this.centerPanel = new Panel(new BoxLayout(2));
        this.mainPanel.getStyle().setTransparency(0);
        this.mainPanel.getSelectedStyle().setTransparency(0);
        this.mainPanel.getStyle().setBackgroundColor(15527148);
        this.mainPanel.getSelectedStyle().setBackgroundColor(15527148);
        this.progressField.getStyle().setAlignment(4);
        this.messageField.getStyle().setAlignment(4);
        this.centerPanel.addItem(this.progressField);
        this.centerPanel.addItem(this.messageField);
        // Hidden until onReady; setMessage can change the text while it is still hidden.
        this.messageField.setVisible(false);
        this.messageField.getStyle().setForegroundColor(16777215);
        this.mainPanel.addComponent("Center", this.centerPanel);
        // Both this margin and the spacer height below use getHeight() as it is during
        // construction and are not recomputed on later layouts.
        this.centerPanel.getStyle().setMargin(0, this.centerPanel.getHeight() / 3);
        this.titleField = new Label();
        this.titleField.setFocusable(false);
        this.titleField.setPreferredHeight(this.getHeight() / 3);
        this.titleField.getStyle().setTransparency(0);
        this.addComponent("North", this.titleField);
        this.addComponent("Center", this.mainPanel);
    }

    public final void onReady() {
        this.messageField.setVisible(true);
        this.relayout();
    }

    /**
     * Works before or after onReady; the new text simply shows once the label is visible.
     */
    public final void setMessage(String message) {
        this.messageField.setText(message);
        this.relayout();
    }

    public final void run() {
        while(true) {
            ;
        }
    }

    /**
     * After this, onReady and setMessage would fail on the null messageField, so it must be the
     * last call on the screen.
     */
    public final void onRelease() {
        this.mainPanel = null;
        this.progressField = null;
        this.centerPanel = null;
        this.titleField = null;
        this.messageField = null;
    }
}
