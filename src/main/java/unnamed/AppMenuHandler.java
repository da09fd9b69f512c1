package unnamed;

import java.awt.Desktop;

/**
 * The handlers of the application menu on desktops that have one (PlatformCheck.isSupported):
 * its About and Quit items run the main menu's About and Exit.
 */
public class AppMenuHandler {
    public AppMenuHandler(MainController controller) {
        Desktop desktop = Desktop.getDesktop();
        desktop.setAboutHandler(e -> MainController.showAbout());
        desktop.setQuitHandler((e, response) -> controller.exitApp());
    }
}
