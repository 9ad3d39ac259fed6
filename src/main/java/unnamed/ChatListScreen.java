package unnamed;

import com.obrorix.core.CoreUtils;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Lazily created singleton listing the chat sessions; clearFields drops the instance so the next
 * getInstance builds a new one.
 */
public final class ChatListScreen extends BaseScreen {
    private fk sessionList;
    private ey contentPanel = new ey(new gx());
    private static ChatListScreen instance = null;
    private ev backCommand;
    private ev selectCommand;

    /**
     * Not synchronized, so it is meant to be called from one thread only.
     */
    public static ChatListScreen getInstance() {
        if(instance == null) {
            instance = new ChatListScreen();
        }

        return instance;
    }

    private ChatListScreen() {
        super(true);
        new Hashtable();
        ey header;
        (header = new ey(new gx())).b(false);

        try {
            // keeps the IOException handler valid for the background loader
            if (false) {
                throw (IOException) null;
            }
            header.a_12().a(UiUtil.getTopBackground());
        } catch (IOException e) {
            e.printStackTrace();
        }

        fj titleButton;
        (titleButton = new eu()).b(false);
        titleButton.a_10("Chat");
        titleButton.d("GreenMenu");

        try {
            hm titleStyle;
            (titleStyle = titleButton.a_12()).e(16777215);
        } catch (Exception e) {
            e.printStackTrace();
        }

        fj titleLabel;
        (titleLabel = new fj()).a_12().g(0);
        titleLabel.b(false);
        titleLabel.a_10("Messages");
        this.a(new gx());
        titleButton.a_12().a(3, 3, 5, 5);
        header.a((Object)"West", (ew)titleButton);
        header.a_12().a(5, 5, 5, 5);
        header.a((Object)"Center", (ew)titleLabel);
        this.a((Object)"North", (ew)header);
        this.selectCommand = new SelectSessionCommand(this, "Select");
        this.backCommand = new BackToRoomCommand(this, "Back");
        this.p(false);
        this.o(false);
        this.f(this.backCommand);
        this.f(this.selectCommand);
        this.b(this.selectCommand);
        this.d(this.backCommand);
        this.a((Object)"Center", (ew)this.contentPanel);
        System.gc();
    }

    public final void show(Object data) {
    }

    /**
     * Shows a wait label, then replaces it with either an empty-state label or the session list.
     */
    public final void loadSessions() {
        this.contentPanel.z_2();
        this.contentPanel.a((Object)"Center", (ew)UiUtil.createWaitLabel());
        Vector ordered = new Vector();
        Vector withMessages = new Vector();
        Vector others = new Vector();
        Enumeration sessions;
        // With no sessions the empty label goes North, so it sits at the top instead of being
        // centred.
        if(!(sessions = ChatScreen.getSessions().elements()).hasMoreElements()) {
            this.contentPanel.z_2();
            fj emptyLabel;
            (emptyLabel = UiUtil.createLabel("No chat sessions found.")).a_12().b(4);
            this.contentPanel.a((Object)"North", (ew)emptyLabel);
            System.gc();
        } else {
            while(sessions.hasMoreElements()) {
                try {
                    ChatSessionView chatSession;
                    // Sessions with messages are listed before the rest; within each group the
                    // table's enumeration order is kept.
                    if((chatSession = (ChatSessionView)sessions.nextElement()).getTarget().hasMessages) {
                        withMessages.addElement(chatSession);
                    } else {
                        others.addElement(chatSession);
                    }
                } catch (Exception e) {
                    ;
                }
            }

            int index;
            for(index = 0; index < withMessages.size(); ++index) {
                ordered.addElement(withMessages.elementAt(index));
            }

            for(index = 0; index < others.size(); ++index) {
                ordered.addElement(others.elementAt(index));
            }

            fk list;
            (list = new fk(ordered)).a((hi)(new SessionRenderer()));
            list.n(true);
            // List focus follows network availability at the moment of loading.
            list.o(CoreUtils.isNetworkAvailable());
            list.p(1);
            list.o(0);
            list.a(new OpenSessionAction(this));
            this.sessionList = null;
            this.sessionList = list;
            this.contentPanel.z_2();
            this.contentPanel.a((Object)"Center", (ew)this.sessionList);
            this.sessionList.p();
            // Selects the first row only when one exists; the catch keeps a selection error from
            // stopping the repaint.
            if(ordered.size() > 0) {
                try {
                    this.sessionList.d(0);
                } catch (Exception e) {
                    ;
                }
            }

            System.gc();
            this.A();
        }
    }

    /**
     * After this the screen is unusable; getInstance will build a new one.
     */
    public final void clearFields() {
        this.contentPanel = null;
        this.backCommand = null;
        this.selectCommand = null;
        this.sessionList = null;
        instance = null;
    }

    /**
     * Clears the session's unread state and subtracts its count from the global total, then
     * switches the shared chat screen for the target's class to that user.
     */
    static void openSelectedSession(ChatListScreen screen) {
        if(screen.sessionList.a_10() != null) {
            try {
                ChatSessionView session;
                (session = (ChatSessionView)screen.sessionList.a_10()).clearUnread();
                ChatScreen.decrementUnread(session.getUnreadCount());
                ChatScreen.forClass(session.getTarget().getClass()).showMessage(session.getTarget().username);
                ChatScreen.forClass(session.getTarget().getClass()).showCloseTransition();
                ChatScreen.forClass(session.getTarget().getClass()).e_();
                ChatScreen.forClass(session.getTarget().getClass()).msgBadge.a_10((new StringBuffer()).append(ChatScreen.countUnread()).append("").toString());
                ChatScreen.setCurrent(ChatScreen.forClass(session.getTarget().getClass()));
            } catch (Exception e) {
                ;
            }
        }

        // Runs even when nothing is selected or opening failed, so some chat screen is always
        // shown.
        ChatScreen.getCurrent().e_();
    }
}
