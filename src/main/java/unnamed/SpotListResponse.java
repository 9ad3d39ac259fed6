/*
 * Parses a spot list reply into RoomEntry objects held in spots. Each spot child is read into a
 * RoomInfo and some local strings, which are then copied onto a new RoomEntry marked public. Error
 * text is stored, and unknown children are skipped.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SpotListResponse {
    /**
     * Nothing here clears this list, so repeated parse calls append.
     */
    private Vector spots;
    private String error = "";

    public SpotListResponse() {
        this.spots = new Vector();
    }

    public final String getError() {
        return this.error;
    }

    public final Vector getSpots() {
        return this.spots;
    }

    /**
     * Same walk as the other item loops, with nextTag called before the loop and at the end of
     * each pass; it stops on </spot>.
     */
    private void parseSpot(KXmlParser xml) throws IOException, XmlPullParserException {
        RoomInfo room = new RoomInfo();

        // Empty strings stand in for streetid, topic and stands when those elements are missing.
        String status = "";
        String reason = "";
        String password = "";

        xml.nextTag();
        while (xml.getEventType() != 3) {
            String name = xml.getName();
            if (name.compareTo("name") == 0) {
                room.roomName = xml.nextText();
            } else if (name.compareTo("desc") == 0) {
                room.description = xml.nextText();
            } else if (name.compareTo("id") == 0) {
                room.subject = xml.nextText();
            } else if (name.compareTo("autoid") == 0) {
                room.user = xml.nextText();
            } else if (name.compareTo("streetid") == 0) {
                status = xml.nextText();
            } else if (name.compareTo("topic") == 0) {
                reason = xml.nextText();
            } else if (name.compareTo("stands") == 0) {
                password = xml.nextText();
            } else {
                xml.skipSubTree();
            }
            xml.nextTag();
        }
        // Mapping onto the entry: id to server, streetid to status, stands to password and topic
        // to reason; roomType is always public.
        RoomEntry roomEntry = new RoomEntry(room, room.roomName, room.description);
        roomEntry.server = room.subject;
        roomEntry.status = status;
        roomEntry.password = password;
        roomEntry.reason = reason;
        roomEntry.roomType = "public";
        this.spots.addElement(roomEntry);
    }

    public final void parse(InputStream stream) throws IOException, XmlPullParserException {
        KXmlParser xml = new KXmlParser();
        InputStreamReader reader = new InputStreamReader(stream);
        xml.setInput(reader);
        xml.nextTag();
        xml.require(2, (String) null, "response");
        xml.nextTag();
        // Event type 3 is END_TAG, so this stops at </response>.
        while (xml.getEventType() != 3) {
            String str;
            if ((str = xml.getName()).compareTo("success") == 0) {
                xml.nextText();
            } else if (str.compareTo("error") == 0) {
                this.error = xml.nextText();
            } else if (str.compareTo("spot") == 0) {
                parseSpot(xml);
            } else {
                xml.skipSubTree();
            }
            xml.nextTag();
        }
        reader.close();
    }
}
