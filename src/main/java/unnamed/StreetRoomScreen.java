/*
 * Chat screen for street and room chat, built on ChatScreen's shared session table. It hides the
 * contacts button and unread badge and adds a Room Lists command. It keeps one activeChat, which
 * showSession and showMessage swap into sessionPanel. Sessions are created or reused by username
 * through openSession, which show (starting an on-the-fly conference from a passed contact) and
 * openRoom both call. Closing the active chat removes it and falls back to a session found for the
 * RoomEntry class; refreshStatus does the same fallback or resets the labels when none is left.
 */
package unnamed;

import com.obrorix.core.ContactSync;
import com.obrorix.core.ServerApi;
import com.obrorix.core.XmppService;
import java.util.Vector;

public final class StreetRoomScreen extends ChatScreen {
    private Command roomListCommand;
    private ChatSession activeChat = null;
    private static Class roomEntryClass;

    /**
     * Shortens text for a label. If a space appears after position 0, only the part before the
     * first space is kept; in either case, anything longer than 8 characters is cut to 8 and "..."
     * is appended. Example: "street corner" gives "street", and "neighbourhood" gives
     * "neighbou...". A space at index 0 does not count, so " ab cd" is treated as having no space
     * and returned whole. Null text throws.
     */
    public static String abbreviate(String text) {
        short maxLength = 8;
        boolean hasSpace;
        if((hasSpace = (text.indexOf(" ") > 0)) == true) {
            String nick;
            if((nick = text.substring(0, text.indexOf(" "))).length() > maxLength) {
                nick = nick.substring(0, maxLength) + "...";
            }

            return nick;
        } else {
            if(text.length() > maxLength) {
                text = text.substring(0, maxLength) + "...";
            }

            return text;
        }
    }

    /**
     * Runs after the base key handling, so the focus checks see any change it made.
     */
    public final void handleKey(int keyCode) {
        super.handleKey(keyCode);
        if(!this.contactsButton.hasFocus() && !this.msgButton.hasFocus() && !this.talkButton.hasFocus()) {
            // Game action 8 moves focus to the input field when none of the three buttons has
            // focus.
            if(Settings.getInstance().getGameAction(keyCode) == 8) {
                this.inputField.requestFocus();
            }
        }

        // Game action 2 moves to the talk button only when no button has focus and the input is
        // both unfocused and blank after trimming.
        if(Settings.getInstance().getGameAction(keyCode) == 2 && !this.inputField.hasFocus() && this.inputField.getText().trim().length() <= 0 && !this.talkButton.hasFocus() && !this.contactsButton.hasFocus() && !this.msgButton.hasFocus()) {
            this.talkButton.requestFocus();
        }

        // Game action 5 moves to the talk button when no button has focus and the input is either
        // unfocused or blank.
        if(Settings.getInstance().getGameAction(keyCode) == 5 && (!this.inputField.hasFocus() || this.inputField.getText().trim().length() == 0) && !this.talkButton.hasFocus() && !this.contactsButton.hasFocus() && !this.msgButton.hasFocus()) {
            this.talkButton.requestFocus();
        }

    }

    /**
     * A missing icon image is silently ignored.
     */
    public StreetRoomScreen() {
        try {
            this.iconLabel.setIcon(Image.createImage("/ui/streeticon.png"));
        } catch (Exception e) {
            ;
        }

        // These controls come from ChatScreen and are hidden for this screen.
        this.contactsButton.setVisible(false);
        this.unreadBadge.setVisible(false);
        this.roomListCommand = new OpenRoomListCommand(this, "Room Lists");
        this.addCommand(this.roomListCommand);
    }

    /**
     * Does nothing without an active chat or when the user answers No. Otherwise it removes the
     * session by its target's username, subtracts its unread count from the total, and closes it.
     * It then tries to show a session found for the RoomEntry class, and finally refreshes the
     * badge and labels.
     */
    public final void onCloseRequested() {
        if(this.activeChat != null) {
            ContactSync.getInstance();
            if(!ContactSync.showConfirmDialog("Are you sure you want to close current chat?", "Close Chat", "Yes", "No")) {
                return;
            }

            try {
                this.removeSession(this.activeChat.getTarget().username);
                // The count is read from the activeChat object still held here, after its removal
                // from the table.
                decrementUnread(this.activeChat.getUnreadCount());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even if the removal above threw, since that catch only prints.
            this.activeChat.close();
            this.activeChat = null;

            try {
                // The class literal is cached in the static field on first use and reused
                // afterwards.
                Class roomClass = roomEntryClass == null?(roomEntryClass = RoomEntry.class):roomEntryClass;
                this.activeChat = this.findSessionByClass(roomClass);
                if(this.activeChat != null) {
                    this.showSession(this.activeChat);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // refreshStatus resets the labels if no fallback session was found.
            this.msgBadge.setText(countUnread() + "");
            this.refreshStatus();
            this.relayout();
        }
    }

    /**
     * Acts only when no chat is active. It first tries to adopt a session found for the RoomEntry
     * class from a non-empty table; if none results, it shows "Street Chat", an empty friends
     * label and the unread total.
     */
    private void refreshStatus() {
        if(this.activeChat == null) {
            if(getSessions() != null && !getSessions().isEmpty()) {
                try {
                    Class roomClass = roomEntryClass == null?(roomEntryClass = RoomEntry.class):roomEntryClass;
                    this.activeChat = this.findSessionByClass(roomClass);
                    // If the lookup returns null, showSession sets activeChat to null and then
                    // throws; the catch swallows that, so the reset branch below runs. On success,
                    // showSession calls back into this method, which returns at once because
                    // activeChat is now set.
                    this.showSession(this.activeChat);
                } catch (Exception e) {
                    ;
                }
            }

            if(this.activeChat == null) {
                this.chatLabel.setText("Street Chat");
                this.friendsLabel.setText("");
                this.msgBadge.setText(countUnread() + "");
            }

        }
    }

    /**
     * Showing this screen always goes through refresh.
     */
    public final void onShow() {
        this.refresh();
    }

    /**
     * Registers this screen as the controller's current screen, then displays the controller's
     * friend store with the open transition rather than this form.
     */
    public final void refresh() {
        AppController.getInstance().setCurrentScreen(this);
        AppController.getInstance().getFriendStore().showOpenTransition();
        AppController.getInstance().getFriendStore().display();
    }

    /**
     * Ignores blank input. When the session table is not empty and a chat is active, it plays the
     * knock sound on a new thread, records the text locally, sends it, and clears the field;
     * otherwise it shows a notification.
     */
    public final void onSend() {
        if(this.inputField.getText().trim().length() != 0) {
            if(getSessions() != null && !getSessions().isEmpty() && this.activeChat != null) {
                (new Thread(ContactSync.getKnockSound())).start();
                // The text is read for the local record and for sendText before the field is
                // cleared below; clearing earlier would send an empty string.
                this.activeChat.openSession(this.inputField.getText(), XmppService.localJid.getUser(), "Me", true, UiUtil.currentTimeString());
                this.activeChat.sendText(this.inputField.getText());
                this.inputField.requestFocus();
                this.inputField.setText("");
            } else {
                // The 3500 passed below is the display time given to showNotification.
                ContactSync.getInstance();
                ContactSync.showNotification("Ooops!, You have to start a chat session to send messages.", ":)", 3500);
            }
        }
    }

    /**
     * Reacts only to a non-empty Vector, using its first element as a UserContact; any other
     * elements are ignored. A disabled contact gets an invite prompt instead. Otherwise an
     * on-the-fly chat is started; if it yields a room, a session for a ConferenceContact is opened
     * or reused by username and then shown.
     */
    public final void show(Object data) {
        Vector contacts;
        if(data instanceof Vector && !(contacts = (Vector)data).isEmpty()) {
            UserContact contact;
            if(!(contact = (UserContact)contacts.elementAt(0)).enabled) {
                ContactSync.getInstance();
                ContactSync.promptInvite(contact);
                return;
            }

            ContactSync.getInstance();
            ContactSync.showNotification("creating chat session...wait", "", 1000);
            RoomInfo room = ContactSync.getInstance().startOnTheFlyChat(contact);
            if(room == null) {
                return;
            }
            ChatSession session = this.openSession(new ConferenceContact(room));
            if(session != null) {
                // The target is replaced with a second, new ConferenceContact for the same room,
                // which also updates a reused session.
                session.setTarget(new ConferenceContact(room));
                this.showSession(session);
            }
        }

    }

    /**
     * Ignores unknown session ids. For room sessions, the contact's name is overwritten with the
     * resource part of the presence's "from" JID before the join or leave is announced. Example:
     * from "room@host/guest" gives the name "guest".
     */
    public final void onMembershipChanged(String sessionId, UserContact contact, boolean joined, Presence packet) {
        ChatSession session;
        if((session = this.findSession(sessionId)) != null) {
            if(session.getTarget() instanceof RoomEntry) {
                contact.name = (new JabberId(packet.getAttribute("from"))).getResource();
            }

            session.announceMembership(contact, joined);
        }

    }

    /**
     * Returns the existing session when the table already has the contact's username as a key; a
     * failed lookup falls through to creating a new one.
     */
    public final ChatSession openSession(UserContact contact) {
        ChatSession session;
        try {
            if(getSessions().containsKey(contact.username)) {
                session = this.findSession(contact.username);
                return session;
            }
        } catch (Exception e) {
            ;
        }

        // A Facebook contact with no name gets one fetched from ServerApi by JID before the
        // session is built.
        if(contact instanceof FacebookContact && (contact.name == null || contact.name.length() == 0)) {
            ServerApi.getInstance();
            contact.name = ServerApi.getFbName(contact.jid);
        }

        // The new session is added to the shared table, so later calls with the same username
        // reuse it.
        session = new ChatSession(contact);
        session.setTarget(contact);
        this.addSession(session);
        System.gc();
        return session;
    }

    /**
     * Empties sessionPanel, makes the session active and adds it. Room sessions also set the
     * "Street chat" label and the room name. It then clears the unread count of the session looked
     * up by target username, relayouts, runs refreshStatus and focuses the input. The unread badge
     * is not updated here.
     */
    public final void showSession(ChatSession session) {
        this.sessionPanel.removeAll();
        this.activeChat = session;
        this.activeChat.relayout();
        this.sessionPanel.addItem(this.activeChat);
        this.activeChat.relayout();
        if(this.activeChat.getTarget() instanceof RoomEntry) {
            this.chatLabel.setText("Street chat");
            this.friendsLabel.setText(((RoomEntry)this.activeChat.getTarget()).roomName);
        }

        // Starts the friends label scrolling when its text needs it.
        if(this.friendsLabel.shouldScroll()) {
            this.friendsLabel.startScrolling();
        }

        // The session is looked up again in the table by username rather than using activeChat
        // directly.
        this.findSession(this.activeChat.getTarget().username).clearUnread();
        this.relayout();
        this.refreshStatus();
        this.inputField.requestFocus();
        System.gc();
    }

    /**
     * Switches only when the id differs from the active chat, or no chat is active.
     */
    public final void showMessage(String sessionId) {
        // Labels depend on the target type: RoomEntry shows the room name, FacebookContact the
        // full name, and any other target the abbreviated name.
        try {
            ChatSession session;
            // A null id, the id already active, or an id not found skips the switch; the status,
            // badge and focus updates after the try block still run.
            if(sessionId != null && (this.activeChat == null || !sessionId.equals(this.activeChat.getTarget().username)) && (session = this.findSession(sessionId)) != null) {
                session.clearUnread();
                this.msgBadge.setText(countUnread() + "");
                this.sessionPanel.removeAll();
                // The old chat is released and collection is hinted before the new session is
                // assigned.
                this.activeChat = null;
                System.gc();
                this.activeChat = session;
                if(session.getTarget() instanceof RoomEntry) {
                    this.chatLabel.setText("Street chat");
                    this.friendsLabel.setText(((RoomEntry)session.getTarget()).roomName);
                } else if(session.getTarget() instanceof FacebookContact) {
                    this.chatLabel.setText("Facebook");
                    this.friendsLabel.setText(this.activeChat.getTarget().name);
                } else {
                    this.chatLabel.setText("Chat with");
                    this.friendsLabel.setText(abbreviate(session.getTarget().name));
                }

                this.sessionPanel.addItem(this.activeChat);
                this.sessionPanel.relayout();
                this.relayout();
                System.gc();
            }
        } catch (Exception e) {
            ;
        }

        this.refreshStatus();
        this.msgBadge.setText(countUnread() + "");
        this.inputField.requestFocus();
    }

    /**
     * Needs both arguments non-null. It attaches the profile to the room entry, then opens or
     * reuses the session by the room's username, sets the room as its target and shows it.
     */
    public final void openRoom(RoomInfo profile, RoomEntry room) {
        if(profile != null && room != null) {
            room.roomInfo = profile;
            ChatSession session;
            if((session = this.openSession(room)) != null) {
                session.setTarget(room);
                this.showSession(session);
            }

        }
    }

    /**
     * Runs ChatScreen's clearing first, then nulls the inherited controls this screen uses;
     * activeChat and roomListCommand stay set.
     */
    public final void clearFields() {
        super.clearFields();
        this.backButton = null;
        this.sendButton = null;
        this.topPanel = null;
        this.talkButton = null;
        this.statusLabel = null;
        this.chatLabel = null;
    }

    public final ChatSession getActiveChat() {
        return this.activeChat;
    }

    /**
     * Wraps Class.forName, turning the checked ClassNotFoundException into a NoClassDefFoundError
     * with the same message.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
