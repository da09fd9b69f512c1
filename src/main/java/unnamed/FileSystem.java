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
}
