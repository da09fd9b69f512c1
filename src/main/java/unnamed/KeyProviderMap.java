package unnamed;

import de.schlichtherle.key.AesKeyProvider;
import de.schlichtherle.key.KeyProvider;
import de.schlichtherle.key.PromptingAesKeyProvider;
import de.schlichtherle.key.PromptingKeyManager;
import de.schlichtherle.key.PromptingKeyProvider;

/**
 * TrueZIP's prompting key manager: register(typeName, uiClass) maps a key provider type to the
 * class of the user interface that prompts for its key. TrueZIP 6.8 looks the user interface up
 * by a short id, so the providers made here answer their type's class name as that id.
 */
public abstract class KeyProviderMap extends PromptingKeyManager {
    protected KeyProviderMap() {
        mapKeyProviderType(KeyProvider.class, NamedKeyProvider.class);
        mapKeyProviderType(AesKeyProvider.class, NamedAesKeyProvider.class);
    }

    /**
     * True when the key prompt for the resource (an archive's path as TrueZIP names it) was
     * cancelled, which leaves its provider without a key. Cancelled prompts are reset, so that the
     * next use asks again.
     */
    public static boolean cancelled(String resourceID) {
        boolean[] cancelled = {false};
        forEachKeyProvider((id, provider) -> cancelled[0] |= id.equals(resourceID)
            && provider instanceof PromptingKeyProvider && ((PromptingKeyProvider) provider).getKey() == null);
        resetCancelledPrompts();
        return cancelled[0];
    }

    public static class NamedKeyProvider extends PromptingKeyProvider {
        protected String getUIClassID() {
            return PromptingKeyProvider.class.getName();
        }
    }

    public static class NamedAesKeyProvider extends PromptingAesKeyProvider {
        protected String getUIClassID() {
            return PromptingAesKeyProvider.class.getName();
        }
    }
}
