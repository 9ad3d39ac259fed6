/*
 * Checks three chat rules directly on the classes, without starting the app: decoding of received
 * text, merging a sender's messages into one bubble, and the unread total taken over the shared
 * session map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rules the chat jobs rest on: entity decoding of received text, merging a sender's messages
 * into one bubble, the unread total.
 */
public class ChatRulesTest {
    @Test
    public void unescapeXmlDecodesEachEntityOnce() {
        assertEquals("<a href=\"x\">Tom's & Jerry's</a>",
                ChatSession.unescapeXml("&lt;a href=&quot;x&quot;&gt;Tom&apos;s &amp; Jerry&apos;s&lt;/a&gt;"));
        // Decoding is one pass, so "&amp;amp;" yields "&amp;" and not "&".
        assertEquals("&amp;", ChatSession.unescapeXml("&amp;amp;"));
    }

    @Test
    public void aSendersRunMergesIntoOneBubbleUpToThree() {
        ChatSession session = new ChatSession(new UserContact("Ama", "233201112233"));
        ChatBubble first = session.openSession("one", "233201112233", "Ama", false, "10:00");
        session.openSession("two", "233201112233", "Ama", false, "10:00");
        // The third call from the same sender at the same time returns the first bubble, so the
        // run was merged rather than given new bubbles.
        assertEquals(first, session.openSession("three", "233201112233", "Ama", false, "10:00"));
        assertEquals("one\ntwo\nthree", first.getText());
        // The fourth message, here also with a later time, gets a bubble of its own with only its
        // text.
        ChatBubble fourth = session.openSession("four", "233201112233", "Ama", false, "10:01");
        assertEquals("four", fourth.getText());
    }

    @Test
    public void theUnreadTotalFollowsTheSessions() {
        ChatSession ama = new ChatSession(new UserContact("Ama", "233201112233"));
        ChatSession yaw = new ChatSession(new UserContact("Yaw", "233261230987"));
        // The session map is static and shared, so these entries stay until cleared at the end.
        ChatScreen.getSessions().put("233201112233", ama);
        ChatScreen.getSessions().put("233261230987", yaw);
        ama.incrementUnread();
        ama.incrementUnread();
        yaw.incrementUnread();
        // Two unread for Ama plus one for Yaw gives 3.
        assertEquals(3, ChatScreen.countUnread());
        // The total is lowered by Ama's count before that count is cleared; reversing the two
        // calls would subtract zero and leave 3.
        ChatScreen.decrementUnread(ama.getUnreadCount());
        ama.clearUnread();
        assertEquals(1, ChatScreen.countUnread());
        // Emptied so later tests in the same JVM do not count these sessions.
        ChatScreen.getSessions().clear();
    }
}
