/*
 * Opens a TCP stream connection through the Generic Connection Framework and keeps its input and
 * output streams for callers to read and write; close releases all three.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * A plain TCP connection (socket://host:port) with its two streams.
 */
public class SocketConnection {
    private final String host;
    private final StreamConnection connection;
    private final InputStream in;
    private final OutputStream out;

    public SocketConnection(String host, int port) throws IOException {
        this.host = host;
        this.connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
        // If either stream fails to open, the connection is closed before the exception is
        // rethrown, so a failed constructor leaves no open connection behind.
        try {
            this.in = connection.openInputStream();
            this.out = connection.openOutputStream();
        } catch (IOException e) {
            connection.close();
            throw e;
        }
    }

    public String getHost() {
        return host;
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    /**
     * Closes both streams and the connection; errors are ignored.
     */
    public void close() {
        // Each close has its own try, so a failure in one still lets the others run.
        try {
            in.close();
        } catch (IOException e) {
        }
        try {
            out.close();
        } catch (IOException e) {
        }
        try {
            connection.close();
        } catch (IOException e) {
        }
    }
}
