/*
 * Logs a fresh number in, opens the media store and walks all four categories in turn. Each
 * category's item list is checked and then left with Back, returning to the store menu before the
 * next category.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The media store: Store shows the four categories and each opens the list of its seeded items.
 */
public class StoreJobTest {
    @Test
    public void eachCategoryListsItsItems() throws Exception {
        AppRun.startServers();
        AppRun.register("233240000002", "pw", "Abena");
        AppRun.startApp(AppRun.phonebook(""));
        AppRun.login("0240000002", "", "pw");
        AppRun.choose("Store");
        AppRun.waitScreen(MainMenuScreen.class);
        // Each row holds the category to choose, an item to check, and the item to wait for.
        String[][] categories = { {"Music", "Highlife Mix", "Gospel Morning"}, {"Video", "Accra Sunset", "Football Goals"},
            {"Ringtones", "Talking Drum", "Kpanlogo"}, {"Images", "Kente Pattern", "Black Star"} };
        for (int i = 0; i < categories.length; i++) {
            AppRun.choose(categories[i][0]);
            AppRun.waitScreen(MediaBrowser.class);
            // Waiting for the last listed item means the list has loaded before the other item and
            // a GHS price are checked.
            RegisterJobTest.waitText(categories[i][2]);
            String text = AppRun.text();
            assertTrue(text, text.indexOf(categories[i][1]) >= 0 && text.indexOf("GHS") >= 0);
            AppRun.command("Back");
            AppRun.waitScreen(MainMenuScreen.class);
        }
    }
}
