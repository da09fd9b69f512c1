package unnamed;

/**
 * How file content is transferred: BINARY as is (the default), ASCII with line endings turned
 * into the local ones.
 */
public enum TransferMode2 {
    BINARY, ASCII;

    public String getName() {
        return name();
    }
}
