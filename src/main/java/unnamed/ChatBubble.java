package unnamed;

/**
 * One sender's run of messages in a chat session: a header with the sender's name and the time,
 * then one ChatMenuItem per message.
 */
public final class ChatBubble extends Panel {
    /** unique ID of the sender; ChatSession merges a message into the bubble of the same sender */
    public String sender;
    private final boolean isLocal;

    public ChatBubble(String message, String sender, String senderName, boolean isLocal, String time) {
        super(new BoxLayout(2));
        this.sender = sender;
        this.isLocal = isLocal;
        // With a null time the header is the sender's name alone.
        Label header = new Label(time == null ? senderName : senderName + " " + time);
        header.setFocusable(false);
        this.addItem(header);
        this.appendMessage(message);
    }

    public final void appendMessage(String message) {
        this.addItem(new ChatMenuItem(this.isLocal, message));
    }

    /**
     * The messages, one a line (the header left out).
     */
    public final String getText() {
        StringBuffer text = new StringBuffer();
        // Starts at 1 to skip the header label at index 0. Every later component is cast to
        // ChatMenuItem.
        for (int i = 1; i < this.getComponentCount(); i++) {
            if (i > 1) {
                text.append("\n");
            }
            text.append(((ChatMenuItem) this.getComponentAt(i)).getText());
        }
        return text.toString();
    }

    /**
     * Removes the header too, so getText afterwards returns "".
     */
    public final void clear() {
        this.removeAll();
    }
}
