/*
 * Checked exception that carries only the message its constructor passes to Exception.
 */
package unnamed;

public final class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
