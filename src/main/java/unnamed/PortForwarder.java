package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Creates forwarding channels that share this forwarder's host and port
 * settings and keeps track of the channels that are currently open. Multiple
 * calls to the {@link PortForwarder#openChannel(String, String, int, String, int)}
 * method can be used to open separate forwarding channels.</p>
 */
public class PortForwarder {

    private static Log log = LogFactory.getLog(PortForwarder.class);

    public String remoteHost;
    public int remotePort;
    public String localHost;
    public String bindAddress;
    public int bindPort;

    /**
     * start() moves lifecycle to 1 and stop() moves it to 2. openChannel throws while the state is
     * 2.
     */
    public ServiceStateMachine lifecycle = new ServiceStateMachine(2);

    public EventListenerList listenerList = new EventListenerList();
    /**
     * Attached to every channel created by openChannel. It keeps the channels list in step with
     * open and close events and passes every event on to the StateListeners of listenerList. The
     * ChannelDescriptor cast is reached only when debug logging is enabled.
     */
    public ChannelListener channelListener =
            new ChannelListener() {

                public final void channelOpened(Channel channel) {
                    if (log.isDebugEnabled()) {
                        ChannelDescriptor descriptor = (ChannelDescriptor) channel;
                        log.debug("Opening forwarding channel from " + descriptor.getHost() + ":" + descriptor.getPort());
                    }

                    channels.add(channel);

                    for (StateListener l : listenerList.getListeners(StateListener.class)) {
                        l.channelOpened(channel);
                    }
                }

                public final void channelClosed(Channel channel) {
                    if (log.isDebugEnabled()) {
                        ChannelDescriptor descriptor = (ChannelDescriptor) channel;
                        log.debug("Closing forwarding channel from " + descriptor.getHost() + ":" + descriptor.getPort());
                    }

                    channels.remove(channel);

                    for (StateListener l : listenerList.getListeners(StateListener.class)) {
                        l.channelClosed(channel);
                    }
                }

                public final void dataSent(Channel channel, byte[] data) {
                    for (StateListener l : listenerList.getListeners(StateListener.class)) {
                        l.dataSent(channel, data);
                    }
                }

                public final void dataReceived(Channel channel, byte[] data) {
                    for (StateListener l : listenerList.getListeners(StateListener.class)) {
                        l.dataReceived(channel, data);
                    }
                }
            };

    /**
     * A Vector, so individual add and remove calls from channel callbacks on different threads are
     * synchronized.
     */
    private List channels = new Vector();

    /**
     * Values are stored as given, without any validation.
     */
    public PortForwarder(String localHost, String remoteHost, int remotePort, String bindAddress, int bindPort) {
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
        this.localHost = localHost;
        this.bindAddress = bindAddress;
        this.bindPort = bindPort;
    }

    public void start() throws IOException {
        lifecycle.transition(1);
    }

    public void stop() {
        lifecycle.transition(2);
    }

    /**
     * This method creates a new forwarding channel using the forwarding settings defined by
     * this instance. The forwarding channel type must be "direct-tcpip",
     * "forwarded-tcpip" or "x11".
     *
     *
     * @return A new local or remote forwarding channel instance.
     *
     * @throws ForwardingException This exception is thrown if a forwarding channel could not be created.
     */

    public final ForwardingChannel openChannel(String type, String dstHost, int dstPort, String origHost, int origPort)
    throws ForwardingException {

        // Checked first, so a stopped forwarder rejects even a valid type.
        if (lifecycle.state == 2) {
            throw new ForwardingException("The forwarding has been stopped");
        }

        ForwardingChannel channel;

        // A null type throws NullPointerException here instead of ForwardingException.
        if (type.equals("direct-tcpip") ||
                type.equals("forwarded-tcpip") ||
                type.equals("x11")) {

            // Only direct-tcpip uses the caller's destination. For forwarded-tcpip and x11,
            // dstHost and dstPort are ignored in favour of remoteHost and remotePort. For example,
            // ("x11", "a", 1, ...) still targets remoteHost:remotePort.
            if (type.equals("direct-tcpip")) {
                channel = new ForwardingChannel(type, localHost, dstHost, dstPort, origHost, origPort);
            } else {
                channel = new ForwardingChannel(type, localHost, remoteHost, remotePort, origHost, origPort);
            }

            // The listener is attached before returning, so the channel's open and close update
            // the channels list.
            channel.addListener(channelListener);

        } else {
            throw new ForwardingException("The channel type must either be " +
                    "ForwardingSocketChannel.LOCAL_FORWARDING_CHANNEL_TYPE or " +
                    "ForwardingSocketChannel.REMOTE_FORWARDING_CHANNEL_TYPE");
        }
        return channel;
    }

    public static Log getLog() {
        return log;
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals.
     */
    public static List getChannels(PortForwarder forwarder) {
        return forwarder.channels;
    }

}
