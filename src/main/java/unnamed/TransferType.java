package unnamed;

/**
 * How file content is transferred: BINARY as is (the default), ASCII with line endings turned
 * into the local ones.
 */
public enum TransferType {
    BINARY, ASCII;

    public String getName() {
        return name();
    }
}
