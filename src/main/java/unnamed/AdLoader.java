/*
 * Fetches ad entries over HTTP and builds up a list of them. loadAds builds a query from the
 * lastId cursor and the local user's name, opens the connection through ServerApi, and passes the
 * stream to parseResponse. parseResponse walks the children of the response root: each item child
 * becomes a Counter through parseAd and is appended to ads, and a last child replaces lastId so
 * the next loadAds asks from that point. Failures are printed and swallowed, so ads keeps whatever
 * was added before the error.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class AdLoader {

	/**
	 * Paging cursor sent as last_id; it starts at "0" and is replaced by each response's last
	 * element.
	 */
	private String lastId;
	/**
	 * Nothing here clears this list, so each loadAds call appends to the entries already held.
	 */
	private Vector ads;

	public final Vector getAds() {
		return this.ads;
	}

	public AdLoader() {
		this.lastId = "0";
		this.ads = new Vector();
	}

	private void parseResponse(InputStream stream) throws IOException,
			XmlPullParserException {
		KXmlParser xml = new KXmlParser();

		InputStreamReader reader = new InputStreamReader(stream);

		xml.setInput(reader);
		xml.nextTag();
		xml.require(2, (String) null, "response");
		xml.nextTag();

		// Event type 3 is END_TAG in XmlPullParser, so the loop stops at </response>; each branch
		// consumes its whole child, which leaves nextTag on the next sibling or the closing root.
		while (xml.getEventType() != 3) {
			String name;
			if ((name = xml.getName()).compareTo("success") == 0) {
				xml.nextText();
			} else if (name.compareTo("error") == 0) {
				xml.nextText();
			} else if (name.compareTo("last") == 0) {
				this.lastId = xml.nextText();
			} else if (name.compareTo("item") == 0) {
				Counter ad = parseAd(xml);
				this.ads.addElement(ad);
			} else {
				// Unknown children are skipped with their nested content so their inner tags are
				// not mistaken for top-level ones.
				xml.skipSubTree();
			}

			xml.nextTag();
		}

		reader.close();

	}

	public final void loadAds() {
		HttpConnection connection = null;
		InputStream stream = null;
		System.out.println("Really getting ads from server");

		try {

			// For example, lastId "0" and user name "u1" give "last_id=0&phone=u1".
			String query = new StringBuffer().append("last_id=").append(

					this.lastId).append("&phone=")

					.append(

							com.obrorix.core.XmppService.localJid

							.getUser()).toString();
			String url = "http://api.example/srv/ads/get.php";

			connection = com.obrorix.core.ServerApi.openConnection(
					url,
					query);
			System.out.println(connection.getURL());
			stream = connection.openInputStream();
			this.parseResponse(stream);

		} catch (Exception ex) {

			ex.printStackTrace();

		} finally {

			// Cleanup runs after success and failure alike; close errors are ignored so the
			// connection is still closed.
			if (stream != null) {

				try {

					stream.close();
				} catch (Exception ex) {

				}

			}

			if (connection != null) {
				try {
					connection.close();
				} catch (Exception ex) {
				}

			}

		}

	}

	private static Counter parseAd(KXmlParser xml) throws IOException,
			XmlPullParserException {

		String name;

		Counter item = new Counter();

		// Starts on the item's first child and ends on </item>, so parseResponse's following
		// nextTag moves past the item.
		for (xml.nextTag(); xml.getEventType() != 3; xml.nextTag()) {

			name = xml.getName();

			System.out.println(name);

			// Only msg and click are stored on the Counter; url, id and adtype are read just to
			// move the parser on.
			if (name.compareTo("msg") == 0) {

				item.name = xml.nextText();

			} else if (name.compareTo("url") == 0) {

				xml.nextText();

			} else if (name.compareTo("id") == 0) {

				xml.nextText();

			} else if (name.compareTo("adtype") == 0) {

				// Non-numeric text throws NumberFormatException, which ends the whole parse
				// through loadAds' catch.
				int adtype = Integer.parseInt(

						xml.nextText());

			} else if (name.compareTo("click") == 0) {

				// clickable is true only for the exact text "1".
				item.clickable = xml.nextText().equals("1");

			} else {

				xml.skipSubTree();

			}

		}

		return item;

	}

}
