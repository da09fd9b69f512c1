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
public final class KeyProviderRegistry extends PromptingKeyManager {
    /**
     * Creates a new instance of KeyProviderRegistry and registers the
     * prompting key provider classes.
     */
    public KeyProviderRegistry() {
        mapKeyProviderType(KeyProvider.class, NamedKeyProvider.class);
        mapKeyProviderType(AesKeyProvider.class, NamedAesKeyProvider.class);
        // Each class is loaded once and cached in a static field, so later instances reuse it
        // without another lookup.
        register("de.schlichtherle.key.PromptingKeyProvider", promptingKeyProviderClass == null
        ? (promptingKeyProviderClass = loadClass("d"))
        : promptingKeyProviderClass);
        register("de.schlichtherle.key.PromptingAesKeyProvider", promptingAesKeyProviderClass == null
        ? (promptingAesKeyProviderClass = loadClass("jb"))
        : promptingAesKeyProviderClass);
    }

    public static Class promptingKeyProviderClass, promptingAesKeyProviderClass;

    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // A missing class surfaces as an Error during construction, with the
            // ClassNotFoundException kept as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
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
