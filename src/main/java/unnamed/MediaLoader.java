/*
 * Fetches the content catalogue for one media type. The constructor maps the type name to an
 * endpoint and throws for any other name. load sends the last cursor and parses the reply: each
 * item child becomes the MediaItem subclass for that same type and is appended to items, and a
 * last child replaces the cursor. Errors are printed and swallowed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MediaLoader {

	private String url;

	/**
	 * One of Music, Ringtone, Video or Wallpaper, set once in the constructor.
	 */
	private String mediaType;

	/**
	 * Paging cursor that starts at "0" and is replaced by each response's last element.
	 */
	private String last;

	private Vector items;

	public MediaLoader(String mediaType) {

		this.mediaType = "";

		this.last = "0";

		this.items = new Vector();

		this.mediaType = mediaType;

		// Checked before equals so a null type gets the same exception and not a
		// NullPointerException.
		if (this.mediaType == null) {
			// sneakyThrow never returns; the throw keyword only satisfies the compiler that the
			// constructor ends here.
			throw sneakyThrow(new Exception("Unrecognized Media Type whiles getting url"));
		}

		if (this.mediaType.equals("Music")) {

			this.url = "http://api.example/srv/content/music.php";

		} else if (this.mediaType.equals("Ringtone")) {

			this.url = "http://api.example/srv/content/tones.php";

		} else if (this.mediaType.equals("Video")) {

			this.url = "http://api.example/srv/content/video.php";

		} else if (this.mediaType.equals("Wallpaper")) {

			this.url = "http://api.example/srv/content/wallpaper.php";

		} else {

			throw sneakyThrow(new Exception("Unrecognized Media Type whiles getting url"));

		}
	}

	public final Vector getItems() {

		return this.items;

	}

	private void parseResponse(InputStream stream) throws IOException,

			XmlPullParserException {

		System.out.println("parsing content...");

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

				xml.nextText();

			} else if (name.compareTo("error") == 0) {

				xml.nextText();

			} else if (name.compareTo("last") == 0) {

				// The next load sends this value, so later calls ask only from that point.
				this.last = xml.nextText();

			} else if (name.compareTo("item") == 0) {

				MediaItem item = parseItem(xml);

				this.items.addElement(item);

			} else {

				xml.skipSubTree();

			}

			xml.nextTag();

		}

		reader.close();

	}

	/**
	 * Each call appends to items; nothing here clears them.
	 */
	public final void load() {

		HttpConnection connection = null;

		InputStream stream = null;

		try {

			System.out.println("Loading content....");

			// For example, a fresh loader sends "last=0".
			String query = new StringBuffer().append("last=").append(

					this.last).toString();

			connection = com.obrorix.core.ServerApi.openConnection(

					this.url, query);

			stream = connection.openInputStream();

			this.parseResponse(stream);

		} catch (Exception ex) {

			ex.printStackTrace();

		} finally {

			// Runs on success and failure; close errors are ignored so the connection is still
			// closed.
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

	private MediaItem parseItem(KXmlParser xml) throws IOException,

			XmlPullParserException {

		MediaItem item = null;

		String mediaType;

		// The constructor accepts only these four names, so item is never null in the loop below.
		if ((mediaType = this.mediaType).equals("Music")) {

			item = new MusicItem();

		} else if (mediaType.equals("Ringtone")) {

			item = new RingtoneSource();

		} else if (mediaType.equals("Video")) {

			item = new VideoSource();

		} else if (mediaType.equals("Wallpaper")) {

			item = new WallpaperSource();

		}

		// Ends on </item>, so parseResponse's nextTag moves to the next sibling.
		for (xml.nextTag(); xml.getEventType() != 3; xml.nextTag()) {

			String name = xml.getName();

			if (name.compareTo("desc") == 0) {

				item.setDescription(xml.nextText());

			} else if (name.compareTo("url") == 0) {

				// url, id and img are consumed without storing anything on the item.
				xml.nextText();

			} else if (name.compareTo("id") == 0) {

				xml.nextText();

			} else if (name.compareTo("price") == 0) {

				item.setPrice(xml.nextText());

			} else if (name.compareTo("img") == 0) {

				xml.nextText().getBytes();

			} else if (name.compareTo("title") == 0) {

				item.setTitle(xml.nextText());

			} else {

				xml.skipSubTree();

			}

		}

		return item;

	}

	// throws a checked exception from a constructor that declares none
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call sites and the erased cast does nothing, so
		// the checked Exception propagates unchanged.
		throw (T) thrown;
	}

}
