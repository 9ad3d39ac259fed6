/*
 * An element named iq, built with the given parent and attributes.
 */
package unnamed;

import java.util.Hashtable;

/**
 * An iq stanza.
 */
public class Iq extends XmlElement {

    public Iq(XmlElement parent, Hashtable attributes) {
        super("iq", parent, attributes);
    }
}
