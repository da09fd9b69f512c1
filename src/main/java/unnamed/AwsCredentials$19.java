package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Plain listener that reloads the owning pane on any action event.
 */
public final class AwsCredentials$19 implements ActionListener {
    public AwsCredentials$19(AwsCredentials owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.reload();
    }


    public final AwsCredentials owner;
}
