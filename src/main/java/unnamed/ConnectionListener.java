package unnamed;

/**
 * Receives the events of an XMPP connection through its MessagePump.
 */
public interface ConnectionListener {

    /** The server opened its stream. */
    void onConnected();

    /** A top-level stanza arrived. */
    void onMessage(XmlElement stanza);

    /** The stream ended or failed. */
    void onDisconnected();
}
