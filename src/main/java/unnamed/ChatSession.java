package unnamed;

import com.obrorix.core.ContactSync;
import com.obrorix.core.CoreUtils;
import com.obrorix.core.XmppService;

/**
 * Holds one contact's, street room's or group chat's messages as a vertical list of bubbles, each
 * followed by a fresh message box.
 */
public final class ChatSession extends Panel {

    private ChatBubble currentSession;
    private Label messageBox;
    private UserContact target;
    /**
     * messageCount counts messages since the last advert, bubbleCount those in the current bubble;
     * unreadCount is only changed through incrementUnread, clearUnread and releaseResources.
     */
    private int messageCount, unreadCount, bubbleCount;
    public int index;
    private boolean adPending;
    /**
     * Number of messages after which an advert header is shown, unless one is already pending.
     */
    private static int adInterval = 7;
    private boolean reopened;

    public final int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Entities are replaced one kind at a time, so "&amp;lt;" becomes "&lt;" and not "<". A null
     * input is returned as null.
     */
    public static String unescapeXml(String xmlStr) {
        if (xmlStr != null) {
            if (xmlStr.indexOf("&lt;") != -1) {
                xmlStr = CoreUtils.replaceAll("&lt;", "<", xmlStr);
            }
            if (xmlStr.indexOf("&gt;") != -1) {
                xmlStr = CoreUtils.replaceAll("&gt;", ">", xmlStr);
            }
            if (xmlStr.indexOf("&apos;") != -1) {
                xmlStr = CoreUtils.replaceAll("&apos;", "'", xmlStr);
            }
            if (xmlStr.indexOf("&quot;") != -1) {
                xmlStr = CoreUtils.replaceAll("&quot;", "\"", xmlStr);
            }

            // &amp; last, so that an escaped entity is not unescaped twice
            if (xmlStr.indexOf("&amp;") != -1) {
                xmlStr = CoreUtils.replaceAll("&amp;", "&", xmlStr);
            }
        }
        return xmlStr;
    }

    /**
     * get session name.
     *
     * @return text of the current chat bubble, or an empty string.
     */
    public final String getSessionName() {
        String t = "";
        if (currentSession != null) {
            t = currentSession.getText();
        }
        return t;
    }

    /**
     * create a chat session with a remote contact.
     *
     * @param target contact, street room or group chat.
     */
    public ChatSession(UserContact target) {
        // The listener keeps no reference to this session and is not registered here.
        new AdClickListener(this);
        this.target = target;
        this.setLayout(new BoxLayout(2));
        this.setScrollableX(false);
        this.setScrollableY(true);
        this.setFocusable(true);

        // Rooms and group chats are joined as soon as the session exists; plain contacts need no
        // join.
        if (this.target instanceof RoomEntry) {

            this.joinRoom();

        } else if (this.target instanceof ConferenceContact) {

            this.joinGroup();
        }
    }

    /**
     * join the street room.
     */
    private void joinRoom() {
        if (this.target instanceof RoomEntry) {
            final RoomEntry room = (RoomEntry) target;
            // reopened is false here when called from the constructor, and true after activate().
            XmppService.getInstance().sendStreetPresence(room, room.roomInfo.roomName, this.reopened);
        }
    }

    /**
     * show advertisement header.
     */
    private void showAd() {
        // Set at the start and again at the end, so no new advert is triggered while this one is
        // being built.
        this.adPending = true;
        final Counter ad = ContactSync.getServiceHandle();
        final Panel adPanel = new Panel(new EdgeLayout());
        final MultiLineInput adLabel = new MultiLineInput();
        adPanel.setStyleName("Advert");
        adPanel.setFocusable(true);
        adPanel.getSelectedStyle().setBackgroundColor(1466274);
        adPanel.getSelectedStyle().setBorder(Borders.createLine(1, 1466274));

        adLabel.setEditable(false);
        adLabel.setFocusable(false);
        adLabel.setAutoGrow(true);
        adLabel.setText(ad.name);
        adLabel.getStyle().setForegroundColor(16777215);
        adLabel.getStyle().setFont(Font.createSystemFont(0, 0, 8));
        adLabel.getStyle().setPadding(3, 3, 5, 5);
        adLabel.getStyle().setTransparency(0);
        adLabel.getSelectedStyle().setTransparency(0);
        adLabel.getStyle().setBorder(Borders.createEmpty());
        adLabel.getSelectedStyle().setBorder(Borders.createEmpty());


        adPanel.addComponent("Center", adLabel);
        adPanel.getStyle().setFont(Font.createSystemFont(0, 0, 8));

        if (ad.clickable) {
            final Button goButton = new Button("Go");
            goButton.setFocusable(true);
            goButton.getStyle().setTransparency(0);
            goButton.getStyle().setBorder(Borders.createEmpty());
            goButton.getStyle().setAlignment(4);
            goButton.getStyle().setForegroundColor(1466274);

            goButton.getSelectedStyle().setAlignment(4);
            goButton.getSelectedStyle().setTransparency(0);
            goButton.getSelectedStyle().setBorder(Borders.createEmpty());
            goButton.getSelectedStyle().setForegroundColor(1466274);

            goButton.getPressedStyle().setAlignment(4);
            goButton.getPressedStyle().setTransparency(0);
            goButton.getPressedStyle().setBorder(Borders.createEmpty());
            goButton.getPressedStyle().setForegroundColor(1466274);

            goButton.addActionListener(new AdvertClickListener(this, goButton));
            goButton.addFocusListener(new AdvertFocusListener(this, goButton));
            adPanel.addComponent("East", goButton);
        }

        adLabel.addActionListener(new AdContentClickListener(this));
        this.addItem(adPanel);
        // The old message box reference is dropped before a new one is created and appended below
        // the advert.
        this.messageBox = null;
        System.gc();
        this.messageBox = createMessageBox();
        this.addItem(messageBox);
        System.gc();
        this.adPending = true;
    }

    /**
     * add a message to the current bubble when it comes from the same sender,
     * otherwise start a new bubble.
     *
     * @param data message text.
     * @param sender unique ID of the sender.
     * @param senderName display name of the sender.
     * @param isLocal whether the message was written on this device.
     * @param timeMessageSent time the message was sent.
     */
    public final ChatBubble openSession(final String data, final String sender, final String senderName, final boolean isLocal, String timeMessageSent) {

        try {
            // At most three messages are merged into one bubble before a new one starts. sender
            // must not be null; the resulting exception is swallowed, and the current bubble is
            // returned.
            if (this.bubbleCount < 3 && this.currentSession != null && sender.equals(this.currentSession.sender)) {

                this.currentSession.appendMessage(data);
                this.relayout();
                this.messageBox.requestFocus();
                this.messageCount++;
                this.bubbleCount++;
                if (this.messageCount >= ChatSession.adInterval && !this.adPending) {
                    this.messageCount = 0;
                    this.showAd();
                }
                return this.currentSession;
            } else {

                this.currentSession = null;
                System.gc();
                this.currentSession = new ChatBubble(data, sender, senderName, isLocal,
                        timeMessageSent);

                this.addItem(currentSession);

                // A new bubble re-enables adverts, so the check below can show one once
                // messageCount reaches the interval.
                this.adPending = false;
                this.messageBox = null;
                this.messageBox = ChatSession.createMessageBox();
                this.addItem(messageBox);
                this.relayout();
                this.messageBox.requestFocus();
                this.messageCount++;
                this.bubbleCount = 1;
                if (this.messageCount >= ChatSession.adInterval && !this.adPending) {
                    this.messageCount = 0;
                    this.showAd();
                }
            }
        }
        catch (final Exception xcp) {
        }
        System.gc();
        return currentSession;
    }

    /**
     * Same as openSession but without the three-message limit per bubble; sender is used as the
     * display name too and the bubble is always marked local.
     */
    private ChatBubble openSessionFor(final String data, final String sender, final boolean isLocal, String timeMessageSent) {


        try {
            if (this.currentSession != null && sender.equals(this.currentSession.sender)) {

                this.currentSession.appendMessage(data);
                this.relayout();

                this.messageBox.requestFocus();
                this.messageCount++;
                this.bubbleCount++;
                if (this.messageCount >= ChatSession.adInterval && !this.adPending) {
                    this.messageCount = 0;
                    this.showAd();
                }
                return this.currentSession;
            } else {

                this.currentSession = null;
                System.gc();
                this.currentSession = new ChatBubble(data, sender, sender, true,
                        timeMessageSent);

                this.addItem(currentSession);

                this.adPending = false;
                this.messageBox = null;
                this.messageBox = ChatSession.createMessageBox();
                this.addItem(messageBox);
                this.relayout();
                this.messageBox.requestFocus();
                this.messageCount++;
                this.bubbleCount = 1;
                if (this.messageCount >= ChatSession.adInterval && !this.adPending) {
                    this.messageCount = 0;
                    this.showAd();
                }
            }
        }
        catch (final Exception xcp) {
        }
        System.gc();

        return currentSession;
    }

    /**
     * create placeholder for the chat bubbles.
     *
     * @return message box.
     */
    private static Label createMessageBox() {
        Label box = new Label("");
        box.getStyle().setTransparency(0);
        box.setFocusable(true);
        box.getSelectedStyle().setTransparency(0);
        return box;
    }

    /**
     * get the chat session item.
     *
     * @return the contact, room or group of this session.
     */
    public final UserContact getTarget() {
        return this.target;
    }

    public final void setTarget(final UserContact target) {
        this.target = target;
    }

    /**
     * join the group chat room.
     */
    private void joinGroup() {
        if (this.target instanceof ConferenceContact) {
            final ConferenceContact group = (ConferenceContact) this.target;
            XmppService.getInstance().requestChatHistory(group, this.reopened);
        }
    }

    /**
     * show an incoming message in this session.
     *
     * @param msg escaped message text.
     * @param peer sender of the message.
     * @param timeSent time the message was sent.
     */
    public final void relayMessage(final String msg, final UserContact peer,
            final String timeSent) {
        try {
            final String message = ChatSession.unescapeXml(msg);
            if (this.target instanceof RoomEntry) {
                // Assumes the peer of a street room message is itself a RoomEntry; otherwise the
                // cast fails and the message is silently dropped.
                final RoomEntry s = (RoomEntry) peer;
                this.openSessionFor(message, s.roomInfo.roomName, true, timeSent);
            } else if (target instanceof FacebookContact) {
                this.openSessionWithThread(message, peer.name, false, timeSent);
            } else {
                this.openSession(message, peer.username, peer.name, false, timeSent);
            }


        } catch (final Exception xcp) {
        }

    }

    /**
     * send a message to the recipient. This method does not add to the current
     * session nor does it display to the screen.
     *
     * @param msg message text.
     */
    public final void sendText(final String msg) {


        if (this.target instanceof FacebookContact) {
            // Facebook messages go as a single "|"-separated command to the admin resource, not to
            // the contact directly; a "|" in msg goes into the last field unchanged.
            final Message adminMessage = new Message(XmppService.account + "@chat.example/fbadmin");
            final StringBuffer facebookAdminUserMessage = new StringBuffer();
            facebookAdminUserMessage.append("fb-send").append("|").append(XmppService.localJid.getUser()).append("|").append(ContactSync.titleText).append("|").append(target.username).append("|").append(msg);
            adminMessage.setBody(facebookAdminUserMessage.toString());
            XmppService.getInstance().sendStanza(adminMessage);
        } else if (this.target instanceof RoomEntry) {

            // Room messages carry the street nick from ContactSync.streetNick; group messages
            // below use the local user name instead.
            final Message message = new Message(this.target.getJid().getFullJid(), msg.trim());
            message.setAttribute("type", "groupchat");
            message.setAttribute("id", "streetmessage");
            XmlElement nick = new XmlElement("nick", null, null);
            nick.appendText(ContactSync.streetNick);
            nick.setAttribute("xmlns", "http://jabber.org/protocol/nick");
            message.addChild(nick);
            XmppService.getInstance().sendStanza(message);

        } else if (this.target instanceof ConferenceContact) {
            final Message message = new Message(this.target.getJid().getFullJid(), msg.trim());
            message.setAttribute("type", "groupchat");
            message.setAttribute("id", "groupmessage");
            XmlElement nick = new XmlElement("nick", null, null);
            nick.appendText(XmppService.localJid.getUser());
            nick.setAttribute("xmlns", "http://jabber.org/protocol/nick");
            message.addChild(nick);
            XmppService.getInstance().sendStanza(message);

        } else {
            final JabberId aimAddr = this.target.getJid();
            final XmppService xmppHandler = XmppService.getInstance();
            xmppHandler.sendTypedMessage(aimAddr, msg, "chat");
        }
    }

    /**
     * show that a member joined or left.
     *
     * @param peer the member.
     * @param isJoined true when joined, false when left.
     */
    public final void announceMembership(final UserContact peer,
            final boolean isJoined) {

        // The local user's own join or leave is shown only when that entry has a mutual subscription.
        if (!peer.mutualSubscription) {
            if (peer.name.equals(XmppService.account)) {
                return;
            }
        }
        // Joined and left notices both read "name just joined" / "name just left", one space apart.
        final String what = StreetRoomScreen.abbreviate(peer.name) + " " + (isJoined ? "just joined" : "just left");
        final Label notice = new Label(what);
        notice.setFocusable(false);
        notice.setEndsWithDots(false);
        notice.getStyle().setTransparency(0);
        notice.getStyle().setBorder(Borders.createEmpty());
        notice.getStyle().setFont(Font.createSystemFont(0, 0, 8));
        notice.getStyle().setForegroundColor(isJoined ? 5090881 : 16720418);
        this.addItem(notice);
        this.messageBox = null;
        this.messageBox = ChatSession.createMessageBox();
        this.addItem(messageBox);
        this.relayout();
        this.messageBox.requestFocus();
    }

    /**
     * activate the chat session: rejoin the street room or group chat, or open
     * the chat for a Facebook contact.
     */
    public final void activate() {
        try {
            // Marks the session as reopened; joinRoom and joinGroup pass this flag on.
            this.reopened = true;
            if (this.target instanceof RoomEntry) {

                this.joinRoom();

            } else if (this.target instanceof ConferenceContact) {

                this.joinGroup();
            }
            if (this.target instanceof FacebookContact) {
                // The chat view is opened only when debugging is off.
                if (!ContactSync.debugEnabled) {
                    AppController.getInstance().openChat();
                }
            }

        } catch (final Exception xcp) {
        }


    }

    public final void incrementUnread() {
        this.unreadCount++;
    }

    public final void clearUnread() {
        this.unreadCount = 0;
    }

    /**
     * add a message to the current bubble when it comes from the same sender,
     * otherwise start a new bubble; plays the knock sound.
     *
     * @param data message text.
     * @param sender unique ID of the sender.
     * @param isLocal whether the message was written on this device.
     * @param timeMessageSent time the message was sent.
     */
    private ChatBubble openSessionWithThread(final String data, final String sender, final boolean isLocal,
            String timeMessageSent) {

        try {
            if (this.currentSession != null && sender.equals(this.currentSession.sender)) {

                this.currentSession.appendMessage(data);
                Thread t = new Thread(ContactSync.getKnockSound());
                t.start();
                this.relayout();
                this.messageBox.requestFocus();
                this.messageCount++;
                if (this.messageCount >= ChatSession.adInterval && !this.adPending) {
                    this.messageCount = 0;
                    this.showAd();
                }
                return currentSession;

            } else {
                this.currentSession = null;
                System.gc();
                this.currentSession = new ChatBubble(data, sender, sender, false,
                        timeMessageSent);

                this.addItem(currentSession);

                this.adPending = false;
                this.messageBox = null;
                this.messageBox = ChatSession.createMessageBox();
                this.addItem(messageBox);
                this.relayout();
                this.messageBox.requestFocus();
                this.messageCount++;
                if (this.messageCount >= ChatSession.adInterval && !this.adPending) {
                    this.messageCount = 0;
                    this.showAd();
                }
            }
        }
        catch (final Exception xcp) {
        }

        new Thread(ContactSync.getKnockSound()).start();

        System.gc();
        return currentSession;
    }

    /**
     * cleanup, leave room and groupchat session.
     */
    public final void close() {

        // Only rooms and group chats are left on the server before local resources are released.
        if ((this.target instanceof RoomEntry) || (this.target instanceof ConferenceContact)) {
            if (this.target instanceof ConferenceContact) {

                XmppService.getInstance().sendUnavailableToChat((ConferenceContact) this.target);
            } else if (this.target instanceof RoomEntry) {
                XmppService.getInstance().sendUnavailablePresence((RoomEntry) this.target);
            }
        }
        this.releaseResources();
    }

    /**
     * de-allocate resources after session's closing sequence.
     */
    final void releaseResources() {
        this.unreadCount = 0;
        try {
            // Exceptions are swallowed, so a null currentSession does not stop the rest of the
            // cleanup.
            this.currentSession.clear();
        } catch (final Exception xcp) {
        }
        this.currentSession = null;
        this.messageBox = null;
        this.target = null;
        this.messageCount = 0;
        // Called last, after target is null, so the session cannot be reused for sending.
        this.removeAll();
    }
}
