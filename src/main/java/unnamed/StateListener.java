package unnamed;

import java.util.EventListener;

/**
 * Declares no methods. Extending EventListener is what allows registration in typed listener
 * lists.
 */
public interface StateListener extends EventListener {

}
