package resources.images;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the images under resources/images on the class path.
 */
public class ImageLoader {
    /** The version of this build. */
    public static final String PRODUCE_VERSION = "1.0";

    /** The named image, or null if it is missing. */
    public static ImageIcon installIcon(String name) {
        URL url = ImageLoader.class.getResource("/resources/images/" + name);
        return url == null ? null : new ImageIcon(url);
    }
}
