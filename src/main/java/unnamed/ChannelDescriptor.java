package unnamed;

/**
 * The end a channel comes from: the originating host and port it was opened for.
 */
public interface ChannelDescriptor {

    String getHost();

    int getPort();
}
