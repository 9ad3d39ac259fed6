package unnamed;

import java.util.Hashtable;

/**
 * Receives what XmlTagScanner reads: raw text before each tag, start tags with their attributes
 * (or null) and end tags.
 */
public interface XmlHandler {

    void text(String text);

    /**
     * attributes may be null when the tag has none.
     */
    void startElement(String name, Hashtable attributes);

    void endElement();
}
