package unnamed;

/**
 * Hears a channel open and close and the data it sends and receives. Called on the thread that
 * drives the channel.
 */
public interface ChannelListener {

    void channelOpened(Channel channel);

    void channelClosed(Channel channel);

    void dataSent(Channel channel, byte[] data);

    void dataReceived(Channel channel, byte[] data);
}
