/*
 * Stand-in for the app's relay bot and Facebook relay accounts: a minimal raw-socket XMPP client
 * (legacy jabber:iq:auth login on a plain stream to 127.0.0.1:5222) that stays connected, sends chat
 * messages and records the received bodies that start with a given prefix.
 */
package backend;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.util.Vector;

class Relay extends Thread {
    private final String user, host, password, resource, keepPrefix;
    /** Received bodies starting with keepPrefix, unescaped, in arrival order. */
    final Vector received = new Vector();
    private volatile boolean running = true;
    private Socket socket;
    private Writer out;

    Relay(String user, String host, String password, String resource, String keepPrefix) {
        this.user = user;
        this.host = host;
        this.password = password;
        this.resource = resource;
        this.keepPrefix = keepPrefix;
        setDaemon(true);
        setName("relay " + user + "@" + host);
    }

    public void run() {
        while (running) {
            try {
                socket = new Socket("127.0.0.1", 5222);
                read(socket);
            } catch (IOException e) {
                // reconnect below
            }
            synchronized (this) {
                out = null;
            }
            close();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Opens the stream, logs in, then reads until the stream ends. */
    private void read(Socket s) throws IOException {
        Reader in = new InputStreamReader(s.getInputStream(), "UTF-8");
        Writer writer = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
        write(writer, "<?xml version='1.0'?><stream:stream to='" + host + "' xmlns='jabber:client'"
                + " xmlns:stream='http://etherx.jabber.org/streams'>"
                + "<iq type='set' id='relayauth'><query xmlns='jabber:iq:auth'><username>" + esc(user)
                + "</username><password>" + esc(password) + "</password><resource>" + esc(resource)
                + "</resource></query></iq>");
        StringBuffer buf = new StringBuffer();
        char[] chunk = new char[4096];
        boolean authed = false;
        int n;
        while (running && (n = in.read(chunk)) > 0) {
            buf.append(chunk, 0, n);
            if (!authed) {
                int i = buf.indexOf("id='relayauth'");
                int end = i < 0 ? -1 : buf.indexOf(">", i);
                if (end < 0) {
                    continue;
                }
                String tag = buf.substring(buf.lastIndexOf("<", i), end);
                if (tag.indexOf("type='result'") < 0) {
                    throw new IOException("relay login failed: " + user + "@" + host);
                }
                authed = true;
                write(writer, "<presence/>");
                synchronized (this) {
                    out = writer;
                    notifyAll();
                }
                System.out.println("[backend] relay " + user + "@" + host + "/" + resource + " connected");
                buf.delete(0, end + 1);
            }
            takeBodies(buf);
        }
    }

    /** Removes complete bodies from buf and keeps those starting with keepPrefix. */
    private void takeBodies(StringBuffer buf) {
        while (true) {
            int i = buf.indexOf("<body");
            if (i < 0) {
                buf.setLength(0);
                return;
            }
            int gt = buf.indexOf(">", i);
            int end = gt < 0 ? -1 : buf.indexOf("</body>", gt);
            if (end < 0) {
                buf.delete(0, i);
                return;
            }
            String body = unesc(buf.substring(gt + 1, end));
            buf.delete(0, end + 7);
            if (keepPrefix != null && body.startsWith(keepPrefix)) {
                received.addElement(body);
                System.out.println("[backend] relay got: " + body);
            }
        }
    }

    /** Sends a chat message, waiting up to 10 s for the login; false if not connected. */
    synchronized boolean send(String to, String body) {
        try {
            if (waitConnected(10000)) {
                write(out, "<message to='" + esc(to) + "' type='chat'><body>" + esc(body) + "</body></message>");
                return true;
            }
        } catch (IOException e) {
            // not sent
        }
        return false;
    }

    /** Waits until logged in or the time is up. */
    synchronized boolean waitConnected(long ms) {
        long until = System.currentTimeMillis() + ms;
        try {
            while (out == null && running && System.currentTimeMillis() < until) {
                wait(100);
            }
        } catch (InterruptedException e) {
            // give up
        }
        return out != null;
    }

    void shutdown() {
        running = false;
        interrupt();
        close();
    }

    private void close() {
        try {
            socket.close();
        } catch (Exception e) {
            // not connected or closing anyway
        }
    }

    private static void write(Writer w, String s) throws IOException {
        w.write(s);
        w.flush();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    private static String unesc(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }
}
