package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Facebook chat through the relay: a linked number sees its seeded friends, sends a message that
 * reaches the relay, gets a friend's message through it, and signs out.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FacebookChatJobTest {
    @BeforeClass
    public static void start() throws Exception {
        AppRun.startServers();
        // 233241111111 is linked to Facebook id 100001 in the seed
        AppRun.register("233241111111", "pw", "Kofi");
        AppRun.startApp(AppRun.phonebook(""));
        // The number is typed in local form although it was registered as 233241111111.
        AppRun.login("0241111111", "", "pw");
    }

    @Test
    public void a_friendsChatBothWaysThroughTheRelay() throws Exception {
        AppRun.choose("Facebook Chat");
        AppRun.waitScreen(FacebookChatScreen.class);
        AppRun.waitOutput("start_fb_session");
        AppRun.press("Talk");
        AppRun.waitScreen(FacebookFriendsScreen.class);
        AppRun.choose("Akosua Asante");
        AppRun.waitScreen(FacebookChatScreen.class);
        AppRun.send("hi akosua");
        // The message reaches the relay some time after send returns; this polls up to 100 times
        // at 100 ms, about 10 seconds.
        for (int i = 0; i < 100 && AppRun.post("http://localhost:9000/admin/fbsent", "").indexOf("hi akosua") < 0; i++) {
            Thread.sleep(100);
        }
        String sent = AppRun.post("http://localhost:9000/admin/fbsent", "");
        // Record fields: the sender's number, its linked id 100001, the friend's id 100012 (the
        // same id the reply below comes from) and the text.
        assertTrue(sent, sent.indexOf("fb-send|233241111111|100001|100012|hi akosua") >= 0);

        // Form-encoded: '+' is a space, so the app shows "hello kofi".
        AppRun.post("http://localhost:9000/admin/relay", "fbid=100012&to=233241111111&text=hello+kofi");
        AppRun.waitOutput("fb-msg|100012|");
        RegisterJobTest.waitText("hello kofi");
    }

    @Test
    public void b_signOutStopsTheSession() throws Exception {
        AppRun.command("FB Sign Out");
        AppRun.waitOutput("stop_fb_session");
        // Polls up to 50 times at 100 ms for the Facebook session to go.
        for (int i = 0; i < 50 && ChatScreen.getPrimaryScreen().findSessionByClass(FacebookContact.class) != null; i++) {
            Thread.sleep(100);
        }
        assertTrue(ChatScreen.getPrimaryScreen().findSessionByClass(FacebookContact.class) == null);
        // the closed chat is no longer shown
        assertTrue(AppRun.text(), AppRun.text().indexOf("Akosua Asante") < 0);
    }
}
