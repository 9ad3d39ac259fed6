package unnamed;

import com.obrorix.core.ContactStore;
import com.obrorix.core.XmppService;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base of the three chat screens: the header with the talk, contacts and messages buttons and
 * their badges, the panel showing one session, the input field with the send button. All chat
 * sessions live in one table keyed by the target's username, shared by the three screens.
 */
public abstract class ChatScreen extends BaseScreen {
    /**
     * Action codes for ChatAction. BACK falls to the switch's default branch, so any unlisted code
     * also opens the settings screen.
     */
    private static final int TALK = 0, MESSAGES = 1, SEND = 2, CLOSE = 3, BACK = 4;

    /** username of the target -> ChatSession */
    private static final Hashtable sessions = new Hashtable();
    /**
     * Each screen is created by its getter on first request. current is set by display().
     */
    private static ChatScreen facebookScreen, groupScreen, streetScreen, current;

    public TextInput inputField;
    protected Button talkButton, contactsButton, msgButton, sendButton, backButton;
    public Label msgBadge;
    protected Label chatLabel, friendsLabel, unreadBadge, iconLabel, statusLabel;
    protected Panel sessionPanel, topPanel;

    protected ChatScreen() {
        this.backButton = button("Back", BACK);
        this.chatLabel = new Label("");
        this.iconLabel = new Label("");
        this.friendsLabel = new Label("");
        this.talkButton = button("Talk", TALK);
        // Uses the TALK action, so Contacts does the same as the Talk button: it calls refresh().
        this.contactsButton = button("Contacts", TALK);
        this.unreadBadge = new Label("");
        this.msgButton = button("Messages", MESSAGES);
        // The table is static, so a new screen's badge starts with the unread total of sessions
        // already open.
        this.msgBadge = new Label(countUnread() + "");
        this.statusLabel = new Label("");
        this.inputField = new TextInput();
        this.sendButton = button("Send", SEND);

        Panel header = new Panel(new EdgeLayout());
        header.addComponent("West", this.backButton);
        header.addComponent("Center", this.chatLabel);
        header.addComponent("East", this.iconLabel);
        header.addComponent("South", this.friendsLabel);
        Panel buttons = new Panel(new EdgeLayout());
        buttons.addComponent("West", this.talkButton);
        buttons.addComponent("Center", badged(this.contactsButton, this.unreadBadge));
        buttons.addComponent("East", badged(this.msgButton, this.msgBadge));
        buttons.addComponent("South", this.statusLabel);
        this.topPanel = new Panel(new BoxLayout(2));
        this.topPanel.addItem(header);
        this.topPanel.addItem(buttons);

        this.sessionPanel = new Panel(new BoxLayout(2));
        Panel bottom = new Panel(new EdgeLayout());
        bottom.addComponent("Center", this.inputField);
        bottom.addComponent("East", this.sendButton);

        this.setLayout(new EdgeLayout());
        this.addComponent("North", this.topPanel);
        this.addComponent("Center", this.sessionPanel);
        this.addComponent("South", bottom);
        this.addCommand(new ChatAction(this, CLOSE, "Close Chat"));
    }

    private Button button(String text, int action) {
        Button button = new Button(text);
        button.addActionListener(new ChatAction(this, action, text));
        return button;
    }

    private static Panel badged(Button button, Label badge) {
        Panel panel = new Panel(new EdgeLayout());
        panel.addComponent("Center", button);
        panel.addComponent("East", badge);
        return panel;
    }

    /**
     * The chat screen on display is the current one (the chat list's Back returns to it).
     */
    public void display() {
        // Set before super.display(), so current already names this screen while it is being
        // shown.
        setCurrent(this);
        super.display();
    }

    public abstract void onCloseRequested();

    public abstract void onSend();

    /**
     * Lets the user pick whom to talk to.
     */
    public abstract void refresh();

    public abstract void showSession(ChatSession session);

    /**
     * Switches to the session of the given username.
     */
    public abstract void showMessage(String username);

    /**
     * Returns the session of the contact, creating and adding it when there is none.
     */
    public abstract ChatSession openSession(UserContact contact);

    /**
     * A member joined or left the room whose session has the given username.
     */
    public abstract void onMembershipChanged(String sessionId, UserContact member, boolean joined, Presence presence);

    /**
     * Opens the street room with the profile the user joined it with.
     */
    public abstract void openRoom(RoomInfo roomInfo, RoomEntry room);

    public abstract ChatSession getActiveChat();

    /**
     * Drops references only; the widgets stay in the layout. The screen must not be used
     * afterwards, since updateBadges reads msgBadge of every screen built.
     */
    public void clearFields() {
        this.inputField = null;
        this.talkButton = null;
        this.contactsButton = null;
        this.msgButton = null;
        this.sendButton = null;
        this.backButton = null;
        this.chatLabel = null;
        this.friendsLabel = null;
        this.msgBadge = null;
        this.unreadBadge = null;
        this.iconLabel = null;
        this.statusLabel = null;
        this.sessionPanel = null;
        this.topPanel = null;
    }

    /**
     * Returns the live table, so changes made through it affect all three screens.
     */
    public static Hashtable getSessions() {
        return sessions;
    }

    /**
     * The Facebook chat screen.
     */
    public static ChatScreen getPrimaryScreen() {
        if (facebookScreen == null) {
            facebookScreen = new FacebookChatScreen();
        }
        return facebookScreen;
    }

    /**
     * The screen of group rooms and one-to-one chats.
     */
    public static ChatScreen getSessionScreen() {
        if (groupScreen == null) {
            groupScreen = new GroupChatScreen();
        }
        return groupScreen;
    }

    /**
     * The street chat screen; it also takes the room presences.
     */
    public static ChatScreen getStreetScreen() {
        if (streetScreen == null) {
            streetScreen = new StreetRoomScreen();
        }
        return streetScreen;
    }

    /**
     * The screen that shows sessions whose target has the given class.
     */
    public static ChatScreen forClass(Class targetClass) {
        // Checked in this order, subclasses included: Facebook contacts, then room entries.
        // Anything else, ConferenceContact among them, goes to the session screen.
        if (FacebookContact.class.isAssignableFrom(targetClass)) {
            return getPrimaryScreen();
        }
        if (RoomEntry.class.isAssignableFrom(targetClass)) {
            return getStreetScreen();
        }
        return getSessionScreen();
    }

    /**
     * The chat screen shown last, or null before any was shown.
     */
    public static ChatScreen getCurrent() {
        return current;
    }

    public static void setCurrent(ChatScreen screen) {
        current = screen;
    }

    /**
     * Null for an unknown username; a null username throws, because Hashtable takes no null keys.
     */
    public static ChatSession findSession(String username) {
        return (ChatSession) sessions.get(username);
    }

    /**
     * The first session whose target is of the given class, or null.
     */
    public ChatSession findSessionByClass(Class targetClass) {
        // Hashtable order is unspecified, so with several matching sessions any one of them may be
        // returned.
        Enumeration e = sessions.elements();
        while (e.hasMoreElements()) {
            ChatSession session = (ChatSession) e.nextElement();
            if (targetClass.isInstance(session.getTarget())) {
                return session;
            }
        }
        return null;
    }

    public void addSession(ChatSession session) {
        // Keyed by the target's username. A second session for the same username replaces the
        // first in the table.
        sessions.put(session.getTarget().username, session);
    }

    public void removeSession(String username) {
        sessions.remove(username);
    }

    /**
     * The unread messages of all sessions.
     */
    public static int countUnread() {
        // Summed afresh on every call, so the total is right as soon as a session is cleared or
        // removed.
        int total = 0;
        Enumeration e = sessions.elements();
        while (e.hasMoreElements()) {
            total += ((ChatSession) e.nextElement()).getUnreadCount();
        }
        return total;
    }

    /**
     * Does nothing: the total (countUnread) is the sum of the sessions' counts, so it goes down
     * when the callers clear the session's count or remove the session right after this call.
     */
    public static void decrementUnread(int count) {
    }

    /**
     * Closes every session and empties the table (after a reconnect).
     */
    public static void closeAllSessions() {
        // Closes every session first and clears the table afterwards, so the table is not changed
        // while it is enumerated.
        Enumeration e = sessions.elements();
        while (e.hasMoreElements()) {
            ((ChatSession) e.nextElement()).close();
        }
        sessions.clear();
        // The table is empty now, so every badge shows 0.
        updateBadges();
    }

    /**
     * An incoming message that is not a relay command. A message without a body is dropped. A
     * groupchat message from room@conference.../nick goes to the session of the room (the room's
     * echo of the user's own message aside); a chat message from user@host/... goes to that user's
     * session, which is opened on the session screen when there is none.
     */
    public static void receiveMessage(XmlElement stanza) {
        try {
            // The cast throws for a stanza that is not a Message. The catch at the end drops such
            // a stanza silently.
            String body = ((Message) stanza).getBody();
            if (body == null || body.length() == 0) {
                return;
            }
            JabberId from = new JabberId(stanza.getAttribute("from"));
            String type = stanza.getAttribute("type");
            // Looked up by the sender's node: the room's node for groupchat, the user's node for
            // chat.
            ChatSession session = findSession(from.getUser());
            UserContact sender;
            if ("groupchat".equals(type)) {
                String nick = from.getResource();
                // Groupchat never opens a session. Messages for a room without a session, or
                // without a nick, are dropped.
                if (session == null || nick == null) {
                    return;
                }
                UserContact room = session.getTarget();
                if (room instanceof RoomEntry) {
                    // A street room is joined with the nick roomInfo.roomName (ChatSession.joinRoom);
                    // the session shows the sender as a RoomEntry whose roomInfo.roomName is the nick.
                    if (nick.equals(((RoomEntry) room).roomInfo.roomName)) {
                        return;
                    }
                    // A sender built for display only; it is not added to any store.
                    RoomInfo info = new RoomInfo();
                    info.roomName = nick;
                    RoomEntry entry = new RoomEntry(info, nick, "");
                    entry.roomInfo = info;
                    sender = entry;
                } else {
                    // In other rooms, the user's own echo is the one whose nick equals the local
                    // user's node.
                    if (nick.equals(XmppService.localJid.getUser())) {
                        return;
                    }
                    // A known contact keeps its stored name; an unknown nick is passed as both
                    // constructor values.
                    sender = ContactStore.getInstance().get(nick);
                    if (sender == null) {
                        sender = new UserContact(nick, nick);
                    }
                }
            } else if ("error".equals(type)) {
                return;
            } else {
                // A chat from someone without a session opens one on the session screen.
                if (session == null) {
                    UserContact contact = ContactStore.getInstance().get(from.getUser());
                    if (contact == null) {
                        contact = new UserContact(from.getUser(), from.getUser());
                    }
                    session = getSessionScreen().openSession(contact);
                }
                // In a one-to-one chat the sender is the session's target, whatever resource the
                // message came from.
                sender = session.getTarget();
            }
            session.relayMessage(body, sender, UiUtil.currentTimeString());

            // As for Facebook messages (XmppService): shown at once when the screen has no active
            // chat; unread unless it is the active chat of the screen on display.
            ChatScreen screen = forClass(session.getTarget().getClass());
            if (screen.getActiveChat() == null) {
                screen.showSession(session);
            }
            if (Settings.getInstance().getCurrentScreen() != screen || screen.getActiveChat() != session) {
                session.incrementUnread();
            }
            updateBadges();
            screen.relayout();
        } catch (Exception e) {
        }
    }

    /**
     * Every chat screen built so far shows the unread total.
     */
    private static void updateBadges() {
        // Screens not built yet are null and skipped. countUnread is summed again for each screen.
        ChatScreen[] screens = { facebookScreen, groupScreen, streetScreen };
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                screens[i].msgBadge.setText(countUnread() + "");
            }
        }
    }

    /**
     * What the chat screen's buttons and its Close Chat command do.
     */
    private static final class ChatAction extends Command {
        private final ChatScreen screen;
        private final int action;

        ChatAction(ChatScreen screen, int action, String label) {
            super(label);
            this.screen = screen;
            this.action = action;
        }

        public final void onAction(CommandEvent event) {
            // TALK serves both the Talk and the Contacts buttons. MESSAGES prepares and shows the
            // chat list before loading its sessions.
            switch (this.action) {
                case TALK:
                    this.screen.refresh();
                    break;
                case MESSAGES:
                    ChatListScreen.getInstance().prepare();
                    ChatListScreen.getInstance().display();
                    ChatListScreen.getInstance().loadSessions();
                    break;
                case SEND:
                    this.screen.onSend();
                    break;
                case CLOSE:
                    this.screen.onCloseRequested();
                    break;
                default:
                    // Reached by BACK and by any other code.
                    AppController.getInstance().getSettings().showReplaceTransition();
                    AppController.getInstance().getSettings().display();
                    break;
            }
        }
    }
}
