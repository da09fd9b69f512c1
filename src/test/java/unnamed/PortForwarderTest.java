/*
 * Checks a port forwarder against two local server sockets. Each channel it opens connects either
 * to the destination it was given or, for some channel types, to the forwarder's remote address. A
 * channel appears in the forwarder's channel list only between open and close. A listener added to
 * a channel and a listener registered on the forwarder both hear the same open, send, receive and
 * close events in the same order. A second test checks which channel types are accepted, and that
 * opening is refused before start and after stop.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PortForwarderTest {

    /** Records what a channel (or a forwarder, of its channels) tells its listeners. */
    static class Recorder implements StateListener {
        final List<String> events = new ArrayList<>();
        public void channelOpened(Channel c) { events.add("opened"); }
        public void channelClosed(Channel c) { events.add("closed"); }
        public void dataSent(Channel c, byte[] d) { events.add("sent " + new String(d)); }
        public void dataReceived(Channel c, byte[] d) { events.add("received " + new String(d)); }
    }

    @Test
    void channelsGoToTheirDestinationAndAreTrackedWhileOpen() throws Exception {
        // Port 0 lets the system choose free ports, and a null bind address listens on all local
        // addresses.
        try (ServerSocket remote = new ServerSocket(0, 5, null); ServerSocket direct = new ServerSocket(0, 5, null)) {
            // Without these timeouts, an accept would hang the test instead of failing it if the
            // forwarder never connects.
            remote.setSoTimeout(5000);
            direct.setSoTimeout(5000);
            PortForwarder forwarder = new PortForwarder("127.0.0.1", "127.0.0.1", remote.getLocalPort(), "127.0.0.1", 0);
            forwarder.start();
            Recorder registered = new Recorder();
            forwarder.listenerList.add(StateListener.class, registered);

            ForwardingChannel channel = forwarder.openChannel("direct-tcpip", "127.0.0.1", direct.getLocalPort(), "10.0.0.5", 4321);
            Recorder recorder = new Recorder();
            channel.addListener(recorder);
            // openChannel alone does not put the channel in the list; only open() does.
            assertTrue(PortForwarder.getChannels(forwarder).isEmpty(), "not open yet");
            channel.open();
            assertEquals(List.of(channel), PortForwarder.getChannels(forwarder));
            // getHost and getPort report the originator address and port passed to openChannel,
            // not the destination.
            assertEquals("10.0.0.5:4321", channel.getHost() + ":" + channel.getPort());
            try (Socket peer = direct.accept()) {
                channel.send("hi".getBytes());
                byte[] got = new byte[2];
                peer.getInputStream().readNBytes(got, 0, 2);
                assertEquals("hi", new String(got));
                peer.getOutputStream().write("ok".getBytes());
                assertEquals("ok", new String(channel.receive()));
                peer.close();
                // Once the peer has closed its socket, receive returns null.
                assertNull(channel.receive(), "end of stream");
            }
            channel.close();
            // A second close must not produce a second "closed" event, as the event list below
            // checks.
            channel.close();
            assertTrue(PortForwarder.getChannels(forwarder).isEmpty());
            assertEquals(List.of("opened", "sent hi", "received ok", "closed"), recorder.events);
            assertEquals(recorder.events, registered.events, "the forwarder's registered listener hears the same");

            // forwarded-tcpip and x11 ignore the given destination and go to remoteHost:remotePort.
            for (String type : new String[] {"forwarded-tcpip", "x11"}) {
                ForwardingChannel other = forwarder.openChannel(type, "a", 1, "10.0.0.5", 4321);
                other.open();
                // This accept succeeds only because the channel went to the remote port, even
                // though the destination given was "a" port 1.
                remote.accept().close();
                assertEquals(1, PortForwarder.getChannels(forwarder).size(), type);
                other.close();
            }
            assertTrue(PortForwarder.getChannels(forwarder).isEmpty());
        }
    }

    @Test
    void refusesOtherTypesAndWhileStopped() throws Exception {
        PortForwarder forwarder = new PortForwarder("127.0.0.1", "127.0.0.1", 1, "127.0.0.1", 0);
        assertThrows(ForwardingException.class, () -> forwarder.openChannel("direct-tcpip", "h", 1, "o", 2), "before start");
        forwarder.start();
        assertNotNull(forwarder.openChannel("x11", "h", 1, "o", 2));
        // "session" is refused even while the forwarder is running.
        assertThrows(ForwardingException.class, () -> forwarder.openChannel("session", "h", 1, "o", 2));
        forwarder.stop();
        assertThrows(ForwardingException.class, () -> forwarder.openChannel("direct-tcpip", "h", 1, "o", 2), "after stop");
    }
}
