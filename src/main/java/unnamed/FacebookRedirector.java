/*
 * Runs off the UI thread, started by openChat. If the server reports that the Facebook login is
 * incomplete, it shows the HomeScreen and asks the platform to open a redirect page for the local
 * user. Otherwise it sets the ContactSync.debugEnabled flag, starts the Facebook session and shows
 * the primary chat screen.
 */
package unnamed;

import com.obrorix.core.ContactSync;
import com.obrorix.core.ServerApi;
import com.obrorix.core.XmppService;

final class FacebookRedirector implements Runnable
{
	private final AppController controller;

	FacebookRedirector(AppController controller)
	{
		this.controller = controller;
	}

	public final void run()
	{
		// Verify that facebook login has been completed	
		if (ServerApi.getInstance().checkFbUser() == false)
		{
			try
			{
				AppController.getInstance().getSettings().display();

				// A failure to open the page is ignored, and the thread simply ends.
				AppController.getMidlet(this.controller).platformRequest(
						"http://www.app.example/beta/fbredir2.php?u=" + XmppService.localJid.getUser());
			}
			catch (Exception e)
			{
				return;
			}
			return;
		}

		// Start facebook session
		ContactSync.debugEnabled = true;
		ServerApi.getInstance().startFbSession();

		// Open chat screen
		ChatScreen.getPrimaryScreen().prepare();
		ChatScreen.getPrimaryScreen().display();

		ChatScreen.setCurrent(ChatScreen.getPrimaryScreen());
	}
}
