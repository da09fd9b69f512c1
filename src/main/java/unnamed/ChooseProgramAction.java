/*
 * Menu action "Choose Program...": choosing it hands the work to the owning pane's chooseProgram.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ChooseProgramAction extends MenuAction {
    public ChooseProgramAction(FilePane owner) {
        super(StringUtil.tran("Choose Program") + "...", null, null, null, "choose_program");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.chooseProgram();
    }


    public final FilePane owner;
}
