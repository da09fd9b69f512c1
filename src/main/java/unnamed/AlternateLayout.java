package unnamed;

import java.awt.Desktop;

/**
 * The layout for desktops with an application menu (PlatformCheck.isSupported): its About and
 * Quit items run the main menu's About and Exit.
 */
public class AlternateLayout {
    public AlternateLayout(MainController controller) {
        Desktop desktop = Desktop.getDesktop();
        desktop.setAboutHandler(e -> MainController.showAbout());
        desktop.setQuitHandler((e, response) -> controller.exitApp());
    }
}
