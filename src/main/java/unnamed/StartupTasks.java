package unnamed;

/**
 * The last step of startup, after the main window and the startup site.
 */
public class StartupTasks {
    /** Stores the settings as the start left them (the raised version, the options read). */
    public static void run() throws java.io.IOException {
        de.schlichtherle.key.KeyManager.setInstance(new KeyProviderRegistry()); // archive passwords prompt through d, jb
        AppState.saveSettings();
    }
}
