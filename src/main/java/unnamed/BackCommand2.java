package unnamed;

/**
 * Back returns to the settings screen with a transition.
 */
final class BackCommand2 extends ev {

    BackCommand2(StreetChatScreen dialog, String string) {
        super(string);
    }

    public final void a(gh event) {
        AppController.getInstance().getSettings().showReplaceTransition();
        AppController.getInstance().getSettings().e_();
    }
}
