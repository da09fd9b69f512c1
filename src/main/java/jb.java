import de.schlichtherle.key.passwd.swing.PromptingAesKeyProviderUI;

/**
 * The Swing prompt for the password and AES key strength of an encrypted archive:
 * KeyProviderRegistry loads this class by name and registers it for TrueZIP's
 * PromptingAesKeyProvider.
 */
public class jb extends PromptingAesKeyProviderUI {
}
