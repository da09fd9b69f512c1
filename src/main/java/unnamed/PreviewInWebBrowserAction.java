/*
 * Menu action that asks its pane to preview in a web browser.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class PreviewInWebBrowserAction extends MenuAction {
    public PreviewInWebBrowserAction(FilePane owner) {
        super(StringUtil.tran("Preview in Web Browser"), null, null, null, "preview_in_web_browser");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.previewInWebBrowser();
    }

    /**
     * Enabled only when the file table exists and its selected row index is at least 1: no
     * selection (-1) and row 0 both disable it.
     */
    @Override
    public final boolean isEnabled() {
        return !(owner.fileTable == null || owner.fileTable.getSelectedRow() < 1);
    }


    public final FilePane owner;
}
