/*
 * Drives one new number through registration and on to a later restart. The start method seeds an
 * existing user, launches the app with a phone book and logs in. The tests then run in name order,
 * each relying on the app state the previous one left: home screen, friends list, exit, and
 * finally a second JVM that logs in from the stored record. `waitText` is the polling helper the
 * other job tests also call.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Register a new number: phone-book import and upload, the XMPP session (roster, presence), the
 * friends list; then a restart logs in from the stored record.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegisterJobTest {
    static final String API = "http://parlo.example:9000/";

    @BeforeClass
    public static void start() throws Exception {
        AppRun.startServers();
        // Kwame is already a user and has this number in his address book
        AppRun.register("233241234567", "pw", "Kwame");
        // Kwame's uploaded contacts include this new number, which lets the friends list mark him
        // as a user.
        AppRun.post(API + "users/saveContacts", "userphone=233241234567&numbers=0245550001,&names=Me,&contacts=233245550001,");
        // Ama has two numbers, and "Short" has a number too short to be valid; the upload checks
        // below rely on both.
        AppRun.startApp(AppRun.phonebook("Kwame Mensah|0241234567\nAma Owusu|+233201112233,0277654321\nShort|12345\n"));
        AppRun.waitScreen(LoginScreen.class);
        AppRun.type(0, "0245550001");
        AppRun.type(1, "Me");
        // The password holds &, = and +, which must survive form encoding unchanged.
        AppRun.type(2, "se&cr=et+1");
        AppRun.command("Login");
    }

    @Test
    public void a_registerImportsAndUploadsThePhoneBook() throws Exception {
        AppRun.waitScreen(HomeScreen.class);
        String out = AppRun.waitOutput("users/saveContacts");
        // over TLS: the proxy sees absolute http:// addresses, the TLS listener only paths
        assertTrue(out, out.indexOf("[backend] POST /Users/register") > 0);
        String book = AppRun.post("http://parlo.example/beta/get_contacts.php", "u=233245550001");
        assertTrue(book, book.indexOf("<name>Kwame Mensah</name><jid>233241234567</jid>") > 0);
        // The second number 0277654321 is stored normalised as 233277654321.
        assertTrue(book, book.indexOf("<jid>233277654321</jid>") > 0);
        // Ama's first number keeps its "+" form in the stored book.
        assertTrue(book, book.indexOf("+233201112233") > 0);
        // The invalid "Short" entry is not uploaded.
        assertTrue(book, book.indexOf("Short") < 0);
        // the server holds the password as typed
        String login = AppRun.post(API + "Users/login", "phone=233245550001&password=se%26cr%3Det%2B1&imei=null");
        assertTrue(login, login.indexOf("<success>1</success>") > 0);
    }

    @Test
    public void b_rosterAndPresenceMarkTheFriend() throws Exception {
        AppRun.waitScreen(HomeScreen.class);
        AppRun.choose("Chat");
        AppRun.waitScreen(GroupChatScreen.class);
        AppRun.press("Talk");
        AppRun.waitScreen(FriendsScreen.class);
        // Before any presence arrives, Kwame shows only as a user.
        waitText("Kwame Mensah (user)");
        Peer kwame = new Peer("233241234567", "j2me");
        kwame.send("<presence/>");
        waitText("Kwame Mensah (online)");
        kwame.send("<presence type='unavailable'/>");
        waitText("Kwame Mensah (user)");
        kwame.close();
        // The roster was written to record storage under the emulator's user home.
        assertTrue(new java.io.File(AppRun.run, "home/.microemulator/suite-null/peuple_user_roster.rs").exists());
    }

    @Test
    public void c_exitLogsOffAndEndsTheMidlet() throws Exception {
        AppRun.command("Back");
        AppRun.waitScreen(GroupChatScreen.class);
        AppRun.press("Back");
        AppRun.waitScreen(HomeScreen.class);
        AppRun.command("Exit");
        // `answer` confirms the exit dialog and returns its text, which must be the close
        // question.
        assertTrue(AppRun.answer(true).indexOf("Close Messenger?") >= 0);
        AppRun.waitOutput("users/logoff");
        AppRun.waitOutput("notifyDestroyed");
    }

    @Test
    public void d_restartLogsInFromTheStoredRecord() throws Exception {
        // Starts a fresh JVM with the same user home and file record storage, so it reads the
        // record the first run stored.
        Process child = new ProcessBuilder("java", "-Djdk.net.hosts.file=stubs/hosts", "-Dhttp.proxyHost=127.0.0.1",
                "-Dhttp.proxyPort=9000", "-Djavax.net.ssl.trustStore=" + AppRun.run + "/tls.p12",
                "-Djavax.net.ssl.trustStorePassword=standin", "-Duser.home=" + AppRun.run + "/home", "-cp", System.getProperty("java.class.path"),
                "org.microemu.app.Headless", "--rms", "file", "com.obrorix.core.Saya").inheritIO().start();
        try {
            // The restarted app logs in with the stored phone without anything being typed. The
            // child process is destroyed even if the wait fails.
            AppRun.waitOutput("{phone=233245550001, password=APP_TOKEN_PLACEHOLDER");
        } finally {
            child.destroy();
        }
    }

    static void waitText(String text) throws Exception {
        // Polls up to 200 times at 100 ms, about 20 seconds.
        for (int i = 0; i < 200 && AppRun.text().indexOf(text) < 0; i++) {
            Thread.sleep(100);
        }
        // On failure the message shows the current screen and its text.
        assertTrue(AppRun.screen() + AppRun.text(), AppRun.text().indexOf(text) >= 0);
    }
}
