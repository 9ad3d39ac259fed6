/*
 * Keeps one XMPP session for the app and turns its traffic into roster, contact and chat-screen
 * updates. reconnect opens an XmppConnection over a socket to localJid's host and registers this
 * object as its listener. onConnected then logs in, announces presence and fetches the roster if
 * none is cached. onMessage routes each stanza: chat from other users goes to ChatScreen,
 * pipe-delimited commands from the localNode account drive invites and relayed chats, and the
 * roster reply and presence update RosterStore and the contact registry. The static configuration
 * and localJid are shared state; localJid must be set and reconnect must have run before any send
 * method is called.
 */
package com.obrorix.core;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import unnamed.AccountInfo;
import unnamed.AppController;
import unnamed.Bookmark;
import unnamed.ChatScreen;
import unnamed.ChatSession;
import unnamed.ConferenceContact;
import unnamed.ConnectionListener;
import unnamed.RosterStore;
import unnamed.UserContact;
import unnamed.Alerts;
import unnamed.FacebookChatScreen;
import unnamed.FacebookContact;
import unnamed.Iq;
import unnamed.JabberId;
import unnamed.Login;
import unnamed.Message;
import unnamed.Presence;
import unnamed.RoomEntry;
import unnamed.RoomInfo;
import unnamed.Settings;
import unnamed.SocketConnection;
import unnamed.XmlElement;
import unnamed.XmppConnection;

public final class XmppService implements ConnectionListener {
    private static String serverDomain = "xmpp.example";
    private static int serverPort = 5222;
    public static String account = "relaybot";
    /**
     * Built once at class load from the initial serverDomain, so assigning serverDomain later does
     * not change it; presence whose full JID contains this text is treated as room traffic.
     */
    private static String mucDomain = "conference." + serverDomain;
    /**
     * Messages from this user at serverDomain are parsed as commands instead of chat, and roster
     * items with this user part are left out of the stored roster.
     */
    private static String localNode = "relaybot";
    private static String password = "PASSWORD_PLACEHOLDER";
    private XmppConnection connection;
    /**
     * Its user part filters out echoes of our own messages and presence and is our nickname in
     * rooms; its host is where reconnect opens the socket.
     */
    public static JabberId localJid;
    private static String resource = "j2me";
    /**
     * saveRoster deletes and rewrites this record store in full on every save.
     */
    private static String rosterStoreName = "peuple_user_roster";
    private static XmppService instance;
    /**
     * False until the first onConnected; any later onConnected counts as a reconnection after a
     * drop.
     */
    private boolean started = false;

    /**
     * Lazily creates the shared instance; the private constructor leaves connection null until
     * reconnect assigns it.
     */
    public static XmppService getInstance() {
        if (instance == null) {
            instance = new XmppService();
        }
        return instance;
    }

    private XmppService() {
    }

    /**
     * Login is sent before presence because the server only accepts presence from an authenticated
     * session; any failure in this sequence is printed and the rest is skipped.
     */
    public final void onConnected() {
        try {
            Login login = new Login(localJid.getUser(), password, resource);
            connection.send(login);
            sendPresence();
            // A cached roster is reused, so the roster is only requested when RosterStore holds
            // nothing.
            if (RosterStore.getInstance().isEmpty()) {
                requestRoster();
            }
            try {
                // On the first connect this only flips started; on every later one the chat
                // sessions left from the dropped connection are closed, and a failure there
                // returns silently.
                if (!started) {
                    started = true;
                } else {
                    ChatScreen.closeAllSessions();
                }
            } catch (Exception exc) {
                return;
            }
        } catch (Exception exc2) {
            exc2.printStackTrace();
        }
    }

    /**
     * Every exception in this dispatcher is caught and dropped without output, so a malformed
     * stanza is simply ignored.
     */
    public final void onMessage(XmlElement stanza) {
        System.out.println(stanza.toString());
        try {
            if (stanza instanceof Message) {
                // Messages whose from is exactly the bare server domain are ignored.
                if (stanza.getAttribute("from").compareTo(serverDomain) == 0) {
                    return;
                }
                // Echoes of our own messages are dropped by comparing user parts.
                if (new JabberId(stanza.getAttribute("from").toString()).getUser().compareTo(localJid.getUser()) == 0) {
                    return;
                }
                JabberId sender = new JabberId(stanza.getAttribute("from"));
                // A sender counts as the command account only if its user equals localNode and its
                // host matches serverDomain ignoring case; the right user on another host is
                // treated as ordinary chat.
                if (sender.getUser().compareTo(localNode) != 0 || !serverDomain.equalsIgnoreCase(sender.getHost())) {
                    // Ordinary chat message from another user
                    if (!(Settings.getInstance().getCurrentScreen() instanceof ChatScreen)) {
                        // When the user is not on a chat screen, the current chat screen is
                        // refreshed so the new message shows on return; failures are ignored.
                        try {
                            ChatScreen.getCurrent().refresh();
                        } catch (Exception exc) {
                        }
                    }
                    try {
                        if (Settings.getInstance().isOverlayVisible()) {
                            Settings.getInstance().hideOverlay();
                        }
                    } catch (Exception exc) {
                    }
                    // The whole stanza is handed over, so ChatScreen reads sender and body itself.
                    ChatScreen.receiveMessage(stanza);
                    return;
                }
                Message message = (Message) stanza;
                if (message != null) {
                    // Command bodies are pipe-separated with the command word as the first field,
                    // and each handler below indexes fields by position.
                    String body = message.getBody();
                    if (body.startsWith("joinotf")) {
                        handleJoinInvite(message);
                        return;
                    } else if (body.startsWith("fb-msg")) {
                        // The relayed text is passed on with the message's time so the chat shows
                        // when it was sent.
                        addFacebookChat(body, message.getTime());
                        return;
                    } else if (body.startsWith("fb-presence")) {
                        return;
                    } else if (body.startsWith("otfinvite")) {
                        handleOtfInvite(message);
                        return;
                    } else {
                        // Field layout is invite|inviter|room|description|user|subject; for
                        // invite|bob|lobby|desc|u|topic the room is lobby with description desc,
                        // and any missing field throws, dropping the invite silently.
                        if (body.startsWith("invite")) {
                            try {
                                String[] vals = CoreUtils.splitToArray(body, "|");
                                RoomInfo info = new RoomInfo();
                                info.description = vals[3];
                                info.roomName = vals[2];
                                info.user = vals[4];
                                info.subject = vals[5];
                                String inv = vals[1];
                                UserContact user = ContactStore.getInstance().get(inv);
                                // The inviter's id is replaced by the contact's display name when
                                // ContactStore knows it, for the prompt text only.
                                if (user != null) {
                                    inv = user.name;
                                }
                                // Declining returns before any session is opened.
                                boolean response = Alerts.confirm("group inivte", inv + " want to invite you to group:'" + info.roomName + "' for a group chat. Accept invitation?", "Yes", "No");
                                if (!response) {
                                    return;
                                }
                                // Only a non-null session is shown and passed to
                                // handleInviteAccepted.
                                ChatSession session = ChatScreen.getSessionScreen().openSession(new ConferenceContact(info));
                                if (session != null) {
                                    ChatScreen.getSessionScreen().showSession(session);
                                    handleInviteAccepted(info);
                                }
                            } catch (Exception exc) {
                                return;
                            }
                        } else if (body.startsWith("message")) {
                            // Bodies of the form message|name|id|title|text|os raise an alert
                            // through handleMessage.
                            handleMessage(body);
                        }
                        return;
                    }
                }
                return;
            } else if (stanza instanceof Iq) {
                // The id is compared lower-cased with rosterlist, the id requestRoster sends, so
                // only the reply to our own roster request is processed.
                if (stanza.getAttribute("id").toString().toLowerCase().compareTo("rosterlist") == 0) {
                    Vector children = stanza.getChildren();
                    if (children.size() > 0) {
                        // The first child is the query element, and its children are the roster
                        // items.
                        Vector jids = ((XmlElement) children.elementAt(0)).getChildren();
                        for (int i = 0; i < jids.size(); i++) {
                            XmlElement contact = null;
                            try {
                                // A child that is not an XmlElement fails the cast, stays null and
                                // is skipped.
                                contact = (XmlElement) jids.elementAt(i);
                            } catch (Exception exc2) {
                            }
                            if (contact != null) {
                                String jid = contact.getAttribute("jid");
                                // The user part is lower-cased before comparing, so the command
                                // account is excluded whatever its case in the roster.
                                if (new JabberId(jid).getUser().toLowerCase().compareTo(localNode) != 0) {
                                    String subscription = contact.getAttribute("subscription");
                                    Bookmark bookmark = new Bookmark(jid, subscription);
                                    // Each kept item is stored as a Bookmark of jid and
                                    // subscription, and the contact registry marks that user with
                                    // the same subscription value.
                                    RosterStore.getInstance().add(bookmark);

                                    String user = bookmark.getJid().getUser();
                                    String addr = bookmark.subscription;
                                    ContactRegistry.getInstance().markContact(user, addr);
                                }
                            }
                        }
                        // The friend list is refreshed once after all items are added, not per
                        // item.
                        AppController.getInstance().getFriendStore().refreshList();
                        // Persisting runs on a new thread so the record-store I/O does not hold up
                        // the caller; saveRoster is synchronized against the save that presence
                        // handling can trigger.
                        new Thread(new RosterSaveTask(this)).start();
                    }
                }
            }
            // A Message always returns above and an Iq is not named presence, so only presence
            // stanzas get past this check; it is cast to Presence after a case-insensitive name
            // match.
            if (stanza.getName().toLowerCase().compareTo("presence") == 0) {
                Presence presence = (Presence) stanza;
                String type = presence.getAttribute("type");
                JabberId from = new JabberId(presence.getAttribute("from").toString());
                if (from.getFullJid().indexOf(mucDomain) > 0) {
                    onGroupHandler(presence);
                } else if (from.getUser().toLowerCase().compareTo(localJid.getUser()) == 0) {
                    return;
                } else {
                    // Only presence from the four listed client resources updates contact state;
                    // any other resource, or an unknown contact, is ignored.
                    if (from.getResource().toLowerCase().compareTo("j2me") == 0 || from.getResource().toLowerCase().compareTo("android") == 0 || from.getResource().toLowerCase().compareTo("bb") == 0 || from.getResource().toLowerCase().compareTo("ios") == 0) {
                        UserContact contact2 = ContactRegistry.getInstance().contactStore.get(from.getUser());
                        if (contact2 != null) {
                            // A missing type means available: the contact is marked online, a
                            // knock sound plays, and a mutual bookmark at serverDomain is added
                            // and saved synchronously on this thread.
                            if (type == null) {
                                new Thread(ContactSync.getKnockSoundAlt()).start();
                                contact2.online = true;
                                contact2.enabled = true;
                                try {
                                    Bookmark bm = new Bookmark(contact2.username + "@"+ serverDomain, "both");
                                    RosterStore.getInstance().add(bm);
                                    saveRoster();
                                } catch (Exception e2) {
                                }
                            } else if (type.toLowerCase().compareTo("unavailable") == 0) {
                                contact2.online = false;
                                contact2.enabled = true;
                                new Thread(ContactSync.getKnockSoundAlt()).start();
                            }
                            ContactRegistry.getInstance().replaceContact(contact2.username, contact2);
                            AppController.getInstance().getFriendStore().refreshList();
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
        } catch (Exception exc3) {
        }
    }

    /**
     * In room presence the resource is the occupant's nickname and the user part is the room name;
     * a missing type means the occupant joined.
     */
    private final void onGroupHandler(XmlElement stanza) {
        try {
            JabberId from = new JabberId(stanza.getAttribute("from"));
            boolean joined = stanza.getAttribute("type") == null;
            // Presence for our own nickname is skipped.
            if (from.getResource().compareTo(localJid.getUser()) != 0) {
                UserContact contact2 = ContactStore.getInstance().get(from.getResource());
                // An unknown nickname gets a temporary contact that is not added to the registry
                // and is flagged as not mutually subscribed.
                if (contact2 == null) {
                    contact2 = new UserContact(from.getResource(), from.getResource());
                    contact2.mutualSubscription = false;
                } else if (ContactSync.isLegacyMode()) {
                    if (joined) {
                        contact2.online = true;
                        contact2.enabled = true;
                    }
                    ContactRegistry.getInstance().replaceContact(contact2.username, contact2);
                    new Thread(ContactSync.getKnockSoundAlt()).start();
                    AppController.getInstance().getFriendStore().refreshList();
                }
                // The street screen receives every membership change except our own, whether or
                // not the occupant is a known contact.
                ChatScreen.getStreetScreen().onMembershipChanged(from.getUser(), contact2, joined, (Presence) stanza);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the lost-connection dialog, closes the old connection ignoring errors, and then blocks
     * in reconnect until a new socket is open.
     */
    public final void onDisconnected() {
        ContactSync.debugEnabled = false;
        ContactSync.getInstance().showConfirmDialog("Lost connection to server. Please check your internet settings. If you are using MTN please choose MTN DATA under your connection settings.", "", "OK", "OK");
        try {
            connection.close();
        } catch (Exception e) {
        }
        reconnect();
    }

    /**
     * Field layout is otfinvite|inviter|user|subject|...; unlike invite, no confirmation is asked
     * and the room session opens at once.
     */
    private static void handleOtfInvite(Message message) {
        try {
            String body = message.getBody();
            String[] vals = CoreUtils.splitToArray(body, "|");
            RoomInfo room = new RoomInfo();
            room.user = vals[2];
            room.subject = vals[3];
            String inv = vals[1];
            // When the inviter field is our own user, the contact is looked up by the last field
            // instead; for otfinvite|me|u|s|bob with me as local user the lookup key is bob.
            if (localJid.getUser().equals(inv)) {
                inv = vals[vals.length - 1];
            }
            UserContact user = ContactRegistry.getInstance().contactStore.get(inv);
            // The fallback name is always the inviter field, so the room is named after the
            // looked-up contact's display name if one was found and after vals[1] otherwise.
            inv = vals[1];
            if (user != null) {
                inv = user.name;
            }
            room.roomName = inv;
            ChatSession session = ChatScreen.getSessionScreen().openSession(new ConferenceContact(room));
            if (session != null) {
                ChatScreen.getSessionScreen().showSession(session);
            }
            // If another screen is showing, the session screen is refreshed so the new room
            // appears there.
            if (Settings.getInstance().getCurrentScreen() != ChatScreen.getSessionScreen()) {
                ChatScreen.getSessionScreen().refresh();
            }
        } catch (Exception exc) {
        }
    }

    /**
     * Field layout is joinotf|room|user|subject; the room name doubles as the inviter shown in the
     * prompt.
     */
    private void handleJoinInvite(Message message) {
        try {
            String body = message.getBody();
            String[] values = CoreUtils.splitToArray(body, "|");
            RoomInfo roomInfo = new RoomInfo();
            roomInfo.description = "";
            roomInfo.roomName = values[1];
            roomInfo.user = values[2];
            roomInfo.subject = values[3];
            String inv = values[1];
            UserContact user = ContactStore.getInstance().get(inv);
            if (user != null) {
                inv = user.name;
            }
            // The room name becomes the contact's display name when values[1] matches a known
            // contact.
            roomInfo.roomName = inv;
            boolean response = Alerts.confirm("group inivte", inv + " want to invite you to join group chat. Accept invitation?", "Yes", "No");
            if (!response) {
                return;
            }
            ChatSession session = ChatScreen.getSessionScreen().openSession(new ConferenceContact(roomInfo));
            // openSession finds the room's session or creates it, which joins the room.
            if (session != null) {
                ChatScreen.getSessionScreen().showSession(session);
                handleInviteAccepted(roomInfo);
            }
        } catch (Exception exc) {
        }
    }

    private synchronized void handleInviteAccepted(RoomInfo info) {
        if (info == null) {
            return;
        }
    }

    /**
     * Field layout is message|name|id|title|text|os; fewer than six fields throw before any sound
     * plays, and the exception is absorbed by onMessage.
     */
    private static void handleMessage(String body) {
        String[] vals = CoreUtils.splitToArray(body, "|");
        String name = vals[1];
        String fbId = vals[2];
        String title = vals[3];
        String message = vals[4];
        String os = vals[5];
        try {
            new Thread(ContactSync.getKnockSound()).start();
        } catch (Exception e) {
        }
        AccountInfo info = new AccountInfo(fbId, name, title, os, message);
        // The alert title uses the contact's display name when ContactStore knows the AccountInfo
        // name, otherwise that name as given.
        UserContact user = ContactStore.getInstance().get(info.name);
        String from = info.name;
        if (user != null) {
            from = user.name;
        }
        Alerts.confirm("New message from " + from, message, "View", "Cancel");
    }

    /**
     * Sends a bare available presence; connection must already be set, and only IOException is
     * caught and printed.
     */
    public final void sendPresence() {
        Presence p = new Presence();
        try {
            connection.send(p);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retries at once, without delay, until an XmppConnection is constructed, so the caller blocks
     * while the host is unreachable; exceptions other than IOException, such as a null localJid,
     * propagate.
     */
    public final void reconnect() {
        String host;
        while (true) {
            try {
                host = localJid.getHost();
                connection = new XmppConnection(new SocketConnection(host, serverPort));
                // The listener is set right after construction, so this object receives the
                // connection's callbacks from then on.
                connection.setListener(this);
                break;
            } catch (IOException exc) {
            }
        }
    }

    public final void requestRoster() {
        // The id rosterlist is the value onMessage matches to recognise the reply.
        String r = "<iq id=\"rosterlist\" type=\"get\"><query xmlns=\"jabber:iq:roster\"/></iq>";
        try {
            connection.send(r);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so the background RosterSaveTask and presence-triggered saves cannot interleave
     * their delete and rewrite of the same store.
     */
    public final synchronized void saveRoster() {
        try {
            // The old store is deleted first so the rewrite starts empty; the failure when no
            // store exists yet is ignored.
            RecordStore.deleteRecordStore(rosterStoreName);
        } catch (Exception e) {
        }
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(rosterStoreName, true);
            Enumeration reg = RosterStore.getInstance().elements();
            if (reg != null) {
                while (reg.hasMoreElements()) {
                    try {
                        Bookmark bookmark = (Bookmark) reg.nextElement();
                        // Each bookmark becomes one record of jid|subscription encoded with the
                        // platform default charset; an entry that fails is skipped and the rest
                        // are still written.
                        String entry = bookmark.jid + "|" + bookmark.subscription;
                        byte[] b = entry.getBytes();
                        rs.addRecord(b, 0, b.length);
                    } catch (Exception exc) {
                    }
                }
            }
            // The store is closed on the normal path, after an Exception, and after any other
            // Throwable, which is rethrown once the close is attempted.
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e2) {
            }
        } catch (Exception e3) {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e4) {
            }
        } catch (Throwable th) {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e5) {
            }
            throw th;
        }
    }

    /**
     * Leaves a room by sending unavailable presence to the JID entry.getRoomJid builds from the
     * room's name.
     */
    public final void sendUnavailablePresence(RoomEntry entry) {
        if (entry != null) {
            Presence presence = new Presence();
            presence.setAttribute("to", entry.getRoomJid(entry.roomInfo.roomName).getFullJid());
            presence.setAttribute("type", "unavailable");
            try {
                connection.send(presence);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves the conference by sending unavailable presence to the room JID that uses our user
     * part as nickname.
     */
    public final void sendUnavailableToChat(ConferenceContact chat) {
        if (chat != null) {
            Presence presence = new Presence();
            presence.setAttribute("to", chat.room.getRoomJid(localJid.getUser()).getFullJid());
            presence.setAttribute("type", "unavailable");
            try {
                connection.send(presence);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the room under our user part with id chat-history, and the MUC history element
     * controls how much backlog the server replays.
     */
    public final void requestChatHistory(ConferenceContact chat, boolean full) {
        if (chat != null) {
            Presence presence = new Presence();
            presence.setAttribute("id", "chat-history");
            presence.setAttribute("to", chat.room.getRoomJid(localJid.getUser()).getFullJid());
            // With full false at most 5 history stanzas are requested; with full true maxstanzas
            // is 0.
            if (!full) {
                presence.appendText("<x xmlns=\"http://jabber.org/protocol/muc\"><history maxstanzas=\"5\"/></x>");
            } else {
                presence.appendText("<x xmlns=\"http://jabber.org/protocol/muc\"><history maxstanzas=\"0\"/></x>");
            }
            try {
                connection.send(presence);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends presence with id streetpresence to the JID entry.getRoomJid builds from message, and
     * the history element asks for zero stanzas whatever full is.
     */
    public final void sendStreetPresence(RoomEntry entry, String message, boolean full) {
        if (entry != null) {
            Presence presence = new Presence();
            presence.setAttribute("id", "streetpresence");
            presence.setAttribute("to", entry.getRoomJid(message).getFullJid());
            if (!full) {
                presence.appendText("<x xmlns=\"http://jabber.org/protocol/muc\"><history maxstanzas=\"0\"/></x>");
            } else {
                presence.appendText("<x xmlns=\"http://jabber.org/protocol/muc\"><history maxstanzas=\"0\"/></x>");
            }
            try {
                connection.send(presence);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void sendTypedMessage(JabberId jid, String text, String type) {
        // The type attribute is the XMPP message type, such as chat or groupchat, and is set as
        // given.
        Message message = new Message(jid.getFullJid(), text);
        message.setAttribute("type", type);
        try {
            connection.send(message);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void sendStanza(Message m) {
        try {
            connection.send(m);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all static configuration, so these fields stay null until assigned again; they are
     * only initialised at class load, and reconnect or onConnected cannot run before then.
     */
    public final void disconnect() {
        serverDomain = null;
        account = null;
        localNode = null;
        mucDomain = null;
        password = null;
        resource = null;
        rosterStoreName = null;
        // Unavailable presence is sent before close so contacts see us go offline; any failure in
        // send or close is ignored.
        try {
            Presence p = new Presence();
            p.setAttribute("type", "unavailable");
            try {
                connection.send(p);
            } catch (IOException e) {
                e.printStackTrace();
            }
            connection.close();
        } catch (Exception e2) {
        }
        connection = null;
        // localJid is cleared and then dropped, so it must be non-null when disconnect is called.
        localJid.clear();
        localJid = null;
    }

    /**
     * Handles fb-msg|id|name|text relays by delivering the text into the chat session for id,
     * creating the session if needed, and then updating the unread counts.
     */
    private void addFacebookChat(String message, String timeSent) {
        // The chat UI is opened first unless debugEnabled is set and titleText is non-null.
        if (!ContactSync.debugEnabled || ContactSync.titleText == null) {
            AppController.getInstance().openChat();
        }
        try {
            Vector items = CoreUtils.split(message, "|");
            String id = items.elementAt(1).toString();
            String msg = items.elementAt(3).toString();
            String name = items.elementAt(2).toString();
            // A missing text or the literal string null is skipped entirely, with no session or
            // badge change.
            if (msg != null && !msg.equals("null")) {
                try {
                    ChatSession session = ChatScreen.findSession(id);
                    if (session != null) {
                        System.out.println("adding facebook chat " + id);
                        session.relayMessage(msg, session.getTarget(), timeSent);
                        // Unread stays cleared only when the user is on the chat screen with this
                        // id as the active chat; otherwise the count grows.
                        if (!(Settings.getInstance().getCurrentScreen() instanceof FacebookChatScreen) || !ChatScreen.getPrimaryScreen().getActiveChat().getTarget().username.equals(id)) {
                            session.incrementUnread();
                        } else {
                            session.clearUnread();
                        }
                        // All three screens show the same total from countUnread, so each badge is
                        // updated after every change.
                        ChatScreen.getPrimaryScreen().msgBadge.setText(ChatScreen.countUnread() + "");
                        ChatScreen.getSessionScreen().msgBadge.setText(ChatScreen.countUnread() + "");
                        ChatScreen.getStreetScreen().msgBadge.setText(ChatScreen.countUnread() + "");
                        ChatScreen.getPrimaryScreen().relayout();
                    } else {
                        // An unknown id gets a contact with an empty name so the session can still
                        // open.
                        FacebookContact contact2 = ContactSync.findService(id);
                        if (contact2 == null) {
                            contact2 = new FacebookContact("", id);
                        }
                        session = ChatScreen.getPrimaryScreen().openSession(contact2);
                        if (session != null) {
                            session.relayMessage(msg, session.getTarget(), timeSent);
                            // With no active chat the new session is shown directly; if the active
                            // chat is this id unread is cleared, otherwise it is counted.
                            if (ChatScreen.getPrimaryScreen().getActiveChat() == null) {
                                ChatScreen.getPrimaryScreen().showSession(session);
                                ChatScreen.getPrimaryScreen().showMessage(session.getTarget().username);
                            } else if (ChatScreen.getPrimaryScreen().getActiveChat().getTarget().username.equals(id)) {
                                session.clearUnread();
                                ChatScreen.getPrimaryScreen().relayout();
                            } else {
                                session.incrementUnread();
                                ChatScreen.getPrimaryScreen().relayout();
                            }
                        }
                        ChatScreen.getPrimaryScreen().msgBadge.setText(ChatScreen.countUnread() + "");
                        ChatScreen.getSessionScreen().msgBadge.setText(ChatScreen.countUnread() + "");
                        ChatScreen.getStreetScreen().msgBadge.setText(ChatScreen.countUnread() + "");
                        System.out.println("cannot add facebook chat");
                    }
                    // Runs after either branch but is skipped if anything above throws, since the
                    // catch covers the whole block.
                    ContactSync.getInstance().flushPendingUpdates();
                } catch (Exception exc) {
                }
                try {
                    // Clears the current screen's input field after delivery, ignoring failures.
                    ChatScreen.getCurrent().inputField.setText("");
                } catch (Exception e) {
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
