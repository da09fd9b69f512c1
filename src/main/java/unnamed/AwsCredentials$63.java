package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click here moves keyboard focus to the file table.
 */
public final class AwsCredentials$63 extends MouseAdapter {
    @Override
    public final void mouseClicked(MouseEvent e) {
        owner.fileTable.requestFocus();
    }


    public final AwsCredentials owner;

    public AwsCredentials$63(AwsCredentials owner) {
        super();
        this.owner = owner;
    }
}
