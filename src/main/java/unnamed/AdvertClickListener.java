/*
 * Prints "Advert clicked" and then the Go button's current text when the advert's Go button fires
 * its action.
 */
package unnamed;

final class AdvertClickListener implements ActionListener {

    private final Button goButton;

    AdvertClickListener(ChatSession session, Button goButton) {
        this.goButton = goButton;
    }

    public final void onAction(CommandEvent event) {
        System.out.println("Advert clicked");
        System.out.println(goButton.getText());
    }
}
