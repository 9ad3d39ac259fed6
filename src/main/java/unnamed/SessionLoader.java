/*
 * Runs once on a background thread at startup. After a three-second pause while the splash shows,
 * it loads the stored user records. With no records, it shows the login screen and releases the
 * splash; otherwise it logs in with the stored entries.
 */
package unnamed;

import java.util.Vector;

import com.obrorix.core.ContactSync;
import com.obrorix.core.ServerApi;

final class SessionLoader implements Runnable
{
	private final AppController controller;

	SessionLoader(AppController controller)
	{
		this.controller = controller;
	}

	public final void run()
	{
		try
		{
			Thread.sleep(3000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		Vector authDetails = null;

		// Check for old session records
		try
		{
			// A failure to read the records is treated the same as having no records.
			authDetails = ContactSync.getInstance().loadUserRecords();
		}
		catch (Exception e)
		{
		}

		if(authDetails == null)
		{
			// Show login screen
			AppController.getInstance().getStreamStore().prepare();
			AppController.getInstance().getStreamStore().display();

			// Dispose splash screen
			AppController.getSessionChat(this.controller).releaseBackground();
			AppController.resetSessionChat(this.controller, null);
		}
		else
		{
			// Authenticate
			try
			{
				// Passes the first and second stored elements as the first and third login
				// arguments, with an empty string between them. If login throws, the login screen
				// is shown instead.
				ServerApi.getInstance().login(authDetails.elementAt(0).toString(), "",
						authDetails.elementAt(1).toString());
			}
			catch (Exception e)
			{
				AppController.getInstance().getStreamStore().prepare();
				AppController.getInstance().getStreamStore().display();
			}
		}
		
		System.gc();
	}
}
