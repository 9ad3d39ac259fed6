package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Chat with friends: picking an app user opens an on-the-fly room that the friend is invited to
 * and joins; messages go both ways; Add Contact invites another friend; the chat list and badges
 * count unread messages; an ad shows after seven messages; invitations to other rooms are
 * accepted; Close Chat leaves the room.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GroupChatJobTest {
    static final String API = "http://parlo.example:9000/";
    static Peer ama, yaw;
    static String room;

    @BeforeClass
    public static void start() throws Exception {
        AppRun.startServers();
        AppRun.register("233201112233", "pw", "Ama");
        // Ama, like Yaw below, has the app's own number 233245550011 in her address book.
        AppRun.post(API + "users/saveContacts", "userphone=233201112233&numbers=0245550011,&names=Me,&contacts=233245550011,");
        AppRun.register("233261230987", "pw", "Yaw");
        AppRun.post(API + "users/saveContacts", "userphone=233261230987&numbers=0245550011,&names=Me,&contacts=233245550011,");
        ama = new Peer("233201112233", "j2me");
        yaw = new Peer("233261230987", "j2me");
        // Initial presence marks both peers online, which test a_ waits for.
        ama.send("<presence/>");
        yaw.send("<presence/>");
        // The phone book holds numbers in three forms: "+233...", local "0..." and an unregistered
        // local one.
        AppRun.startApp(AppRun.phonebook("Ama Owusu|+233201112233\nYaw Darko|0261230987\nKofi Boateng|0548765432\n"));
        AppRun.login("0245550011", "Me", "pw");
    }

    @Test
    public void a_pickingAFriendOpensARoomThatTheFriendJoins() throws Exception {
        AppRun.choose("Chat");
        AppRun.waitScreen(GroupChatScreen.class);
        AppRun.press("Talk");
        AppRun.waitScreen(FriendsScreen.class);
        RegisterJobTest.waitText("Ama Owusu (online)");
        AppRun.choose("Ama Owusu");
        String got = ama.waitFor("joinotf|233245550011|");
        // 21 is the length of "joinotf|233245550011|"; the rest is "field|room</body>", and the
        // room is what lies between the next '|' and '<'.
        room = got.substring(got.indexOf("joinotf|233245550011|") + 21);
        room = room.substring(room.indexOf('|') + 1, room.indexOf('<'));
        AppRun.waitScreen(GroupChatScreen.class);
        ama.join(room);
        RegisterJobTest.waitText("just joined");

        ama.say(room, "hello from ama");
        RegisterJobTest.waitText("hello from ama");
        AppRun.send("hi ama & co");
        // The '&' goes over the wire escaped as "&amp;".
        ama.waitFor("hi ama &amp; co</body>");
        // The app's own log shows the sent stanza with id "groupmessage".
        AppRun.waitOutput("id=\"groupmessage\"");
    }

    @Test
    public void b_addContactInvitesAnotherFriend() throws Exception {
        AppRun.command("Add Contact");
        AppRun.waitScreen(FriendsScreen.class);
        AppRun.choose("Yaw Darko");
        yaw.waitFor("invite|233245550011|");
        yaw.waitFor("|" + room + "</body>");
        yaw.join(room);
        AppRun.waitScreen(GroupChatScreen.class);
        RegisterJobTest.waitText("Yaw just joined");
    }

    @Test
    public void c_unreadCountsAndTheChatList() throws Exception {
        AppRun.waitScreen(GroupChatScreen.class);
        // a one-to-one message from Yaw opens his session beside the room, unread
        yaw.send("<message to='233245550011@xmpp.example/j2me' type='chat'><body>psst</body></message>");
        for (int i = 0; i < 100 && ChatScreen.countUnread() != 1; i++) {
            Thread.sleep(100);
        }
        assertTrue(ChatScreen.countUnread() == 1);
        // The unread badge appears in the screen text as "1" on its own line.
        RegisterJobTest.waitText("\n1\n");
        AppRun.press("Messages");
        AppRun.waitScreen(ChatListScreen.class);
        RegisterJobTest.waitText("Yaw Darko (1)");
        AppRun.choose("Yaw Darko");
        AppRun.waitScreen(GroupChatScreen.class);
        RegisterJobTest.waitText("psst");
        // Opening the session from the list clears its unread count.
        assertTrue(ChatScreen.countUnread() == 0);
    }

    @Test
    public void d_anAdShowsAfterSevenMessages() throws Exception {
        // Seven sends trigger the ad fetch that the next lines wait for.
        for (int i = 0; i < 7; i++) {
            AppRun.send("message " + i);
        }
        AppRun.waitOutput("ads/get.php");
        RegisterJobTest.waitText("Top up GHS 5 today");
    }

    /**
     * Name order runs the e_ tests as relayed message, group invitation, then this room2 one, so
     * room2's join is the last before f_.
     */
    @Test
    public void e_anAcceptedInvitationJoinsTheRoom() throws Exception {
        // %7C is '|', so the relayed body reads "joinotf|233201112233|room2|room2".
        AppRun.post("http://localhost:9000/admin/relay", "to=233245550011&body=joinotf%7C233201112233%7Croom2%7Croom2");
        assertTrue(AppRun.answer(true).indexOf("Ama Owusu want to invite you to join group chat") >= 0);
        ama.join("room2");
        // The app's presence from room2, with its own number as nick, shows it joined.
        ama.waitFor("from='room2@conference.xmpp.example/233245550011'");
    }

    @Test
    public void e_anAcceptedGroupInvitationJoinsItsRoom() throws Exception {
        // Decoded body: "invite|233201112233|Study group|Exams|9|room3".
        AppRun.post("http://localhost:9000/admin/relay", "to=233245550011&body=invite%7C233201112233%7CStudy+group%7CExams%7C9%7Croom3");
        assertTrue(AppRun.answer(true).indexOf("Ama Owusu want to invite you to group:'Study group'") >= 0);
        ama.join("room3");
        ama.waitFor("from='room3@conference.xmpp.example/233245550011'");
    }

    @Test
    public void e_aRelayedMessageShowsItsText() throws Exception {
        AppRun.post("http://localhost:9000/admin/relay", "to=233245550011&body=message%7C233201112233%7C100001%7CHi%7Csee+you+at+five%7Candroid");
        assertTrue(AppRun.answer(false).indexOf("see you at five") >= 0);
    }

    @Test
    public void f_closeChatLeavesTheRoom() throws Exception {
        AppRun.waitScreen(GroupChatScreen.class);
        // room2's subject (from the bare room), the last stanza of the join, is a chat message,
        // and one arriving hides a shown confirm; so it must be handled before Close Chat asks
        AppRun.waitOutput("from=\"room2@conference.xmpp.example\"");
        Thread.sleep(500);
        AppRun.command("Close Chat");
        AppRun.answer(true);
        // role='none' in Ama's stream is the room's notice that the app's occupant left.
        ama.waitFor("role='none'");
        // another open session is chosen from the chat list and shown
        AppRun.waitScreen(ChatListScreen.class);
        AppRun.choose("Yaw Darko");
        AppRun.waitScreen(GroupChatScreen.class);
        RegisterJobTest.waitText("psst");
    }
}
