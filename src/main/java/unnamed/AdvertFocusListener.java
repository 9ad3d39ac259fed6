package unnamed;

/**
 * Logs when the Go button gains focus; the second callback ignores loss of focus.
 */
final class AdvertFocusListener implements gk {

    private final eu goButton;

    AdvertFocusListener(ChatSession session, eu goButton) {
        this.goButton = goButton;

    }


    public final void a(ew component) {
        System.out.println("Advert focused");
        System.out.println(goButton.a_14());
    }

    public final void b(ew component) {

    }

}
