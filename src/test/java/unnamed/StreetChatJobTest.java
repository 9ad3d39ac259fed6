package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Street chat: check in at a street, see its spots, join one (asked again when the nick is taken),
 * chat in the room with a second user there, go back to the spots and leave the room.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StreetChatJobTest {
    @BeforeClass
    public static void start() throws Exception {
        AppRun.startServers();
        AppRun.register("233240000003", "pw", "Yaa");
        AppRun.register("233248888888", "pw", "Kojo");
        // another phone already holds the nick "jack" at the Legon Mall spot
        AppRun.post("http://parlo.example:9000/StreetTalk/join", "spotid=legon-mall&nick=jack&ph=233249999999");
        AppRun.startApp(AppRun.phonebook(""));
        AppRun.login("0240000003", "", "pw");
        AppRun.choose("Street Chat");
        AppRun.waitScreen(StreetChatScreen.class);
    }

    @Test
    public void a_emptyLocationOrNickStays() throws Exception {
        // Only the location is typed; the empty nick must keep the screen.
        AppRun.type(0, "legon");
        AppRun.command("Continue");
        AppRun.waitOutput("Enter location and nick");
        assertTrue(AppRun.screen() instanceof StreetChatScreen);
    }

    @Test
    public void b_takenNickAsksAgainThenTheRoomChatsBothWays() throws Exception {
        // The location "legon" typed in a_ is still in field 0.
        AppRun.type(1, "jack");
        AppRun.command("Continue");
        AppRun.waitScreen(SpotListScreen.class);
        RegisterJobTest.waitText("Night Market");
        AppRun.choose("Legon Mall");
        AppRun.waitOutput("Nick name already in use.");
        AppRun.waitScreen(StreetChatForm.class);
        AppRun.type(0, "jill");
        AppRun.command("Join");
        AppRun.waitScreen(StreetRoomScreen.class);

        Peer kojo = new Peer("233248888888", "j2me");
        kojo.join("legon-mall");
        kojo.waitFor("legon-mall@conference.xmpp.example/jill");
        // The text is sent escaped; the app must show it decoded as "hi jill & all".
        kojo.say("legon-mall", "hi jill &amp; all");
        RegisterJobTest.waitText("hi jill & all");
        AppRun.send("hello kojo");
        kojo.waitFor("hello kojo");
        // The app's room message carries its nick element "jill".
        kojo.waitFor(">jill</nick>");
        RegisterJobTest.waitText("hello kojo");
        AppRun.waitOutput("id=\"streetmessage\"");

        AppRun.command("Room Lists");
        AppRun.waitScreen(SpotListScreen.class);
        // Choosing the joined spot again returns to its room.
        AppRun.choose("Legon Mall");
        AppRun.waitScreen(StreetRoomScreen.class);
        AppRun.command("Close Chat");
        AppRun.answer(true);
        // role='none' tells Kojo the app left the room.
        kojo.waitFor("role='none'");
        kojo.close();
    }
}
