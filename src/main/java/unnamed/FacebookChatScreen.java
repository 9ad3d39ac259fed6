/*
 * Runs a chat screen whose sessions are looked up by contact username, with one active session
 * shown at a time in sessionPanel. The header is set from the session's target, which can be a
 * Facebook contact, a street chat room or a plain contact. openSession reuses or creates a
 * session, while showSession and showMessage make one active and clear its unread count.
 * onCloseRequested and reloadChats drop Facebook sessions and fall back through updateActiveChat
 * to another open Facebook session. The sign-in command's label and enabled state follow the
 * active session's type and the ContactSync.debugEnabled flag.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import com.obrorix.core.ContactSync;
import com.obrorix.core.ServerApi;
import com.obrorix.core.XmppService;

public final class FacebookChatScreen extends ChatScreen
{
	private Command signInCommand;
	private ChatSession activeChat;
	private boolean facebookMode;

	/**
	 * Shortens a display name to its first word, or keeps the whole name when it has no space
	 * after the first character, then cuts anything over 8 characters to 8 plus "...". For
	 * example, "Alexandria Smith" gives "Alexandr..." and "Bo Lee" gives "Bo". A leading space
	 * counts as no space, so " Ann" is kept whole. A null name throws.
	 */
	public static String abbreviate(String name)
	{
		int spacePos = name.indexOf(" ");
		boolean wrapText = spacePos > 0 ? true : false;

		if (wrapText)
		{
			String prefix = name.substring(0, name.indexOf(" "));

			if (prefix.length() > 8)
			{
				return prefix.substring(0, 8) + "...";
			}

			return prefix;
		}

		if (name.length() > 8)
		{
			return name.substring(0, 8) + "...";
		}

		return name;
	}

	/**
	 * After the base handling, game action 8 sends focus to the input unless a bottom button has
	 * it; action 2 moves focus to the talk button when the input is unfocused and empty, action 5
	 * when it is unfocused or empty.
	 */
	public final void handleKey(int key)
	{
		super.handleKey(key);

		if (!this.contactsButton.hasFocus() && !this.msgButton.hasFocus()
				&& !this.talkButton.hasFocus())
		{
			if (Settings.getInstance().getGameAction(key) == 8)
			{
				this.inputField.requestFocus();
			}
		}

		if (Settings.getInstance().getGameAction(key) == 2)
		{
			if (!this.inputField.hasFocus()
					&& this.inputField.getText().trim().length() <= 0
					&& !this.talkButton.hasFocus() && !this.contactsButton.hasFocus()
					&& !this.msgButton.hasFocus())
			{
				this.talkButton.requestFocus();
			}
		}

		if (Settings.getInstance().getGameAction(key) == 5)
		{
			// Unlike action 2, this moves focus to the talk button even while the input has focus,
			// as long as the input is empty. So a focused, empty input loses focus on action 5 but
			// keeps it on action 2.
			if ((!this.inputField.hasFocus() || this.inputField.getText().trim()
					.length() == 0)
					&& !this.talkButton.hasFocus() && !this.contactsButton.hasFocus()
					&& !this.msgButton.hasFocus())
			{
				this.talkButton.requestFocus();
			}
		}
	}

	public FacebookChatScreen()
	{
		// Initialise members
		activeChat = null;
		facebookMode = true;

		try
		{
			this.iconLabel.setIcon(Image.createImage("/ui/fbicon2.png"));
		}
		catch (Exception e)
		{
		}

		this.chatLabel.setText("Facebook");

		// The first label follows the flag at construction. updateSignState later switches to the
		// "FB ..." labels, which SignInOutCommand still matches because it checks only the "Sign
		// Out" ending.
		this.signInCommand = new SignInOutCommand(this, ContactSync.debugEnabled ? "Sign Out"
						: "Sign In");

		this.addCommand(signInCommand);
	}

	/**
	 * Only a Facebook active session is closed, and only after the user confirms. The fallback and
	 * relayout still run for any active session, but do nothing for one that is not Facebook.
	 */
	public final void onCloseRequested()
	{
		String user;

		if (activeChat != null)
		{
			if (activeChat.getTarget() instanceof FacebookContact)
			{
				user = activeChat.getTarget().name;

				if (!ContactSync.getInstance().showConfirmDialog(
						"Are you sure you want to close facebook chat with "
						+ user + " ?", "Facebook",
						"Yes", "No"))
				{
					return;
				}

				// The closed session is removed from the table before the search for a replacement
				// below.
				this.removeSession(activeChat.getTarget().username);
				activeChat.clearUnread();
				activeChat.close();

				msgBadge.setText(countUnread() + "");

				// At this point, facebook contact has been closed, and
				// active facebook chat needs to either be set to a
				// next open facebook session, or null if there are none
				activeChat = null;
				
				try
				{
					// If finding or showing a replacement throws, the chat list screen is shown
					// and reloaded instead. This happens, for example, when showSession receives
					// null and fails after clearing the panel.
					activeChat = findSessionByClass(FacebookContact.class);
					this.showSession(activeChat);
				}
				catch (Exception ex)
				{
					ChatListScreen.getInstance().prepare();
					ChatListScreen.getInstance().display();
					ChatListScreen.getInstance().loadSessions();
				}

				msgBadge.setText(countUnread() + "");
			}

			// Pick another session if needed and refresh the layout
			this.updateActiveChat();
			this.relayout();
		}
	}

	/**
	 * Acts only when no session is active. While any session remains, it tries to show another
	 * Facebook session; if none ends up active, it blanks the header name and refreshes the unread
	 * badge.
	 */
	private void updateActiveChat()
	{
		if (this.activeChat == null)
		{
			// Fall back to another open facebook session, or clear the
			// header when none is left
			if (!this.getSessions().isEmpty())
			{
				try
				{
					this.activeChat = findSessionByClass(FacebookContact.class);
					showSession(this.activeChat);
				}
				catch (Exception ex)
				{
				}
			}

			if (this.activeChat == null)
			{
				this.friendsLabel.setText("");
				this.msgBadge.setText(countUnread() + "");
			}
		}
	}

	/**
	 * Stops the server-side Facebook session, then releases and removes every session whose target
	 * is a Facebook contact. If the active session goes, the panel is emptied. Finally it resets
	 * the sign-in label and clears the ContactSync.debugEnabled flag.
	 */
	private synchronized void reloadChats()
	{
		ServerApi.getInstance().stopFbSession();

		String key = null;
		ChatSession current = null;

		try
		{
			Enumeration sessions = this.getSessions().keys();

			while (sessions.hasMoreElements())
			{
				// Each entry has its own try block, so one failing session does not stop the rest
				// from being removed.
				try
				{
					key = sessions.nextElement().toString();

					current = findSession(key);

					if (current.getTarget() instanceof FacebookContact)
					{
						current.clearUnread();
						current.releaseResources();

						this.removeSession(key);

						if (current == this.activeChat)
						{
							this.activeChat = null;
							this.sessionPanel.removeAll();
						}
					}
				}
				catch (Exception e)
				{
				}
			}
		}
		catch (Exception e)
		{
		}

		this.updateActiveChat();
		this.msgBadge.setText(countUnread() + "");
		this.signInCommand.setLabel("FB Sign In");
		ContactSync.debugEnabled = false;
	}

	@Override
	public final void refresh()
	{
		// Records this screen as current, then shows the Facebook friends screen. The unread badge
		// shows the size of ContactSync.services, or 0 when that is null.
		AppController.getInstance().setCurrentScreen(this);

		// Initialise store and refresh view
		AppController.getInstance().getFacebookFriendsScreen().prepare();
		AppController.getInstance().getFacebookFriendsScreen().display();

		unreadBadge.setText((ContactSync.services != null ?
				ContactSync.services.size() : 0) + "");
	}

	/**
	 * Blank or whitespace-only input is ignored. Without an active session, a notice is shown for
	 * 3500 and nothing is sent.
	 */
	public final void onSend()
	{
		if (this.inputField.getText().trim().length() == 0)
		{
			return;
		}

		if (this.getSessions() == null || this.getSessions().isEmpty()
				|| activeChat == null)
		{
			ContactSync
					.getInstance()
					.showNotification(
							"Ooops!, You have to start a chat session to send messages.",
							":)", 3500);

			return;
		}

		// The Runnable returned by ContactSync.getKnockSound runs on its own thread, so the send
		// below does not wait for it.
		new Thread((ContactSync.getKnockSound())).start();

		String datestamp = UiUtil.currentTimeString();

		// The message is first added to the local session with the local user id, the label "Me"
		// and the current time, and is then sent. Afterwards the input keeps focus and is emptied.
		activeChat.openSession(this.inputField.getText(),
				XmppService.localJid.getUser(), "Me", true, datestamp);

		activeChat.sendText(this.inputField.getText());

		this.inputField.requestFocus();
		this.inputField.setText("");
	}

	/**
	 * Expects a Vector whose first element is the FacebookContact to chat with; any other argument
	 * fails the cast. When the flag is not set, openChat starts sign-in first, but the session is
	 * still opened and shown here.
	 */
	public final void show(Object js)
	{
		// Get user
		Vector args = (Vector) js;
		FacebookContact fb = (FacebookContact)args.elementAt(0);

		if (!ContactSync.debugEnabled)
		{
			AppController.getInstance().openChat();
		}

		ChatSession session = this.openSession(fb);

		if (session != null)
		{
			this.showSession(session);
		}
	}

	/**
	 * For room sessions, the contact's name is replaced with the resource part of the presence's
	 * "from" address before the join or leave is announced. A jid with no session is ignored.
	 */
	public final void onMembershipChanged(String userJid, UserContact contact,
			boolean joined, Presence presence)
	{
		ChatSession session = this.findSession(userJid);

		if (session != null)
		{
			if (session.getTarget() instanceof RoomEntry)
			{
				contact.name = (new JabberId(
						presence.getAttribute("from")).getResource());
			}

			session.announceMembership(contact, joined);
		}
	}

	/**
	 * Returns the existing session for the contact's username if there is one. Otherwise it
	 * creates a session, first asking the server for the name when a Facebook contact has none,
	 * and adds it.
	 */
	public final ChatSession openSession(UserContact contact)
	{
		try
		{
			if (this.getSessions().containsKey(contact.username))
			{
				ChatSession session = findSession(contact.username);
				return session;
			}
		}
		catch (Exception e)
		{
		}

		if ((contact instanceof FacebookContact)
				&& (contact.name == null || contact.name.length() == 0))
		{
			contact.name = ServerApi.getInstance().getFbName(contact.jid);
		}

		// Add chat bubble for new user
		ChatSession session = new ChatSession(contact);
		session.setTarget(contact);

		this.addSession(session);

		System.gc();

		return session;
	}

	/**
	 * Replaces the panel's content with the given session and sets the header from its target: the
	 * Facebook name, the room name, or the abbreviated contact name. It then updates the sign-in
	 * command, clears the session's unread count and moves focus to the input. A null session
	 * throws after the panel has been emptied.
	 */
	public final void showSession(ChatSession session)
	{
		this.sessionPanel.removeAll();

		this.activeChat = session;
		this.activeChat.relayout();

		this.sessionPanel.addItem(this.activeChat);
		this.activeChat.relayout();

		if (this.activeChat.getTarget() instanceof FacebookContact)
		{
			this.chatLabel.setText("Facebook");

			this.facebookMode = true;

			this.friendsLabel.setText(((FacebookContact) this.activeChat
					.getTarget()).name);
		}
		else
		{
			this.chatLabel.setText(this.activeChat.getTarget() instanceof RoomEntry ? "Street chat" : "Chat with");

			this.facebookMode = false;

			this.friendsLabel.setText(this.activeChat.getTarget() instanceof RoomEntry ?
					((RoomEntry) this.activeChat.getTarget()).roomName : abbreviate(this.activeChat.getTarget().name));
		}

		// Scrolling starts only when the label reports that it needs it.
		if (this.friendsLabel.shouldScroll())
		{
			this.friendsLabel.startScrolling();
		}

		updateSignState(this.facebookMode);

		this.activeChat.clearUnread();

		this.msgBadge.setText(this.countUnread() + "");
		this.relayout();
		this.updateActiveChat();

		this.inputField.requestFocus();

		System.gc();
	}

	/**
	 * Does nothing when the jid is null or already active; any error is swallowed and the header
	 * and badge are still refreshed.
	 */
	public final void showMessage(String userJid)
	{
		try
		{
			 // For example, with "a@x" active, showMessage("a@x") skips this block and only
			 // refreshes the header, badge and focus below.
			 if (userJid != null && (this.activeChat == null || !userJid.equals(this.activeChat
		                .getTarget().username)))
			 {
				 ChatSession session = findSession(userJid);

				 if (session != null)
				 {
					 session.clearUnread();

					 this.msgBadge.setText(countUnread() + "");
					 this.sessionPanel.removeAll();

					 this.activeChat = null;

					 System.gc();

					 // Set active chat and open session
					 this.activeChat = session;

					 if (session.getTarget() instanceof RoomEntry)
					 {
						 this.chatLabel.setText("Street chat");
						 this.friendsLabel
						 	.setText(((RoomEntry) session.getTarget()).roomName);

						 this.facebookMode = false;
					 }
					 else if (session.getTarget() instanceof FacebookContact)
					 {
						 this.chatLabel.setText("Facebook");

						 this.facebookMode = true;

						 this.friendsLabel
						 	.setText(((FacebookContact) this.activeChat
								.getTarget()).name);
					 }
					 else
					 {
						 this.chatLabel.setText("Chat with");

						 this.friendsLabel.setText(abbreviate(session.getTarget().name));

						 this.facebookMode = false;
					 }

					 this.sessionPanel.addItem(this.activeChat);
					 this.sessionPanel.relayout();

					 updateSignState(this.facebookMode);

					 // Clear unread msg flags and update ui
					 this.findSession(this.activeChat.getTarget().username)
					 	.clearUnread();

					 this.relayout();

					 System.gc();
				 }
			 }
		}
		catch (Exception e)
		{
		}

		this.updateActiveChat();
		this.msgBadge.setText(this.countUnread() + "");

		this.relayout();

		inputField.requestFocus();
	}

	/**
	 * Attaches the room info to the entry, then opens or reuses the room's session and shows it.
	 * Nothing happens if either argument is null.
	 */
	public final void openRoom(RoomInfo profile, RoomEntry roomEntry)
	{
		if (profile != null && roomEntry != null)
		{
			roomEntry.roomInfo = profile;
			ChatSession session = this.openSession(roomEntry);

			if (session != null)
			{
				session.setTarget(roomEntry);
				this.showSession(session);
			}
		}
	}

	/**
	 * After the base clean-up, drops this screen's references to its header and bottom widgets.
	 */
	public final void clearFields()
	{
		super.clearFields();

		this.backButton = null;
		this.sendButton = null;
		this.topPanel = null;
		this.talkButton = null;
		this.statusLabel = null;

		this.chatLabel = null;
	}

	/**
	 * The command is enabled only for Facebook sessions. Its label follows the
	 * ContactSync.debugEnabled flag, not the argument.
	 */
	private void updateSignState(boolean fbChat)
	{
		facebookMode = fbChat;
		signInCommand.setEnabled(fbChat);
		signInCommand.setLabel(ContactSync.debugEnabled ?
				"FB Sign Out" : "FB Sign In");
	}

	public final ChatSession getActiveChat()
	{
		return this.activeChat;
	}

	/**
	 * A static entry point that lets SignInOutCommand run the private sign-out.
	 */
	static void reloadChats(FacebookChatScreen screen)
	{
		screen.reloadChats();
	}
}
