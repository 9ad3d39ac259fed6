package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.obrorix.core.CoreUtils;

/**
 * Log in with a known number: a wrong password shows the server's reason and stays on the login
 * screen; the right one opens home, whose entries and the create-group form open and go back.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginJobTest {
    @BeforeClass
    public static void start() throws Exception {
        AppRun.startServers();
        AppRun.register("233240000001", "right", "Esi");
        AppRun.startApp(AppRun.phonebook(""));
    }

    @Test
    public void a_wrongPasswordShowsTheReasonAndStays() throws Exception {
        AppRun.waitScreen(LoginScreen.class);
        // Field 0 is the phone and field 2 the password; field 1 is left empty.
        AppRun.type(0, "0240000001");
        AppRun.type(2, "wrong");
        AppRun.command("Login");
        AppRun.waitOutput("Reason: Wrong password");
        AppRun.waitScreen(LoginScreen.class);
    }

    @Test
    public void b_homeEntriesOpenTheirScreensAndComeBack() throws Exception {
        // Only the password is retyped; the phone from a_ stays, so this depends on a_ running
        // first.
        AppRun.type(2, "right");
        AppRun.command("Login");
        AppRun.waitScreen(HomeScreen.class);
        AppRun.choose("Street Chat");
        AppRun.waitScreen(StreetChatScreen.class);
        AppRun.command("Back");
        AppRun.waitScreen(HomeScreen.class);
        AppRun.choose("Chat");
        AppRun.waitScreen(GroupChatScreen.class);
        AppRun.press("Back");
        AppRun.waitScreen(HomeScreen.class);
        AppRun.command("Create Group");
        AppRun.waitScreen(CreateGroupScreen.class);
        AppRun.command("Back");
        AppRun.waitScreen(HomeScreen.class);
        // an unlinked number goes back home and the platform is asked to open the link page
        AppRun.choose("Facebook Chat");
        AppRun.waitOutput("is_fbuser");
        // The link address carries the number in country-code form, though it was typed as
        // 0240000001.
        AppRun.waitOutput("following URL: http://www.app.example/beta/fbredir2.php?u=233240000001");
        AppRun.waitScreen(HomeScreen.class);
        AppRun.command("Playlist");
        AppRun.waitScreen(PlaylistScreen.class);
    }

    @Test
    public void normalizePhoneKeepsTheCountryCodeForm() throws Exception {
        // A leading 0 becomes 233, a leading '+' is dropped, and the 233 form stays as it is.
        assertEquals("233241234567", CoreUtils.normalizePhone("0241234567"));
        assertEquals("233241234567", CoreUtils.normalizePhone("+233241234567"));
        assertEquals("233241234567", CoreUtils.normalizePhone("233241234567"));
        try {
            CoreUtils.normalizePhone("024123");
            // assertTrue(false) throws an AssertionError, an Error, so the catch below does not
            // swallow it.
            assertTrue(false);
        } catch (Exception e) {
            assertTrue(e.getMessage().indexOf("Invalid") >= 0);
        }
    }
}
