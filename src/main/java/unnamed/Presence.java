/*
 * Models the presence element: fresh and parentless for sending, or parsed with parent and
 * attributes.
 */
package unnamed;

import java.util.Hashtable;

/**
 * A presence stanza.
 */
public class Presence extends XmlElement {

    public Presence() {
        super("presence", null, null);
    }

    public Presence(XmlElement parent, Hashtable attributes) {
        super("presence", parent, attributes);
    }
}
