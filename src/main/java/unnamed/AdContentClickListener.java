/*
 * Prints a fixed console line when the advert text is clicked.
 */
package unnamed;

final class AdContentClickListener implements ActionListener {

    AdContentClickListener(ChatSession session) {
    }

    public final void onAction(CommandEvent event) {
        System.out.println("Ad Content clicked");
    }
}
