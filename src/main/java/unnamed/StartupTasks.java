package unnamed;

/**
 * The last step of startup, after the main window and the startup site.
 */
public class StartupTasks {
    public static void run() {
        // TODO(gap): no startup task is known yet; startup must not fail here
    }
}
