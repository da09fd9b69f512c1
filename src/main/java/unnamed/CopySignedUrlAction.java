/*
 * Menu action that asks the owning FilePane to copy a URL of kind 3 for the selection, under the
 * signed-URL label with "..." appended, and with no icon or tooltip.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CopySignedUrlAction extends MenuAction {
    public CopySignedUrlAction(FilePane owner) {
        super(StringUtil.tran("Copy Signed URL") + "...", null, null, null, "copy_s3_signed_url_to_clipboard");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.copyUrl(3);
    }


    public final FilePane owner;
}
