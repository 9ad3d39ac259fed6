/*
 * Prints a fixed "Ad clicked" line to the console when triggered.
 */
package unnamed;

final class AdClickListener implements ActionListener {

    AdClickListener(ChatSession session) {
    }

    public final void onAction(CommandEvent event) {
        System.out.println("Ad clicked");
    }
}
