/*
 * Connects the owning FilePane every time the listened component gains focus; losing focus does
 * nothing.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public final class ConnectOnFocusListener extends FocusAdapter {
    @Override
    public final void focusLost(FocusEvent e) {
    }

    @Override
    public final void focusGained(FocusEvent e) {
        owner.connect();
    }


    public final FilePane owner;

    public ConnectOnFocusListener(FilePane owner) {
        super();
        this.owner = owner;
    }
}
