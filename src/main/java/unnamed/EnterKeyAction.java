/*
 * Forwards an Enter key press to the owning FilePane's enterPressed; its "Enter" label is not
 * passed through translation.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class EnterKeyAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.enterPressed();
    }


    public final FilePane owner;

    public EnterKeyAction(FilePane owner) {
        super("Enter", null, null, null, "enter_pressed");
        this.owner = owner;
    }
}
