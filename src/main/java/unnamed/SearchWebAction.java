/*
 * Menu action that passes its text and direct flag to the pane's web search; the flag also picks
 * the label and the action name.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SearchWebAction extends MenuAction {
    @Override
    public final void actionPerformed(ActionEvent e) {
        FilePane.searchWeb(searchText, direct);
    }


    public boolean direct;
    public String searchText;
    public final FilePane owner;

    public SearchWebAction(FilePane owner, String searchText, boolean direct) {
        // The direct label cuts text longer than nine characters, so "abcdefghijk" shows as
        // "abcdefghi..."; the tooltip keeps the full text, and searchText must not be null.
        super(direct ? StringUtil.tran("Search Web") + " \"" + (searchText.length() > 9 ? (searchText.substring(0, 9) + "...") : searchText) + "\"" : StringUtil.tran("Edit Search") + "...", null, StringUtil.tran("Search Web") + " " + searchText, null, direct ? "search_web_direct" : "search_web_indirect");
        this.owner = owner;
        this.direct = direct;
        this.searchText = searchText;
    }
}
