/*
 * Parses a generic server reply rooted at response into public fields: the success flag, the raw
 * success text, error, msg and a JabberId. The name and fbid children are written into static
 * fields of ContactSync instead of this object, so parsing changes shared state seen elsewhere in
 * the app. Unknown children are skipped with their content.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ApiResponse {
	public boolean success;
	public String result;
	public String message;
	public JabberId jid;
	public String error;

	/**
	 * These defaults stand when an element is missing; error and jid stay null.
	 */
	public ApiResponse() {
		this.success = false;
		this.result = "";
		this.message = null;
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
				this.result = xml.nextText();
				// result keeps the raw text, such as "0", while success is true only for exactly
				// "1".
				this.success = this.result.equals("1");
			} else if (name.compareTo("error") == 0) {
				this.error = xml.nextText();
			} else if (name.compareTo("jid") == 0) {
				this.jid = new JabberId(xml.nextText());
			} else if (name.compareTo("name") == 0) {
				// Static fields: a later parse overwrites the values for every reader.
				com.obrorix.core.ContactSync.facebookName = xml.nextText();
			} else if (name.compareTo("fbid") == 0) {
				com.obrorix.core.ContactSync.titleText = xml.nextText();
			} else if (name.compareTo("msg") == 0) {
				this.message = xml.nextText();
			} else {
				xml.skipSubTree();
			}

			xml.nextTag();
		}

		reader.close();
	}
}
