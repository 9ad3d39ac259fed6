package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Profile reply; profile stays null unless a stand element appears.
 */
public final class ProfileResponse {
	private Profile profile;
	private String error = "";
	private boolean nickExists;

	public final boolean isNickExists() {
		return this.nickExists;
	}

	public final String getError() {
		return this.error;
	}

	public final Profile getProfile() {
		return this.profile;
	}

	private void parseStand(XmlPullReader xml) throws IOException,
			ResponseException {
		this.profile = new Profile();

		for (xml.nextTag(); xml.getEventType() != 3; xml.nextTag()) {
			String name;
			if ((name = xml.getName()).compareTo("nic") == 0) {
				this.profile.nickname = xml.nextText();
			} else if (name.compareTo("standid") == 0) {
				xml.nextText();
			} else if (name.compareTo("spotid") == 0) {
				xml.nextText();
			} else if (name.compareTo("standing") == 0) {
				xml.nextText().equals("1");
			} else {
				xml.skipSubTree();
			}
		}

	}

	public final void parse(InputStream stream) throws IOException,
			ResponseException {
		XmlPullReader xml = new XmlPullReader();
		InputStreamReader reader = new InputStreamReader(stream);

		xml.setInput(reader);
		xml.nextTag();
		xml.require(2, (String) null, "response");
		xml.nextTag();

		while (xml.getEventType() != 3) {
			String name = xml.getName();
			// Set anew for every child, so it holds only if nickexists is the last element before
			// the closing tag.
			this.nickExists = name.equals("nickexists");
			if (name.compareTo("success") == 0) {
				xml.nextText();
			} else if (name.compareTo("error") == 0) {
				// Error defaults to an empty string when the reply has no error element.
				this.error = xml.nextText();
			} else if (name.compareTo("stand") == 0) {
				this.parseStand(xml);
			} else {
				xml.skipSubTree();
			}

			xml.nextTag();
		}

		reader.close();
	}
}
