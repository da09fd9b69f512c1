package unnamed;

import java.io.IOException;

/**
 * The file system of a protocol, which the session (SiteSession) drives. Paths are
 * absolute or relative to getCurrentPath().
 */
public interface FileSystem {
    void setConfig(AccountSettings config) throws IOException, SessionException;

    AccountSettings getConfig();

    void setStatusListener(StatusListener listener);

    void setTimeout(int timeout) throws IOException, SessionException;

    void connect() throws IOException, SessionException;

    boolean isConnected();

    void disconnect() throws IOException, SessionException;

    void close() throws IOException, SessionException;

    String getCurrentPath() throws IOException, SessionException;

    FileEntry[] listEntries(String path) throws IOException, SessionException, java.text.ParseException;

    long getFileSize(String path) throws IOException, SessionException;

    void uploadFile(QueueEntry entry, String path, boolean append) throws IOException, SessionException;

    void downloadFile(String destination, String remotePath) throws IOException, SessionException;

    void deleteObject(String path) throws IOException, SessionException;

    void renameObject(String path, String newName) throws IOException, SessionException;

    void createDirectory(String path, String options) throws IOException, SessionException;

    void removeDirectory(String path) throws IOException, SessionException;

    void setPermissions(String path, Permissions permissions) throws IOException, SessionException;

    Permissions getPermissions(String path) throws IOException, SessionException;

    void setTransferMode(TransferType mode) throws IOException, SessionException;

    void cancelTransfer();

    /**
     * Makes path the current directory.
     */
    default void chdir(String path) throws IOException, SessionException {
        throw new SessionException("not supported");
    }

    /**
     * The server's listing text of path (null: the current directory).
     */
    default String getRawListing(String path) throws IOException, SessionException {
        throw new SessionException("not supported");
    }

    /**
     * Sends a command as typed and returns the server's reply; a refused command throws.
     */
    default String sendCommand(String command) throws IOException, SessionException {
        throw new SessionException("not supported");
    }

    /**
     * The next download continues the local file and the next upload with append continues
     * the remote one.
     */
    default void resume() throws SessionException {
        throw new SessionException("not supported");
    }

    /**
     * Tells listener of the bytes of the following transfers, size being their total; a file
     * system without progress reports ignores it.
     */
    default void setUploadListenerWithSize(UploadListener listener, long size) {
    }
}
