package unnamed;

/**
 * Logs the click together with the Go button's text.
 */
final class AdvertClickListener implements gi {

    private final eu goButton;

    AdvertClickListener(ChatSession session, eu goButton) {
        this.goButton = goButton;
    }

    public final void a(gh event) {
        System.out.println("Advert clicked");
        System.out.println(goButton.a_14());
    }
}
