/*
 * Parses a flat reply: the success child sets success, and every other child's text is stored in
 * values under its tag name. A later duplicate tag overwrites the earlier one. getValue turns a
 * missing key into an empty string.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class KeyValueResponse {
	public boolean success = false;
	private Hashtable values;
	private String successText;

	public KeyValueResponse() {
		this.values = new Hashtable();
	}

	public final String getValue(String key) {
		// For example, after <response><token>ab</token></response>, getValue("token") gives "ab"
		// and getValue("x") gives "".
		return this.values != null && this.values.containsKey(key) ? this.values
				.get(key).toString()
				: "";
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
			System.out.println(name);
			if (name.compareTo("success") == 0) {
				this.successText = xml.nextText();
				this.success = this.successText.equals("1");
			} else {
				// nextText throws XmlPullParserException if a child holds nested elements, so
				// every child must be text only.
				this.values.put(name, xml.nextText());
			}

			xml.nextTag();
		}

		reader.close();
	}
}
