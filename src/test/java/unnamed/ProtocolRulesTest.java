/*
 * Feeds fixed replies and streams straight to the parsers the jobs use, with no servers running.
 * The byte stream helper at the end supplies UTF-8 input to the reply parsers, while the scanner
 * reads a `StringReader`. Each test checks one rule: the street join reply, the group list, the
 * stream scanner's events and the contact record round trip.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The rules of the replies and streams the jobs read: the street join reply, the group list, the
 * XMPP stream scanner, the stored contact records.
 */
public class ProtocolRulesTest {
    @Test
    public void streetJoinReplyGivesTheNickOrTheClash() throws Exception {
        ProfileResponse joined = new ProfileResponse();
        // A successful join carries the nick inside the stand element, and it lands in the
        // profile's `roomName`.
        joined.parse(stream("<response><success>1</success><stand><standid>1</standid><nic>jill</nic></stand></response>"));
        assertEquals("jill", joined.getProfile().roomName);
        assertEquals(false, joined.isNickExists());
        ProfileResponse taken = new ProfileResponse();
        // A failed join with nickexists set is the clash case the street chat job asks again on.
        taken.parse(stream("<response><success>0</success><nickexists>1</nickexists><error></error></response>"));
        assertTrue(taken.isNickExists());
    }

    @Test
    public void groupListSurvivesAnErrorChild() throws Exception {
        GroupListLoader loader = new GroupListLoader("233240000001");
        // The error element comes before the group, and parsing still goes on to collect it.
        loader.parse(stream("<response><success>1</success><error>none</error><group><id>g1</id><autoid>7</autoid>"
                + "<name>Team</name><desc>d</desc></group></response>"));
        assertEquals(1, loader.groups.size());
        // The group's id element becomes the room's subject.
        assertEquals("g1", ((RoomInfo) loader.groups.elementAt(0)).subject);
    }

    @Test
    public void streamScannerReportsTagsAndTextWithoutTheEndMarker() throws Exception {
        final StringBuffer events = new StringBuffer();
        new XmlTagScanner(new XmlHandler() {
            public void text(String text) {
                events.append(text);
            }

            public void startElement(String name, Hashtable attributes) {
                // `get` is called on the map, so an element with no attributes must report null
                // here. The expected "<body>" with no trailing " null" proves body is reported
                // with a null map.
                events.append('<').append(name).append(attributes == null ? "" : " " + attributes.get("from")).append('>');
            }

            public void endElement() {
                events.append("</>");
            }
        }).parse(new StringReader("<?xml version='1.0'?><Message from='a@b'><body>hi &amp; bye</body><x/>tail"));
        // The XML declaration yields no event, and the tag name "Message" is lowercased. "&amp;"
        // reaches `text` undecoded, `<x/>` gives a start and an end, and "tail" is still reported
        // though no closing tag for message follows.
        assertEquals("<message a@b><body>hi &amp; bye</><x></>tail", events.toString());
    }

    @Test
    public void contactRecordsRoundTrip() {
        UserContact contact = new UserContact("Ama | Owusu", "+233201112233");
        contact.enabled = true;
        // The name contains " | " and still comes back whole after `serialize` and `parse`.
        UserContact back = UserContact.parse(UserContact.serialize(contact));
        assertEquals("Ama | Owusu", back.name);
        // The username loses the "+", while the jid keeps the number as given.
        assertEquals("233201112233", back.username);
        assertEquals("+233201112233", back.jid);
        assertTrue(back.enabled && !back.mutualSubscription && !back.online);
    }

    /**
     * Encodes the reply as UTF-8 bytes for the parsers that read streams.
     */
    private static ByteArrayInputStream stream(String xml) throws Exception {
        return new ByteArrayInputStream(xml.getBytes("UTF-8"));
    }
}
