/*
 * Forwards each refresh-button press to owner.reload(); on a RemotePane that lists the current
 * directory again from the server, not from the cache.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class RefreshButtonListener implements ActionListener {
    public RefreshButtonListener(FilePane owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.reload();
    }


    public final FilePane owner;
}
