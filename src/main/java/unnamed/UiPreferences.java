package unnamed;

/**
 * Stored layout of the main window.
 */
public class UiPreferences {
    private static UiPreferences instance;

    /** The threads split pane's divider; 0 means half the width. */
    public int dividerLocation;

    public static synchronized UiPreferences getInstance() {
        if (instance == null) {
            instance = new UiPreferences();
        }
        return instance;
    }
}
