/*
 * Singleton chat-list screen with a header (title button plus label) and a center panel that
 * loadSessions fills with an ItemList of the sessions held by ChatScreen. The Select command,
 * which is also the default, and the list's own action both go through openSelectedSession. That
 * method clears the chosen session's unread count and switches to the chat screen looked up by its
 * target's class. Back returns to the current chat screen. clearFields drops the references and
 * resets the singleton, so the next getInstance call builds a fresh screen.
 */
package unnamed;

import com.obrorix.core.CoreUtils;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ChatListScreen extends BaseScreen {
    private ItemList sessionList;
    private Panel contentPanel = new Panel(new EdgeLayout());
    private static ChatListScreen instance = null;
    private Command backCommand;
    private Command selectCommand;

    /**
     * The instance is created on the first call and reused until clearFields sets the static field
     * back to null.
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
        Panel header;
        (header = new Panel(new EdgeLayout())).setFocusable(false);

        try {
            // keeps the IOException handler valid for the background loader
            if (false) {
                throw (IOException) null;
            }
            // The header gets the shared top background image from UiUtil.
            header.getStyle().setBackgroundImage(UiUtil.getTopBackground());
        } catch (IOException e) {
            e.printStackTrace();
        }

        Label titleButton;
        (titleButton = new Button()).setFocusable(false);
        titleButton.setText("Chat");
        titleButton.setStyleName("GreenMenu");

        try {
            titleButton.getStyle().setForegroundColor(16777215);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Label titleLabel;
        (titleLabel = new Label()).getStyle().setTransparency(0);
        titleLabel.setFocusable(false);
        titleLabel.setText("Messages");
        this.setLayout(new EdgeLayout());
        titleButton.getStyle().setPadding(3, 3, 5, 5);
        header.addComponent("West", titleButton);
        header.getStyle().setPadding(5, 5, 5, 5);
        header.addComponent("Center", titleLabel);
        this.addComponent("North", header);
        // The screen is passed to both commands, but only SelectSessionCommand keeps it.
        this.selectCommand = new SelectSessionCommand(this, "Select");
        this.backCommand = new BackToRoomCommand(this, "Back");
        this.setScrollableY(false);
        this.setScrollableX(false);
        this.addCommand(this.backCommand);
        this.addCommand(this.selectCommand);
        // Select is made the default command and Back is bound as the back command, so both routes
        // work without the list having focus.
        this.setDefaultCommand(this.selectCommand);
        this.setBackCommand(this.backCommand);
        this.addComponent("Center", this.contentPanel);
        System.gc();
    }

    /**
     * Does nothing with the data; the list is built only when loadSessions is called.
     */
    public final void show(Object data) {
    }

    /**
     * Rebuilds the center panel from ChatScreen.getSessions(). A wait label is shown first, then
     * either a "No chat sessions found." label or a list that puts sessions with an online target
     * before the rest, each group in enumeration order. Example: if the enumeration gives A
     * (offline), B (online), C (online), the list is B, C, A.
     */
    public final void loadSessions() {
        this.contentPanel.removeAll();
        this.contentPanel.addComponent("Center", UiUtil.createWaitLabel());
        Vector ordered = new Vector();
        Vector withMessages = new Vector();
        Vector others = new Vector();
        Enumeration sessions;
        // The enumeration is taken once and used both for the empty check and for the loop below.
        if(!(sessions = ChatScreen.getSessions().elements()).hasMoreElements()) {
            this.contentPanel.removeAll();
            Label emptyLabel;
            (emptyLabel = UiUtil.createLabel("No chat sessions found.")).getStyle().setAlignment(4);
            this.contentPanel.addComponent("North", emptyLabel);
            System.gc();
        } else {
            while(sessions.hasMoreElements()) {
                try {
                    ChatSession chatSession;
                    // A session whose cast or getTarget throws is skipped silently and does not
                    // appear in the list.
                    if((chatSession = (ChatSession)sessions.nextElement()).getTarget().online) {
                        withMessages.addElement(chatSession);
                    } else {
                        others.addElement(chatSession);
                    }
                } catch (Exception e) {
                    ;
                }
            }

            int index;
            // The same index variable is reused for both copy loops.
            for(index = 0; index < withMessages.size(); ++index) {
                ordered.addElement(withMessages.elementAt(index));
            }

            for(index = 0; index < others.size(); ++index) {
                ordered.addElement(others.elementAt(index));
            }

            ItemList list;
            (list = new ItemList(ordered)).setRenderer(new SessionRenderer());
            list.setSmoothScrolling(true);
            // The list is disabled whenever CoreUtils reports no network at the moment the list is
            // built; it is not re-checked later.
            list.setEnabled(CoreUtils.isNetworkAvailable());
            list.setFixedSelection(1);
            list.setItemGap(0);
            list.addActionListener(new OpenSessionAction(this));
            this.sessionList = null;
            this.sessionList = list;
            // The wait label stays in the panel until this point, when the finished list replaces
            // it.
            this.contentPanel.removeAll();
            this.contentPanel.addComponent("Center", this.sessionList);
            this.sessionList.requestFocus();
            // The ordered list can still be empty here if every session threw above; any failure
            // to select is ignored.
            if(ordered.size() > 0) {
                try {
                    this.sessionList.setSelectedIndex(0);
                } catch (Exception e) {
                    ;
                }
            }

            System.gc();
            // A relayout is needed because the panel's child changed after the form was shown.
            this.relayout();
        }
    }

    /**
     * After this, contentPanel and sessionList are null on this object, so calling loadSessions or
     * openSelectedSession on it would fail. Only a new instance from getInstance is usable.
     */
    public final void clearFields() {
        this.contentPanel = null;
        this.backCommand = null;
        this.selectCommand = null;
        this.sessionList = null;
        instance = null;
    }

    /**
     * Subtracts the session's unread count from the global total and clears it, then
     * switches the shared chat screen for the target's class to that user.
     */
    static void openSelectedSession(ChatListScreen screen) {
        // With nothing selected, only the final display of the current chat screen runs.
        if(screen.sessionList.getSelectedItem() != null) {
            try {
                ChatSession session;
                // The unread count is read and subtracted from the global total before clearUnread
                // is called on the session.
                ChatScreen.decrementUnread((session = (ChatSession)screen.sessionList.getSelectedItem()).getUnreadCount());
                session.clearUnread();
                // Every step repeats the lookup by the target's runtime class; the screen it
                // returns is shown, gets the new unread total on its badge, and is finally made
                // current.
                ChatScreen.forClass(session.getTarget().getClass()).showMessage(session.getTarget().username);
                ChatScreen.forClass(session.getTarget().getClass()).showCloseTransition();
                ChatScreen.forClass(session.getTarget().getClass()).display();
                ChatScreen.forClass(session.getTarget().getClass()).msgBadge.setText(ChatScreen.countUnread() + "");
                ChatScreen.setCurrent(ChatScreen.forClass(session.getTarget().getClass()));
            } catch (Exception e) {
                // Any failure is swallowed, and the steps after it are skipped, so the current
                // chat screen may stay unchanged.
                ;
            }
        }

        // Runs whether or not the switch happened; after a successful switch this is the screen
        // just made current.
        ChatScreen.getCurrent().display();
    }
}
