package unnamed;

/**
 * Shows a chat session in the chat list as its target's name and, when there are any, its unread
 * messages, e.g. "Kofi (2)".
 */
public final class SessionRenderer implements ListRenderer {

    public Component getCellRendererComponent(Component list, Object value, int index, boolean isSelected) {
        ChatSession session = (ChatSession) value;
        UserContact target = session.getTarget();
        // Room sessions show the spot's roomName; all others show the contact's name.
        String text = target instanceof RoomEntry ? ((RoomEntry) target).roomName : target.name;
        // With no unread messages the name is shown alone.
        if (session.getUnreadCount() > 0) {
            text = text + " (" + session.getUnreadCount() + ")";
        }
        return new Label(text);
    }
}
