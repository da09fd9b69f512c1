import de.schlichtherle.key.passwd.swing.PromptingKeyProviderUI;

/**
 * The Swing prompt for the password of an encrypted archive: KeyProviderRegistry loads this class
 * by name and registers it for TrueZIP's PromptingKeyProvider.
 */
public class d extends PromptingKeyProviderUI {
}
