/*
 * Keeps one shared controller that owns the running MIDlet and a cache of screens and media
 * browsers. Each getter builds its object on the first request and reuses it until exit drops it.
 * Creating the controller through getInstance(MIDlet) sets input defaults, shows the splash screen
 * and starts a SessionLoader thread, which later shows the login screen or logs in with stored
 * records. openChat shows the chat screen at once when the ContactSync.debugEnabled flag is set,
 * and otherwise passes control to a FacebookRedirector thread. exit asks the user to confirm,
 * shuts down the server and chat services, clears the cached screens and then tells the MIDlet it
 * is destroyed.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.obrorix.core.ContactSync;
import com.obrorix.core.ServerApi;
import com.obrorix.core.XmppService;

/**
 * Utility class for maintaining global state
 *
 */
public final class AppController
{
	// MIDlet
	private MIDlet midlet;

	/**
	 * Created by whichever getInstance overload runs first; later calls return it unchanged.
	 */
	private static AppController instance;
	/**
	 * Set by screens through setCurrentScreen; exit clears its fields and drops it.
	 */
	private BaseScreen currentScreen;
	/**
	 * The splash screen shown during startup. clearSessionChat, resetSessionChat or exit drops it,
	 * and the first two and exit release its background first.
	 */
	private SplashScreen sessionChat = null;
	private MainMenuScreen chatHistory;
	private StreetChatForm photoBrowser = null;

	private HomeScreen settings;
	private StreetChatScreen contactsStore;
	private FriendsScreen friendsStore;
	private LoginScreen streetChatStore;
	private SpotListScreen mediaStore;
	private WaitScreen contactList;
	private CreateGroupScreen groupsScreen;
	private MediaBrowser musicBrowser;
	private MediaBrowser videoBrowser;
	private MediaBrowser imageBrowser;
	private MediaBrowser ringtoneBrowser;
	private MediaChooser mediaChooser;
	private ProfileScreen profileStore;
	private FacebookFriendsScreen videoStore;
	private MediaBrowser statusStore;
	private PlaylistScreen playlistStore;


	/**
	 * If this overload runs before getInstance(MIDlet), the instance has no MIDlet, and neither
	 * the splash screen nor the session loader ever starts.
	 */
	public static AppController getInstance()
	{
		if(AppController.instance == null)
		{
			AppController.instance = new AppController();
		}

		return AppController.instance;
	}

	/**
	 * The argument is used only on the very first call and is ignored afterwards.
	 */
	public static AppController getInstance(MIDlet midlet)
	{
		if (AppController.instance == null)
		{
			AppController.instance = new AppController(midlet);
		}

		return AppController.instance;
	}

	private AppController()
	{
	}

	private AppController(MIDlet midlet)
	{
		this.midlet = midlet;

		// Built here at startup; getSettings would otherwise create it on its first call.
		this.settings = new HomeScreen();

		TextInput.setDefaultMode(true);

		UiDefaults.setDefaultMode(false);

		// Turns the feature on in Settings whenever Settings reports that it is available.
		if(Settings.getInstance().hasFeature())
		{
			Settings.getInstance().setFeatureEnabled(true);
		}

		// Show splash screen
		this.sessionChat = new SplashScreen();
		// The splash is shown before the loader thread starts, so SessionLoader finds it in
		// sessionChat when it later releases it.
		this.sessionChat.display();

		// Check for existing session
		Thread t = new Thread(new SessionLoader(this));
		// The session check runs on its own thread, so the constructor returns while SessionLoader
		// waits and reads the stored records.
		t.start();
	}

	public final HomeScreen getSettings()
	{
		if(settings == null)
			settings = new HomeScreen();

		return settings;
	}

	public final StreetChatScreen getStreetChatScreen()
	{
		if(contactsStore == null)
			contactsStore = new StreetChatScreen();

		return contactsStore;
	}

	public final void exit()
	{
		// Nothing happens if the user declines.
		if(!ContactSync.getInstance().showConfirmDialog("Close Messenger?", "Exit", "Yes", "No"))
			return;

		// Also stops here, after the user has confirmed, when Settings reports that it is both
		// busy and locked.
		if(Settings.getInstance().isBusy() && Settings.getInstance().isLocked())
			return;

		// Clearing the display first hides the UI while the teardown runs.
		Display.getDisplay(midlet).setCurrent(null);

		// Each service shutdown has its own try block, so a failure in one still lets the later
		// steps run. The outer catch swallows anything else, and notifyDestroyed is then skipped
		// if a screen's clean-up throws.
		try
		{
			// Log off from server
			try
			{
				ServerApi.getInstance().logoff();
			}
			catch(Exception e)
			{
			}

			// Disconnect chat service
			try
			{
				XmppService.getInstance().disconnect();
			}
			catch(Exception e)
			{
			}

			try
			{
				ContactSync.getInstance().release();
			}
			catch(Exception e)
			{
			}

			// Clear all application state
			try
			{
				ServerApi.getInstance().clearSession();
			}
			catch(Exception e)
			{
			}

			// Each screen is told to clear its fields before its reference is dropped.
			// groupsScreen, mediaChooser and statusStore are only dropped.
			if(null != contactsStore)
			{
				contactsStore.clearFields();
			}

			this.contactsStore = null;

			if(null != friendsStore)
			{
				friendsStore.clearFields();
			}

			this.friendsStore = null;
			this.groupsScreen = null;
			this.mediaChooser = null;
			this.statusStore = null;

			if(null != streetChatStore)
			{
				streetChatStore.clearFields();
			}

			this.streetChatStore = null;

			// Destroy UI components
			if(null != currentScreen)
			{
				currentScreen.clearFields();
			}

			currentScreen = null;

			// The wait screen is released through onRelease rather than clearFields.
			if(null != contactList)
			{
				contactList.onRelease();
			}

			contactList = null;

			if(null != sessionChat)
			{
				sessionChat.releaseBackground();
			}

			sessionChat = null;

			if(null != mediaStore)
			{
				mediaStore.clearFields();
			}

			mediaStore = null;

			if(null != chatHistory)
			{
				chatHistory.clearFields();
			}

			chatHistory = null;

			if(null != photoBrowser)
			{
				photoBrowser.clearFields();
			}

			photoBrowser = null;

			// Exit midlet
			midlet.notifyDestroyed();
			midlet = null;
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Returns the cached LoginScreen; SessionLoader shows it when no stored session exists or when
	 * the login throws.
	 */
	public final LoginScreen getStreamStore()
	{
		if(streetChatStore == null)
			streetChatStore = new LoginScreen();

		return this.streetChatStore;
	}

	public final FriendsScreen getFriendStore()
	{
		if(friendsStore == null)
			friendsStore = new FriendsScreen();

		return this.friendsStore;
	}

	public final SpotListScreen getSpotListScreen()
	{
		if(mediaStore == null)
			mediaStore = new SpotListScreen();

		return mediaStore;
	}

	/**
	 * Only stores the reference; nothing is displayed or cleared.
	 */
	public final void setCurrentScreen(BaseScreen screen)
	{
		this.currentScreen = screen;
	}

	public final BaseScreen getCurrentScreen()
	{
		return this.currentScreen;
	}

	/**
	 * One wait screen is shared; openChat sets its message and shows it before the redirect thread
	 * starts.
	 */
	public final WaitScreen getWaitScreen()
	{
		if(contactList == null)
			contactList = new WaitScreen();

		return contactList;
	}

	/**
	 * Once the splash is gone, calling this again does nothing.
	 */
	public final void clearSessionChat()
	{
		if(sessionChat != null)
		{
			this.sessionChat.releaseBackground();
			this.sessionChat = null;
		}
	}

	public final StreetChatForm getStreetChatForm()
	{
		if(photoBrowser == null)
			photoBrowser = new StreetChatForm();

		return photoBrowser;
	}

	public final CreateGroupScreen getGroupsScreen()
	{
		if(groupsScreen == null)
			groupsScreen = new CreateGroupScreen();

		return groupsScreen;
	}

	public final MainMenuScreen getStoreMenu()
	{
		if(chatHistory == null)
			chatHistory = new MainMenuScreen();

		return chatHistory;
	}

	/**
	 * When ContactSync.debugEnabled is already set, the primary chat screen is shown directly on
	 * the calling thread. Otherwise a wait screen appears and FacebookRedirector decides on
	 * another thread whether to open the login page or start the session.
	 */
	public final void openChat()
	{
		if(ContactSync.debugEnabled)
		{
			ChatScreen.getPrimaryScreen().prepare();
			ChatScreen.getPrimaryScreen().display();

			ChatScreen.setCurrent(ChatScreen.getPrimaryScreen());

			return;
		}

		AppController.getInstance().getWaitScreen().setMessage("Wait...");
		AppController.getInstance().getWaitScreen().display();

		Thread t = new Thread(new FacebookRedirector(this));
		t.start();
	}

	/**
	 * Each media browser is built with a title and a type and loads its items only once, on the
	 * first request. Later calls return the same browser without reloading it.
	 */
	public final MediaBrowser getMusicBrowser()
	{
		if(musicBrowser == null)
		{
			musicBrowser = new MediaBrowser("Music", "Music");
			musicBrowser.loadItems();
		}

		return musicBrowser;
	}

	/**
	 * A ConnectionNotFoundException from platformRequest is swallowed, so the caller gets no sign
	 * that the URL could not be opened.
	 */
	public final void openUrl(String url)
	{
		try
		{
			midlet.platformRequest(url);
		}
		catch(ConnectionNotFoundException e)
		{
		}
	}

	public final FacebookFriendsScreen getFacebookFriendsScreen()
	{
		if(videoStore == null)
			videoStore = new FacebookFriendsScreen();

		return videoStore;
	}

	public final ProfileScreen getProfileStore()
	{
		if(profileStore == null)
			profileStore = new ProfileScreen();

		return profileStore;
	}

	final MediaBrowser getVideoBrowser()
	{
		if(videoBrowser == null)
		{
			videoBrowser = new MediaBrowser("Videos", "Video");
			videoBrowser.loadItems();
		}

		return videoBrowser;
	}

	final MediaBrowser getImageBrowser()
	{
		if(imageBrowser == null)
		{
			imageBrowser = new MediaBrowser("Images", "Wallpaper");
			imageBrowser.loadItems();
		}

		return imageBrowser;
	}

	final MediaBrowser getRingtoneBrowser()
	{
		if(ringtoneBrowser == null)
		{
			ringtoneBrowser = new MediaBrowser("Ringtones", "Ringtone");
			ringtoneBrowser.loadItems();
		}

		return ringtoneBrowser;
	}

	/**
	 * Maps the type string that each browser received as its second constructor argument back to
	 * that browser. For example, "Wallpaper" gives the image browser, while null or any other
	 * string gives null.
	 */
	final MediaBrowser getBrowserByType(String type)
	{
		if(type != null)
		{
			if(type.equals("Wallpaper"))
				return getImageBrowser();
			else if(type.equals("Music"))
				return getMusicBrowser();
			else if(type.equals("Ringtone"))
				return getRingtoneBrowser();
			else if(type.equals("Video"))
				return getVideoBrowser();
		}

		return null;
	}

	final PlaylistScreen getPlaylistStore()
	{
		if(playlistStore==null)
			playlistStore=new PlaylistScreen();

		return playlistStore;
	}

	/**
	 * These static accessors let SessionLoader and FacebookRedirector reach the private fields of
	 * a given controller.
	 */
	static SplashScreen getSessionChat(AppController controller)
	{
		return controller.sessionChat;
	}

	// Drops the splash screen reference; the passed screen is ignored
	static SplashScreen resetSessionChat(AppController controller, SplashScreen screen)
	{
		controller.sessionChat = null;
		return null;
	}

	static MIDlet getMidlet(AppController controller)
	{
		return controller.midlet;
	}
}
