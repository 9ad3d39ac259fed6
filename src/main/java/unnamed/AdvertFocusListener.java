/*
 * Prints a console line and the Go button's text each time the advert's Go button gains focus;
 * losing focus does nothing.
 */
package unnamed;

final class AdvertFocusListener implements FocusListener {

    private final Button goButton;

    AdvertFocusListener(ChatSession session, Button goButton) {
        this.goButton = goButton;

    }


    public final void focusGained(Component component) {
        System.out.println("Advert focused");
        System.out.println(goButton.getText());
    }

    public final void focusLost(Component component) {

    }

}
