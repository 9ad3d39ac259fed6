/*
 * Runs the group chat screen. It keeps one displayed ChatSession, currentChat, among the sessions
 * that the ChatScreen base tracks through findSession, addSession and removeSession. A mode field
 * decides what a selection from the shared friend list means: refresh sets mode 0, so a picked
 * friend starts an on-the-fly conference, and onShow sets mode 2, so the picks are invited to the
 * current chat. onSend shows the typed text locally and then sends it. showSession, showMessage
 * and onCloseRequested swap what sessionPanel holds and keep each session's unread count in step
 * with the badge.
 */
package unnamed;

import com.obrorix.core.ContactSync;
import com.obrorix.core.ServerApi;
import com.obrorix.core.XmppService;
import java.util.Vector;

public final class GroupChatScreen extends ChatScreen {

    private Command addContactButton;
    private ChatSession currentChat;
    /**
     * 0 means the next friend-list selection opens a new chat; 2 means it invites into the current
     * chat; show ignores any other value.
     */
    private int mode;

    /**
     * Base key handling runs first; this override only moves focus by game action number and never
     * consumes the key.
     */
    public final void handleKey(int keyCode) {
        super.handleKey(keyCode);

        // Action 8 sends focus to the input field unless one of the three buttons already holds
        // it.
        if (!(this.contactsButton.hasFocus() || this.msgButton.hasFocus() || this.talkButton.hasFocus())) {

            if ((Settings.getInstance().getGameAction(keyCode) == 8)) {
                this.inputField.requestFocus();
            }
        }

        // For action 2, the talk button takes focus only when the input field is unfocused and
        // blank after trimming, and none of the three buttons has focus.
        if (Settings.getInstance().getGameAction(keyCode) == 2) {
            if (!this.inputField.hasFocus() && this.inputField.getText().trim().length() <= 0) {
                // only when no button is focused
            	if((!this.talkButton.hasFocus()) && (!this.contactsButton.hasFocus()) && (!this.msgButton.hasFocus()))
                this.talkButton.requestFocus();
            }
        }
        // Action 5 uses "or" instead: an unfocused field, or a blank field even when focused, lets
        // the talk button take focus when no button has it.
        if (Settings.getInstance().getGameAction(keyCode)
                == 5) {
            if (!this.inputField.hasFocus() || this.inputField.getText().trim().length() == 0) {
                // only when no button is focused

            	if((!this.talkButton.hasFocus()) && (!this.contactsButton.hasFocus()) && (!this.msgButton.hasFocus())) {
            		this.talkButton.requestFocus();
            	}
            }
        }
    }

    /**
     * message screen.
     */
    public GroupChatScreen() {

        // A missing or unreadable icon is ignored, so the screen still builds.
        try {
            this.iconLabel.setIcon(Image.createImage("/ui/sayachat.png"));
        } catch (Exception xcp) {
        }
        this.chatLabel.setText("Nimbus Messenger");
        // This command calls onShow, which puts the screen in invite mode.
        this.addContactButton = new AddContactCommand(this, "Add Contact");

        this.addCommand(addContactButton);
    }

    /**
     * close the current session after confirmation.
     */
    public final void onCloseRequested() {
        // Without a current chat nothing happens; answering No also leaves everything as it was.
        if (this.currentChat != null) {

            if (ContactSync.getInstance().showConfirmDialog("Are you sure you want to close current chat?", "Close Chat", "Yes", "No")) {
                // Removal and the badge decrement are guarded together; if either throws, the
                // trace is printed and closing continues.
                try {
                    this.removeSession(this.currentChat.getTarget().username);
                    this.decrementUnread(this.currentChat.getUnreadCount());
                } catch (final Exception xcp) {
                    xcp.printStackTrace();
                }
                // Must come after the two calls above: close ends with releaseResources, which
                // nulls the target and zeroes the unread count that they read.
                this.currentChat.close();
                this.currentChat = null;
                this.sessionPanel.removeAll();
                // The badge is recomputed only after the closed session's unread count has been
                // subtracted.
                this.msgBadge.setText(this.countUnread() + "");
                ChatListScreen.getInstance().prepare();
                ChatListScreen.getInstance().display();
                ChatListScreen.getInstance().loadSessions();
            } else {
                return;
            }
        }
    }

    /**
     * pick friends to invite to the active session.
     */
    public final void onShow() {
        // Mode 2 makes show pass the selection to inviteFriends.
        this.mode = 2;
        this.attachToDisplay();
    }

    /**
     * pick a friend to start a session with.
     */
    public final void refresh() {
        // Mode 0 makes show start a new chat with the first friend picked.
        mode = 0;
        this.attachToDisplay();
    }

    /**
     * show the friend list for selection.
     */
    private void attachToDisplay() {
        // The friend store is prepared and displayed while this screen is registered as the
        // current screen.
        AppController.getInstance().setCurrentScreen(this);
        AppController.getInstance().getFriendStore().prepare();
        AppController.getInstance().getFriendStore().display();
    }

    /**
     * send a message.
     */
    public final void onSend() {

    	//ignore empty message
    	if( inputField.getText().trim().length() == 0)
    	{
    		// Blank or whitespace-only input is dropped and the field keeps its text.
    		return;
    	}

        // A current chat is required; without one the user is told to start a session and the text
        // stays in the field.
        if (this.getSessions() == null || this.getSessions().isEmpty() || currentChat == null) {
            ContactSync.getInstance().showNotification("Ooops!, You have to start a chat session to send messages.", ":)", 3500);
            return;
        }
        // The knock sound plays on its own thread.
        final Thread t = new Thread(ContactSync.getKnockSound());
        t.start();
        String currentTime = UiUtil.currentTimeString();
        // The text is shown locally first under the local user's ID. A message from the same
        // sender joins the current bubble while that bubble holds fewer than 3 messages; otherwise
        // a new bubble starts.
        this.currentChat.openSession(this.inputField.getText(), XmppService.localJid.getUser(), "Me", true,
                currentTime);
        //send message
        this.currentChat.sendText(this.inputField.getText());
        this.inputField.requestFocus();
        // The field is cleared only after both the display and the send have read its text.
        this.inputField.setText("");
    }

    /**
     * handle the friends picked on the friend list.
     *
     * @param data selected entries.
     */
    public final void show(final Object data) {

        // In mode 0 only the first selected entry is used; a contact that is not enabled gets an
        // invite prompt instead of a chat.
        if (this.mode == 0) {
            if (data instanceof Vector) {
                final Vector selectedEntries = (Vector) data;
                if (!selectedEntries.isEmpty()) {
                    final UserContact account = (UserContact) selectedEntries.elementAt(0);

                    if (!account.enabled) {
                        ContactSync.getInstance().promptInvite(account);
                        return;
                    }
                    ContactSync.getInstance().showNotification("creating chat session...wait", "", 1000);
                    final RoomInfo room = ContactSync.getInstance().startOnTheFlyChat(account);
                    // A null room from startOnTheFlyChat ends the attempt without a message.
                    if (room == null) {
                        return;
                    }
                    // openSession looks the session up by the new conference's username and reuses
                    // it if it exists; the target is then set again from a second
                    // ConferenceContact built from the same room.
                    final ChatSession newSession = this.openSession(new ConferenceContact(room));
                    if (newSession != null) {

                        newSession.setTarget(new ConferenceContact(room));
                        this.showSession(newSession);
                    }
                }
            }
        } else if (this.mode == 2) {
            // In mode 2 an empty selection, or data that is not a Vector, is ignored.
            if (data instanceof Vector) {
                final Vector selectedEntries = (Vector) data;
                if (selectedEntries.isEmpty()) {
                    return;
                }
                this.inviteFriends(selectedEntries);
            }
        }
    }

    /**
     * invite the selected friends to the current session.
     *
     * @param selectedRooms selected friends.
     */
    private void inviteFriends(final Vector selectedRooms) {

        try {

            // Nothing is sent for an empty selection, and without a current chat only a notice
            // appears.
            if (selectedRooms != null && !selectedRooms.isEmpty()) {
                if (this.currentChat == null) {
                    ContactSync.getInstance().showNotification("Current chat session not found.", "", 3000);
                    return;
                }
                ContactSync.getInstance().showNotification("Processing... please wait", "", 1000);
                int total = 0;
                final StringBuffer recepients = new StringBuffer();
                // Builds a comma-separated username list with a trailing comma; for example, picks
                // u1 and u2 give "u1,u2,". Entries that throw, such as non-UserContact items, are
                // skipped and not counted.
                for (int i = 0; i < selectedRooms.size(); i++) {
                    try {
                        recepients.append(((UserContact) selectedRooms.elementAt(i)).username).append(",");
                        total++;
                    } catch (Exception xcp) {
                    }
                }
                if (total > 0) {
                    final ServerApi client = ServerApi.getInstance();
                    // The current chat's target username identifies the room, and inviteUser's
                    // boolean result picks the success or the retry notice.
                    if (client.inviteUser(recepients.toString(), this.currentChat.getTarget().username))
                        ContactSync.getInstance().showNotification("Invite sent successfully.", "", 3000);
                    else
                        ContactSync.getInstance().showNotification("Invite could not be sent. Please try again.", "", 3000);
                }
            }
        } catch (final Exception xcp) {
        }
        System.gc();

    }

    /**
     * show a join or leave notice in the given session; in a street room the
     * member's nick is taken from the presence sender.
     *
     * @param sessionId username of the session.
     * @param member the member who joined or left.
     * @param joined true when joined, false when left.
     * @param presence the received presence.
     */
    public final void onMembershipChanged(final String sessionId, final UserContact member, final boolean joined,
            final Presence presence) {
        // Presence for a session ID that has no open session is ignored.
        final ChatSession session = this.findSession(sessionId);
        if (session != null) {
            if (session.getTarget() instanceof RoomEntry) {
                // In street rooms the member's name is overwritten with the resource of the
                // presence's "from" address, e.g. "room@host/nick" gives "nick". This changes the
                // passed object.
                member.name = new JabberId(presence.getAttribute("from")).getResource();
            }
            session.announceMembership(member, joined);
        }
    }

    /**
     * open session for the given account. If no session exists create a new one.
     *
     * @param account contact, room or group.
     * @return the session.
     */
    public final ChatSession openSession(final UserContact account) {

        try {
            // An existing session for the username is returned; a lookup error falls through to
            // creating a new one.
            if (this.findSession(account.username) != null) {
                return this.findSession(account.username);
            }
        } catch (final Exception xcp) {
        }
        // Building a ChatSession for a RoomEntry sends street presence, and one for a
        // ConferenceContact requests chat history, before the session is registered.
        final ChatSession newSession = new ChatSession(account);
        newSession.setTarget(account);
        this.addSession(newSession);
        System.gc();
        return newSession;
    }

    /**
     * display the given chat session.
     *
     * @param target the session to show.
     */
    public final void showSession(final ChatSession target) {

        // Replaces whatever session was shown; the chat is laid out again before and after it is
        // added to the panel.
        this.sessionPanel.removeAll();
        this.currentChat = target;
        this.currentChat.relayout();
        this.sessionPanel.addItem(currentChat);
        this.currentChat.relayout();
        this.chatLabel.setText("Chat with");
        // The target's display name fills the header, and it scrolls when it is too long to fit.
        this.friendsLabel.setText(this.currentChat.getTarget().name);
        if (this.friendsLabel.shouldScroll()) {
            this.friendsLabel.startScrolling();
        }
        // Clears the unread count of the session registered under the target's username.
        final ChatSession activeChat = this.findSession(currentChat.getTarget().username);
        activeChat.clearUnread();
        this.relayout();
        this.inputField.requestFocus();
        System.gc();
    }

    /**
     * switch to the session with the given username.
     *
     * @param fname username of the session.
     */
    public final void showMessage(final String fname) {

        // Any exception in the switch is swallowed; the badge, layout and focus steps below still
        // run.
        try {
            ChatSession activeChat;
            // Switches only when fname names an existing session other than the current one.
            if (fname != null && (this.currentChat == null || !fname.equals(this.currentChat.getTarget().username))
                    && (activeChat = this.findSession(fname)) != null) {
                // The session's unread count is subtracted from the screen total before it is
                // cleared, so the badge drops by exactly that amount.
                this.decrementUnread(activeChat.getUnreadCount());
                activeChat.clearUnread();
                this.msgBadge.setText(this.countUnread() + "");
                sessionPanel.removeAll();
                currentChat = null;
                System.gc();

                currentChat = activeChat;
                this.chatLabel.setText("Chat with");
                this.friendsLabel.setText(activeChat.getTarget().name);
                this.sessionPanel.addItem(currentChat);
                this.sessionPanel.relayout();
                this.relayout();
                final ChatSession target = this.findSession(currentChat.getTarget().username);
                target.clearUnread();
                System.gc();
            }

        } catch (final Exception xcp) {
        }

        // The badge, layout and input focus are refreshed even when no switch took place.
        this.msgBadge.setText(this.countUnread() + "");
        this.relayout();
        this.inputField.requestFocus();
    }

    /**
     * create a session for the street room, or open it if it exists.
     *
     * @param roomInfo room details.
     * @param room the street room.
     */
    public final void openRoom(final RoomInfo roomInfo, final RoomEntry room) {

        // Both arguments are required; otherwise nothing happens.
        if (roomInfo == null || room == null) {
            return;
        }
        // Attached before openSession because a new ChatSession sends street presence using
        // room.roomInfo.roomName in its constructor.
        room.roomInfo = roomInfo;
        final ChatSession newSession = this.openSession(room);
        if (newSession != null) {
            newSession.setTarget(room);
            this.showSession(newSession);
        }
    }

    /**
     * gc the fields.
     */
    public final void clearFields() {

        // After this, methods that use these fields, such as handleKey, onSend and showSession,
        // must not run.
        this.backButton = null;
        this.sendButton = null;
        this.topPanel = null;
        this.talkButton = null;
        this.statusLabel = null;
        this.chatLabel = null;
    }

    /**
     * current session.
     *
     * @return the active session.
     */
    public final ChatSession getActiveChat() {
        // Null when no chat is shown or after onCloseRequested has closed it.
        ChatSession chatSession;
        chatSession = this.currentChat;
        return chatSession;
    }
}
