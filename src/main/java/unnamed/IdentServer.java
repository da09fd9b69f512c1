package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An ident server (RFC 1413) for servers that ask who opens a connection: a query
 * "server-port , client-port" gets "server-port , client-port : USERID : UNIX : user", with this
 * program's user; ports outside 1-65535 get ERROR : INVALID-PORT. One query per connection.
 */
public class IdentServer implements Runnable {
    private static Log log = LogFactory.getLog(IdentServer.class);
    private static IdentServer running;

    private final ServerSocket socket;

    private IdentServer(int port) throws IOException {
        socket = new ServerSocket(port);
    }

    /** The running server, or null. */
    public static synchronized IdentServer getRunning() {
        return running;
    }

    /** Starts the server on port (the previous one stops first). */
    public static synchronized IdentServer start(int port) throws IOException {
        stop();
        running = new IdentServer(port);
        Thread thread = new Thread(running, "Ident server");
        thread.setDaemon(true);
        thread.start();
        return running;
    }

    public static synchronized void stop() throws IOException {
        if (running != null) {
            running.socket.close();
            running = null;
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                client.setSoTimeout(30000);
                BufferedReader in = new BufferedReader(
                    new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.US_ASCII);
                String query = in.readLine();
                if (query != null) {
                    out.write(answer(query) + "\r\n");
                    out.flush();
                }
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    log.warn("Ident: " + e.getMessage());
                }
            }
        }
    }

    static String answer(String query) {
        String[] ports = query.split(",");
        try {
            int server = Integer.parseInt(ports[0].trim()), client = Integer.parseInt(ports[1].trim());
            if (ports.length == 2 && server > 0 && server < 65536 && client > 0 && client < 65536) {
                return server + " , " + client + " : USERID : UNIX : " + System.getProperty("user.name");
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // answered as an invalid port below
        }
        return query.trim() + " : ERROR : INVALID-PORT";
    }
}
