package unnamed;

import java.util.EventListener;

/**
 * Declares no methods of its own: a PortForwarder passes its channels' events (ChannelListener's)
 * to those in its listenerList. Extending EventListener is what allows registration in typed
 * listener lists.
 */
public interface StateListener extends EventListener, ChannelListener {

}
