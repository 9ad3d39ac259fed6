package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Test helper: a second party on a plain XMPP connection (legacy login as <node>@xmpp.example with the
 * app's fixed password), which sends raw stanzas and keeps everything it receives.
 */
final class Peer {
    final String node;
    private final Socket socket;
    private final OutputStream out;
    /**
     * StringBuffer because the reader thread appends while waitFor reads from the test thread.
     */
    private final StringBuffer in = new StringBuffer();

    Peer(String node, String resource) throws Exception {
        this.node = node;
        socket = new Socket("127.0.0.1", 5222);
        out = socket.getOutputStream();
        final InputStream stream = socket.getInputStream();
        // Reads until the stream ends or the socket is closed, which ends the thread through the
        // catch.
        new Thread() {
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    for (int n; (n = stream.read(buffer)) > 0;) {
                        in.append(new String(buffer, 0, n, "UTF-8"));
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        }.start();
        // Stream header and legacy auth go out in one write, without waiting for the server's
        // header.
        send("<stream:stream to='xmpp.example' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>"
                + "<iq type='set' id='auth'><query xmlns='jabber:iq:auth'><username>" + node
                + "</username><password>PASSWORD_PLACEHOLDER</password><resource>" + resource
                + "</resource></query></iq>");
        // Waits for the auth reply so later stanzas follow the login; its type is not checked.
        waitFor("id='auth'");
    }

    void send(String xml) throws Exception {
        out.write(xml.getBytes("UTF-8"));
        out.flush();
    }

    /** Joins a room of the conference service with this peer's node as nick. */
    void join(String room) throws Exception {
        // Joining is presence to room@service/nick with the muc extension.
        send("<presence to='" + room + "@conference.xmpp.example/" + node
                + "'><x xmlns='http://jabber.org/protocol/muc'/></presence>");
        // The room echoes the peer's own presence back once the join is done.
        waitFor("from='" + room + "@conference.xmpp.example/" + node + "'");
    }

    void say(String room, String text) throws Exception {
        // The text is inserted as it is, so callers pass already-escaped XML, as the street chat
        // test does with "&amp;".
        send("<message to='" + room + "@conference.xmpp.example' type='groupchat'><body>" + text + "</body></message>");
    }

    /** Waits until what was received holds the text; returns all received. */
    String waitFor(String text) throws Exception {
        // 200 polls at 100 ms: about 20 seconds.
        for (int i = 0; i < 200; i++) {
            if (in.indexOf(text) >= 0) {
                // Returns everything received, not just the match; callers search it again.
                return in.toString();
            }
            Thread.sleep(100);
        }
        throw new AssertionError(node + " got no '" + text + "' in: " + in);
    }

    void close() throws Exception {
        send("</stream:stream>");
        socket.close();
    }
}
