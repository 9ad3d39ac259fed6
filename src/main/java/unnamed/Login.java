package unnamed;

/**
 * The legacy (XEP-0078) login: an iq set with id 1001 whose jabber:iq:auth query carries the user
 * name, the plain password and the resource.
 */
public class Login extends XmlElement {

    public Login(String user, String password, String resource) {
        super("iq", null, null);
        // Every login uses the same id, 1001.
        setAttribute("id", "1001");
        setAttribute("type", "set");
        XmlElement query = new XmlElement("query", this, null);
        query.setAttribute("xmlns", "jabber:iq:auth");
        // The children are added in this order: username, password, resource.
        query.addChild(field(query, "username", user));
        query.addChild(field(query, "password", password));
        query.addChild(field(query, "resource", resource));
        addChild(query);
    }

    /**
     * A child element that holds the value as its text.
     */
    private static XmlElement field(XmlElement parent, String name, String value) {
        XmlElement element = new XmlElement(name, parent, null);
        element.appendText(value);
        return element;
    }
}
