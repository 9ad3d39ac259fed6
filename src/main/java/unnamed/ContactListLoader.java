/*
 * Turns a contact list reply into contact objects collected in items. parse walks the root's
 * children and hands each item element to parseContact. parseContact builds a FacebookContact or a
 * plain UserContact depending on the facebook flag, fills it from the child elements and appends
 * it. The success text is stored, and error text is read and not kept.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ContactListLoader {
	/**
	 * Nothing here clears this list, so repeated parse calls append.
	 */
	private Vector items;

	private String success;

	private boolean facebook;

	// this constructor always loads Facebook contacts, whatever the argument
	public ContactListLoader(boolean isFacebookContacts) {
		this.items = new Vector();
		this.facebook = true;
	}

	/**
	 * Plain-contact mode: items become UserContact objects that keep their ph value as jid.
	 */
	public ContactListLoader() {

		this.items = new Vector();

		this.facebook = false;

	}

	public final Vector getItems() {

		return this.items;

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

				this.success = xml.nextText();

				this.success.equals("1");

			} else if (name.compareTo("error") == 0) {

				xml.nextText();

			} else if (name.compareTo("item") == 0) {

				this.parseContact(xml);

			} else {

				xml.skipSubTree();

			}

			xml.nextTag();

		}

		reader.close();

	}

	private void parseContact(KXmlParser xml) throws IOException,

			XmlPullParserException {

		UserContact item = null;

		// The flag set by the constructor picks the concrete type for every item in this loader.
		if (this.facebook) {

			item = new FacebookContact(

					"",

					"");

		} else {

			item = new UserContact();

		}

		// Loops over the item's children and ends on </item> for the caller's nextTag.
		for (xml.nextTag(); xml.getEventType() != 3; xml.nextTag()) {

			String name;

			// Mapping of elements to fields: name to name, jid to username, ph to jid.
			if ((name = xml.getName()).compareTo("name") == 0) {

				item.name = xml.nextText();

			} else if (name.compareTo("jid") == 0) {

				item.username = xml.nextText();

			} else if (name.compareTo("ph") == 0) {

				item.jid = xml.nextText();

			} else if (name.compareTo("isuser") == 0) {

				String isuser = xml.nextText();

				// enabled is true only for the text "1".
				item.enabled = isuser != null

						&& isuser.equals("1");

			} else if (name.compareTo("online") == 0) {

				String online = xml.nextText();

				item.online = online.equals("1");

			} else {

				xml.skipSubTree();

			}

		}

		// Runs after the loop, so in this mode any ph value read above is replaced by "facebook".
		if (this.facebook) {

			item.jid = "facebook";

		}

		this.items.addElement(item);

	}

}
