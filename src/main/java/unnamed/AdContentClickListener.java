package unnamed;

/**
 * Only logs clicks on the advert text.
 */
final class AdContentClickListener implements gi {

    AdContentClickListener(ChatSession session) {
    }

    public final void a(gh event) {
        System.out.println("Ad Content clicked");
    }
}
