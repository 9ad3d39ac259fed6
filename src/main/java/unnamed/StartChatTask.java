package unnamed;

import com.obrorix.core.ContactSync;

final class StartChatTask implements Runnable {

    private final StreetChatScreen owner;

    StartChatTask(StreetChatScreen screen) {
        this.owner = screen;
    }

    /**
     * The nickname becomes the status text, which later travels as the nick in room messages;
     * failures are swallowed.
     */
    public final void run() {
        try {
            ContactSync.statusText = owner.nickField.a_14();
            AppController.getInstance().getPhotoStore().a_24(owner.locationField.a_14());
            AppController.getInstance().getPhotoStore().c_();
            AppController.getInstance().getPhotoStore().e_();

        } catch (final Exception xcp) {
        }
    }
}
