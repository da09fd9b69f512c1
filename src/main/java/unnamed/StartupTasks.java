package unnamed;

/**
 * The last step of startup, after the main window and the startup site.
 */
public class StartupTasks {
    /**
     * Makes archive passwords be asked through the prompting key providers (KeyProviderRegistry),
     * then stores the settings as the start left them (the raised version, the options read).
     */
    public static void run() throws java.io.IOException {
        de.schlichtherle.key.KeyManager.setInstance(new KeyProviderRegistry());
        AppState.saveSettings();
    }
}
