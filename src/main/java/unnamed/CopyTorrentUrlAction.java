/*
 * Menu action that asks the owning FilePane to copy a URL of kind 2, under the torrent-URL label;
 * it does not override isEnabled.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CopyTorrentUrlAction extends MenuAction {
    public CopyTorrentUrlAction(FilePane owner) {
        super(StringUtil.tran("Copy Torrent URL"), null, null, null, "copy_s3_torrent_url_to_clipboard");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.copyUrl(2);
    }


    public final FilePane owner;
}
