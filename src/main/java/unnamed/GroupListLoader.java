/*
 * Parses a group list reply. Each group child becomes a RoomInfo appended to groups, and success
 * is true only when the success text is "1". Error text is read and not kept, and unknown children
 * are skipped.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class GroupListLoader {
	public boolean success;
	public Vector groups;

	/**
	 * groups starts empty and success false until a success element reads "1".
	 */
	public GroupListLoader(String owner) {
		this.groups = new Vector();
	}

	private void parseGroup(KXmlParser xml) throws IOException,
			XmlPullParserException {
		RoomInfo group = new RoomInfo();

		// Loops over one group's children and ends on </group>; id goes to subject and autoid to
		// user.
		for (xml.nextTag(); xml.getEventType() != 3; xml.nextTag()) {
			String name;
			if ((name = xml.getName()).compareTo("name") == 0) {
				group.roomName = xml.nextText();
			} else if (name.compareTo("desc") == 0) {
				group.description = xml.nextText();
			} else if (name.compareTo("id") == 0) {
				group.subject = xml.nextText();
			} else if (name.compareTo("autoid") == 0) {
				group.user = xml.nextText();
			} else {
				xml.skipSubTree();
			}
		}

		// Duplicates are appended as they come; nothing here clears the list across parses.
		this.groups.addElement(group);
	}

	public final void parse(InputStream stream) throws IOException,
			XmlPullParserException {
		KXmlParser xml = new KXmlParser();
		InputStreamReader reader = new InputStreamReader(stream);
		xml.setInput(reader);
		xml.nextTag();
		xml.require(2, (String) null, "response");
		xml.nextTag();

		// Event type 3 is END_TAG, so this stops at </response>.
		while (xml.getEventType() != 3) {
			String name;
			if ((name = xml.getName()).compareTo("success") == 0) {
				this.success = xml.nextText().equals("1");
			} else if (name.compareTo("error") == 0) {
				xml.nextText();
			} else {
				if (name.compareTo("group") == 0) {
					this.parseGroup(xml);
				} else {
					xml.skipSubTree();
				}
			}

			xml.nextTag();
		}

		reader.close();
	}
}
