package resources.bundle;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translates UI text through the bundle resources/bundle/strings. The keys are the English text,
 * so a key without an entry is shown as it is.
 */
public class StringUtil {
    private static final ResourceBundle bundle = ResourceBundle.getBundle("resources.bundle.strings");

    public static String tran(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
