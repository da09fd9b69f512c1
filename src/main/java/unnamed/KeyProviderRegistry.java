package unnamed;

public final class KeyProviderRegistry extends KeyProviderMap {
    /**
     * Creates a new instance of KeyProviderRegistry and registers the
     * prompting key provider classes.
     */
    public KeyProviderRegistry() {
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

}
