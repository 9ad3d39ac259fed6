package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An XMPP client stream over a SocketConnection. The constructor opens the stream; a reader thread
 * scans the server's stream with XmlTagScanner (this is its XmlHandler), builds each top-level
 * stanza as a Message, Presence, Iq or XmlElement tree and hands it to a MessagePump, which
 * delivers it to the listener. Nothing is read before setListener. The server's stream header
 * reports onConnected; the end of the stream or a read error reports onDisconnected.
 */
public class XmppConnection implements XmlHandler {
    private final SocketConnection socket;
    private final OutputStream out;
    private final MessagePump pump;
    private ConnectionListener listener;
    private boolean closed;
    /** Open elements: 1 inside the stream element, 2 inside a stanza, ... */
    private int depth;
    private XmlElement current;

    public XmppConnection(SocketConnection socket) throws IOException {
        this.socket = socket;
        this.out = socket.getOutputStream();
        // If the header cannot be written, the socket is closed before rethrowing. The caller
        // never gets an object it could close.
        try {
            // The host goes into an attribute, so it is escaped.
            send("<stream:stream to=\"" + escape(socket.getHost())
                    + "\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\">");
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        // Created before the reader starts, so the handlers never see a null pump.
        pump = new MessagePump();
        // Started here, but it blocks in readStream until setListener or close.
        new Thread() {
            public void run() {
                readStream();
            }
        }.start();
    }

    /**
     * Sets who receives the stream's events, and lets the reader start.
     */
    public synchronized void setListener(ConnectionListener listener) {
        this.listener = listener;
        pump.setListener(listener);
        // Wakes the reader waiting in readStream.
        notifyAll();
    }

    /**
     * Writes a stanza. Attribute values and the text of child elements are escaped; the
     * stanza's own text is written as is (XmppService puts ready markup there, e.g. the MUC x).
     */
    public void send(XmlElement stanza) throws IOException {
        // top is true, so the stanza's own text stays raw markup.
        send(render(stanza, true));
    }

    /**
     * Writes raw XML.
     */
    public synchronized void send(String xml) throws IOException {
        // Synchronized, so stanzas written from different threads do not interleave. UTF-8 matches
        // the reader's decoding.
        out.write(xml.getBytes("UTF-8"));
        out.flush();
    }

    /**
     * Ends the stream and closes the socket. The listener is detached first, so this reports no
     * onDisconnected.
     */
    public void close() {
        // The listener is detached under the lock, before the closing tag and socket close. The
        // read error that follows then reaches no listener. This also wakes a reader still
        // waiting, so it returns without reading.
        synchronized (this) {
            closed = true;
            listener = null;
            pump.setListener(null);
            pump.shutdown();
            notifyAll();
        }
        try {
            // A failed closing tag is ignored, and the socket is closed anyway.
            send("</stream:stream>");
        } catch (IOException e) {
        }
        socket.close();
    }

    public void text(String text) {
        // Text outside any stanza, such as whitespace inside the stream element, is dropped.
        if (current != null) {
            current.appendText(text);
        }
    }

    public void startElement(String name, Hashtable attributes) {
        // Every start tag is counted. The stream element at depth 1 gets no XmlElement, so current
        // stays null there.
        depth++;
        if (depth == 1) {
            if ("stream:stream".equals(name)) {
                // Only a stream:stream root reports the open. Any other root is just counted.
                pump.onStreamOpened();
            }
            return;
        }
        XmlElement element;
        if ("message".equals(name)) {
            // current is null for a top-level stanza, so the new element has no parent. A nested
            // message, presence or iq also gets its own class.
            element = new Message(current, attributes);
        } else if ("presence".equals(name)) {
            element = new Presence(current, attributes);
        } else if ("iq".equals(name)) {
            element = new Iq(current, attributes);
        } else {
            element = new XmlElement(name, current, attributes);
        }
        current = element;
    }

    public void endElement() {
        depth--;
        // The end of the stream element only lowers depth.
        if (current == null) {
            return;
        }
        XmlElement element = current;
        current = element.getParent();
        // No parent means a whole top-level stanza is complete. Only then is it queued for the
        // pump.
        if (current == null) {
            pump.enqueue(element);
        } else {
            current.addChild(element);
        }
    }

    /**
     * The reader thread: waits for a listener, scans the stream until it ends, then reports the
     * end or the error.
     */
    private void readStream() {
        synchronized (this) {
            // An interrupt just waits again. A close before any listener ends the thread without
            // touching the input.
            while (listener == null && !closed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            if (closed) {
                return;
            }
        }
        Exception end;
        try {
            new XmlTagScanner(this).parse(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // A normal end of the stream is reported as an error too, so the listener sees one
            // path for both.
            end = new IOException("end of stream");
        } catch (Exception e) {
            end = e;
        }
        pump.onError(end);
    }

    /**
     * Renders an element as XmlElement.toString does, with attribute values escaped and, below
     * the top element, text escaped. XmlElement gives no list of its attributes, so their names
     * are read from its own rendering (each written as  name="value" after the tag name).
     */
    private static String render(XmlElement element, boolean top) {
        String whole = element.toString();
        String name = element.getName();
        String close = "</" + name + ">";
        Vector children = element.getChildren();
        int childrenLength = 0;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                childrenLength += children.elementAt(i).toString().length();
            }
        }
        StringBuffer xml = new StringBuffer("<").append(name);
        // pos is the character after "<name". Each attribute begins with a space and ends at its
        // closing quote.
        int pos = 1 + name.length();
        while (whole.charAt(pos) == ' ') {
            int equals = whole.indexOf("=\"", pos);
            String key = whole.substring(pos + 1, equals);
            String value = element.getAttribute(key);
            xml.append(' ').append(key).append("=\"").append(escape(value)).append('"');
            // Skips the value by its length. In `<iq type="get" id="1">`, pos goes 3, then 14,
            // then 21, which is '>'.
            pos = equals + 2 + value.length() + 1;
        }
        // Text lies between '>' and the children's renderings, followed by the close tag. This
        // relies on toString writing the text before all children.
        String text = whole.substring(pos + 1, whole.length() - childrenLength - close.length());
        // Only the top-level text stays raw. Deeper text is escaped.
        xml.append('>').append(top ? text : escape(text));
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                xml.append(render((XmlElement) children.elementAt(i), false));
            }
        }
        return xml.append(close).toString();
    }

    /**
     * All five XML special characters are escaped, so the result fits both attribute values and
     * text. "a&b" becomes "a&amp;b".
     */
    private static String escape(String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '&') {
                b.append("&amp;");
            } else if (ch == '<') {
                b.append("&lt;");
            } else if (ch == '>') {
                b.append("&gt;");
            } else if (ch == '"') {
                b.append("&quot;");
            } else if (ch == '\'') {
                b.append("&apos;");
            } else {
                b.append(ch);
            }
        }
        return b.toString();
    }
}
