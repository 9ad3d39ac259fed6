package unnamed;

final class BackCommand3 extends Command
{
	BackCommand3(CreateGroupScreen screen, String stringComplete)
	{
		super(stringComplete);
	}

	/**
	 * Going back reloads the settings screen before showing it so its contents are fresh.
	 */
	public final void onAction(CommandEvent c)
	{
		AppController.getInstance().getSettings().reload();
		AppController.getInstance().getSettings().display();
	}

}
