/*
 * Parses a profile reply. A stand child becomes a RoomInfo whose roomName comes from nic. Error
 * text is kept, and nickExists is set when any child is named nickexists. standid, spotid and
 * standing are read only to move the parser on.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ProfileResponse {
	/**
	 * null until a stand element is parsed; each stand replaces it.
	 */
	private RoomInfo profile;
	/**
	 * Stays empty when the reply has no error element.
	 */
	private String error = "";
	private boolean nickExists;

	public final boolean isNickExists() {
		return this.nickExists;
	}

	public final String getError() {
		return this.error;
	}

	public final RoomInfo getProfile() {
		return this.profile;
	}

	private void parseStand(KXmlParser xml) throws IOException,
			XmlPullParserException {
		this.profile = new RoomInfo();

		// Ends on </stand>, so parse's nextTag moves to the next sibling.
		for (xml.nextTag(); xml.getEventType() != 3; xml.nextTag()) {
			String name;
			if ((name = xml.getName()).compareTo("nic") == 0) {
				this.profile.roomName = xml.nextText();
			} else if (name.compareTo("standid") == 0) {
				xml.nextText();
			} else if (name.compareTo("spotid") == 0) {
				xml.nextText();
			} else if (name.compareTo("standing") == 0) {
				// The comparison result is not stored; the call only consumes the text.
				xml.nextText().equals("1");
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
			String name = xml.getName();
			// Set once any nickexists element appears; later children do not reset it.
			this.nickExists |= name.equals("nickexists");
			if (name.compareTo("success") == 0) {
				xml.nextText();
			} else if (name.compareTo("error") == 0) {
				this.error = xml.nextText();
			} else if (name.compareTo("stand") == 0) {
				this.parseStand(xml);
			} else {
				// A nickexists child also lands here: the flag is already set from its name, and
				// skipSubTree consumes its content.
				xml.skipSubTree();
			}

			xml.nextTag();
		}

		reader.close();
	}
}
