package unnamed;

import de.schlichtherle.key.PromptingKeyManager;

/**
 * TrueZIP's prompting key manager: register(typeName, uiClass) maps a key provider type to the
 * class of the user interface that prompts for its key.
 */
public abstract class KeyProviderMap extends PromptingKeyManager {
}
