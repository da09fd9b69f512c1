package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A connection that tells its listeners when it opens, closes, sends and receives.
 */
public abstract class Channel {

    /** Copy-on-write, so a listener may be added while the channel's thread notifies. */
    protected final List<ChannelListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ChannelListener listener) {
        listeners.add(listener);
    }
}
