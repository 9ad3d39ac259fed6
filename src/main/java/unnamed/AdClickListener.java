package unnamed;

/**
 * Only logs; the session passed in is not stored.
 */
final class AdClickListener implements gi {

    AdClickListener(ChatSession session) {
    }

    public final void a(gh event) {
        System.out.println("Ad clicked");
    }
}
