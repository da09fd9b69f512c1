package unnamed;

/**
 * What the desktop the program runs on offers.
 */
public class PlatformCheck {
    private static final String os = System.getProperty("os.name", "");

    /** The desktop's file manager, as the "Reveal in" item names it. */
    public static String fileManagerName = os.startsWith("Windows") ? "Explorer"
            : os.startsWith("Mac") ? "Finder" : "File Manager";

    /** Whether the platform gets the AlternateLayout. */
    public static boolean isSupported() {
        // TODO(gap): no platform yet; AlternateLayout is a later issue
        return false;
    }
}
