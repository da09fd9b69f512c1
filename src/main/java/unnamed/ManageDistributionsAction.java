/*
 * A menu entry, labelled with the translated text plus "...", that hands each click to the
 * FilePane given to its constructor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Opens the CloudFront distribution manager through the owner's listDistributions.
 */
public final class ManageDistributionsAction extends MenuAction {
    public ManageDistributionsAction(FilePane owner) {
        super(StringUtil.tran("Manage CloudFront Distributions") + "...", null, null, null, "list_distribution");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The call goes to the pane held in owner, not to whichever pane is active when the entry
        // is chosen.
        owner.listDistributions();
    }


    public final FilePane owner;
}
