/*
 * A command that reloads the HomeScreen from AppController.getSettings and then displays it; the
 * screen argument is not kept.
 */
package unnamed;

final class ReloadHomeCommand extends Command
{
	ReloadHomeCommand(CreateGroupScreen screen, String stringComplete)
	{
		super(stringComplete);
	}

	public final void onAction(CommandEvent c)
	{
		AppController.getInstance().getSettings().reload();
		AppController.getInstance().getSettings().display();
	}

}
