package unnamed;

import java.awt.Desktop;

/**
 * What the desktop the program runs on offers.
 */
public class PlatformCheck {
    private static final String os = System.getProperty("os.name", "");

    /** The desktop's file manager, as the "Reveal in" item names it. */
    public static String fileManagerName = os.startsWith("Windows") ? "Explorer"
            : os.startsWith("Mac") ? "Finder" : "File Manager";

    /** Whether the desktop has an application menu with About and Quit (see AppMenuHandler). */
    public static boolean isSupported() {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER)
                && Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT);
    }
}
