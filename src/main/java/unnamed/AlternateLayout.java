package unnamed;

/**
 * The platform-specific layout of the main window (see PlatformCheck.isSupported).
 */
public class AlternateLayout {
    public AlternateLayout(MainController controller) {
        // TODO(gap)
        throw new UnsupportedOperationException("TODO(gap)");
    }
}
