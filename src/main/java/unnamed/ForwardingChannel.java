package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * A TCP connection to a destination host and port, opened from the local host for a client at
 * the originating host and port. The type ("direct-tcpip", "forwarded-tcpip" or "x11") was
 * checked by PortForwarder and does not change how the connection is made.
 */
public class ForwardingChannel extends Channel implements ChannelDescriptor {

    private String localHost;
    private String host;
    private int port;
    private String origHost;
    private int origPort;

    /** Null until open and again after close. */
    private Socket socket;

    /**
     * A null localHost lets the system choose the local address.
     */
    public ForwardingChannel(String type, String localHost, String host, int port, String origHost, int origPort) {
        this.localHost = localHost;
        this.host = host;
        this.port = port;
        this.origHost = origHost;
        this.origPort = origPort;
    }

    public String getHost() {
        return origHost;
    }

    public int getPort() {
        return origPort;
    }

    /**
     * Connects to the destination, then tells the listeners.
     */
    public void open() throws IOException {
        socket = new Socket(host, port, localHost == null ? null : InetAddress.getByName(localHost), 0);
        for (ChannelListener listener : listeners) {
            listener.channelOpened(this);
        }
    }

    public void send(byte[] data) throws IOException {
        socket.getOutputStream().write(data);
        socket.getOutputStream().flush();
        for (ChannelListener listener : listeners) {
            listener.dataSent(this, data);
        }
    }

    /**
     * Blocks until data arrives; returns what arrived, or null at end of stream.
     */
    public byte[] receive() throws IOException {
        byte[] buffer = new byte[8192];
        int count = socket.getInputStream().read(buffer);
        if (count < 0) {
            return null;
        }
        byte[] data = Arrays.copyOf(buffer, count);
        for (ChannelListener listener : listeners) {
            listener.dataReceived(this, data);
        }
        return data;
    }

    /**
     * Closing a channel that is not open does nothing.
     */
    public void close() throws IOException {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } finally {
            socket = null;
            for (ChannelListener listener : listeners) {
                listener.channelClosed(this);
            }
        }
    }
}
