package unnamed;

import java.awt.Window;

/**
 * Window helpers.
 */
public class GuiUtils {
    /**
     * Centers the window over its owner, or on the screen when the owner is missing or hidden.
     */
    public static void centerDialog(Window window) {
        window.setLocationRelativeTo(window.getOwner());
    }
}
