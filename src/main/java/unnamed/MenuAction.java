package unnamed;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of the menu, popup and toolbar actions. The id names the action for menus and settings; a
 * null tooltip or mnemonic is simply left unset.
 */
public abstract class MenuAction extends AbstractAction {
    public final String id;

    public MenuAction(String name, Icon icon, String tooltip, Integer mnemonic, String id) {
        super(name, icon);
        putValue(SHORT_DESCRIPTION, tooltip);
        putValue(MNEMONIC_KEY, mnemonic);
        this.id = id;
    }
}
