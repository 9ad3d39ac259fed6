/*
 * Read-only, auto-growing text bubble for one chat message. The fromMe flag picks the style name,
 * the alignment value and the first margin argument (3 versus 1). Font, padding and the second
 * margin argument are the same for both.
 */
package unnamed;

public final class ChatMenuItem extends MultiLineInput {
    public ChatMenuItem(boolean fromMe, String text) {
        this.setStyleName(fromMe?"ChatMe":"ChatFrnd");
        this.setFocusable(false);
        this.setEditable(false);
        this.getStyle().setTransparency(0);
        this.setAutoGrow(true);
        this.getStyle().setAlignment(fromMe?3:1);
        this.setText(text);
        this.getStyle().setFont(Font.createSystemFont(0, 0, 8));
        this.getStyle().setPadding(5, 5, 5, 5);
        if(!fromMe) {
            this.getStyle().setMargin(1, 15);
        } else {
            this.getStyle().setMargin(3, 15);
        }

    }
}
