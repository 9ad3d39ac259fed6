package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A message stanza. The body is a child element; its text is kept as given (a received body is
 * raw, its entities not decoded). Each message notes the time it was built, which for a received
 * one is when it arrived.
 */
public class Message extends XmlElement {
    private final String time;

    public Message(String to) {
        super("message", null, null);
        setAttribute("to", to);
        // The time is taken when the object is built, not when it is sent.
        time = UiUtil.currentTimeString();
    }

    public Message(String to, String body) {
        this(to);
        setBody(body);
    }

    public Message(XmlElement parent, Hashtable attributes) {
        super("message", parent, attributes);
        // For a message parsed from the stream, this is its arrival time.
        time = UiUtil.currentTimeString();
    }

    public void setBody(String body) {
        // Each call adds another body child, and getBody returns only the first.
        XmlElement element = new XmlElement("body", this, null);
        element.appendText(body);
        addChild(element);
    }

    /**
     * The text of the body child, or null when there is none.
     */
    public String getBody() {
        Vector children = getChildren();
        // A message with no children has no body.
        if (children == null) {
            return null;
        }
        Enumeration en = children.elements();
        while (en.hasMoreElements()) {
            XmlElement child = (XmlElement) en.nextElement();
            if ("body".equals(child.getName())) {
                try {
                    // The first body child is used; a body with no text reads as "".
                    return child.getText();
                } catch (NullPointerException empty) {
                    // XmlElement has no text buffer until text is appended
                    return "";
                }
            }
        }
        return null;
    }

    /**
     * The time the message was built (received), as HH:mm; shown as the message's time.
     */
    public String getTime() {
        return time;
    }
}
