package unnamed;

import java.io.IOException;

/**
 * The file system of a protocol, which the session (CloudFrontClient) drives. Paths are
 * absolute or relative to getCurrentPath().
 */
public interface FileSystem {
    void setConfig(AccountSettings config) throws IOException, CloudFrontException;

    AccountSettings getConfig();

    void setStatusListener(StatusListener listener);

    void setTimeout(int timeout) throws IOException, CloudFrontException;

    void connect() throws IOException, CloudFrontException;

    boolean isConnected();

    void disconnect() throws IOException, CloudFrontException;

    void close() throws IOException, CloudFrontException;

    String getCurrentPath() throws IOException, CloudFrontException;

    FileEntry[] listEntries(String path) throws IOException, CloudFrontException, java.text.ParseException;

    long getFileSize(String path) throws IOException, CloudFrontException;

    void uploadFile(QueueEntry entry, String path, boolean append) throws IOException, CloudFrontException;

    void downloadFile(String destination, String remotePath) throws IOException, CloudFrontException;

    void deleteObject(String path) throws IOException, CloudFrontException;

    void renameObject(String path, String newName) throws IOException, CloudFrontException;

    void createDirectory(String path, String options) throws IOException, CloudFrontException;

    void removeDirectory(String path) throws IOException, CloudFrontException;

    void setPermissions(String path, Permissions permissions) throws IOException, CloudFrontException;

    Permissions getPermissions(String path) throws IOException, CloudFrontException;

    void setTransferMode(TransferMode2 mode) throws IOException, CloudFrontException;

    void cancelTransfer();

    /**
     * Makes path the current directory.
     */
    default void chdir(String path) throws IOException, CloudFrontException {
        throw new CloudFrontException("not supported");
    }

    /**
     * The server's listing text of path (null: the current directory).
     */
    default String getRawListing(String path) throws IOException, CloudFrontException {
        throw new CloudFrontException("not supported");
    }

    /**
     * Sends a command as typed and returns the server's reply; a refused command throws.
     */
    default String sendCommand(String command) throws IOException, CloudFrontException {
        throw new CloudFrontException("not supported");
    }

    /**
     * The next download continues the local file and the next upload with append continues
     * the remote one.
     */
    default void resume() throws CloudFrontException {
        throw new CloudFrontException("not supported");
    }

    /**
     * Tells listener of the bytes of the following transfers, size being their total; a file
     * system without progress reports ignores it.
     */
    default void setUploadListenerWithSize(UploadListener listener, long size) {
    }
}
