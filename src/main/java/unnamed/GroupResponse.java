/*
 * Parses a reply that describes a single group into group and success. Each group child replaces
 * group with a fresh RoomInfo, so when there are several only the last is kept. Fields missing
 * from that element keep their RoomInfo defaults.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class GroupResponse {
	public boolean success;
	public RoomInfo group;

	/**
	 * group is non-null before parse, so a reply with no group element leaves an empty RoomInfo.
	 */
	public GroupResponse() {
		this.group = new RoomInfo();
	}

	private void parseGroup(KXmlParser xml) throws IOException,
			XmlPullParserException {
		this.group = new RoomInfo();

		// id goes to subject and autoid to user; the loop ends on </group> for parse's nextTag.
		for (xml.nextTag(); xml.getEventType() != 3; xml.nextTag()) {
			String name;
			if ((name = xml.getName()).compareTo("name") == 0) {
				this.group.roomName = xml.nextText();
			} else if (name.compareTo("desc") == 0) {
				this.group.description = xml.nextText();
			} else if (name.compareTo("id") == 0) {
				this.group.subject = xml.nextText();
			} else if (name.compareTo("autoid") == 0) {
				this.group.user = xml.nextText();
			} else {
				xml.skipSubTree();
			}
		}

	}

	public final void parse(InputStream stream) throws IOException,
			XmlPullParserException {
		KXmlParser xml = new KXmlParser();
		InputStreamReader reader = new InputStreamReader(stream);
		xml.setInput(reader);
		xml.nextTag();
		xml.require(2, (String) null, "response");
		xml.nextTag();

		while (xml.getEventType() != 3) {
			String name;
			if ((name = xml.getName()).compareTo("success") == 0) {
				// success is true only for the exact text "1".
				this.success = xml.nextText().equals("1");
			} else if (name.compareTo("error") == 0) {
				xml.nextText();
			} else if (name.compareTo("group") == 0) {
				this.parseGroup(xml);
			} else {
				xml.skipSubTree();
			}

			xml.nextTag();
		}

		reader.close();
	}
}
