/*
 * Toggles by its own label. A label ending in "Sign Out" signs out through the owner's
 * reloadChats; any other label starts sign-in through AppController.openChat. The label then
 * flips.
 */
package unnamed;

final class SignInOutCommand extends Command
{
	private final FacebookChatScreen owner;

	SignInOutCommand(FacebookChatScreen owner, String stringComplete)
	{
		super(stringComplete);
		this.owner = owner;
	}

	public final void onAction(CommandEvent c)
	{
		if (this.getLabel().endsWith("Sign Out"))
		{
			FacebookChatScreen.reloadChats(this.owner);
			this.setLabel("Sign In");
		}
		else
		{
			AppController.getInstance().openChat();
			this.setLabel("Sign Out");
		}
	}
}
