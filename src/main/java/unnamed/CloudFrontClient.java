package unnamed;

import java.io.IOException;

/**
 * The protocol session of a site: it drives the site's {@link FileSystem} for the panes, and
 * CloudFront for the distribution dialogs.
 */
public class CloudFrontClient {
    /**
     * The file system of the site; a FtpCommands for sites with those commands.
     */
    public FileSystem ftpCommands = null;

    /**
     * Where errors and notes go, or null.
     */
    public MessageSink messageSink = null;

    /**
     * The server's current directory.
     */
    public String currentPath = null;

    public boolean connected = false;

    /**
     * True during the first connect (not a reconnect).
     */
    public boolean connecting = false;

    private CloudFrontClient() {
    }

    /**
     * The session for dir's site. RemoteFileListModel.openSession keeps it exclusive.
     */
    public static CloudFrontClient connect(ClientSettings dir, MessageSink sink) {
        // TODO(gap): protocol session (J12)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /**
     * A session for the distribution dialogs, or null if none can be made.
     */
    public static CloudFrontClient createClient(ClientSettings settings, AwsCredentials pane) {
        // TODO(gap): CloudFront distributions (J25)
        return null;
    }

    /**
     * Ends client's connection; the flag is false from the panes.
     */
    public static void disconnect(CloudFrontClient client, boolean option) {
        // TODO(gap): protocol session (J12); no session can be made yet, so there is nothing to end
    }

    public void setMessageSink(MessageSink sink) {
        messageSink = sink;
    }

    /**
     * The progress callback of the requests (null to detach).
     */
    public void setCallback(Object callback) {
        // TODO(gap): CloudFront distributions (J25)
    }

    /**
     * Logs in; sets connected and currentPath.
     */
    public void login() throws CloudFrontException {
        // TODO(gap): protocol session (J12)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /**
     * Frees the session after a command sequence; the connection stays.
     */
    public void close() {
        // TODO(gap): protocol session (J12); no session can be made yet
    }

    /**
     * Closes the connection.
     */
    public void disconnect() {
        // TODO(gap): protocol session (J12); no session can be made yet
    }

    public void setDirectory(String path) throws IOException, CloudFrontException {
        // TODO(gap): protocol session (J13)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /**
     * Reads the current directory again.
     */
    public void refresh() throws IOException, CloudFrontException {
        // TODO(gap): protocol session (J13)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /**
     * The server's listing text of path (null: the current directory).
     */
    public String getRawListing(String path) throws IOException, CloudFrontException {
        // TODO(gap): protocol session (J11)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void deleteFile(ClientSettings file) throws CloudFrontException, IOException {
        // TODO(gap): remote delete (J15)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void sendRaw(String command) throws CloudFrontException, IOException {
        // TODO(gap): raw commands (J19)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /**
     * True if the action changed the entry.
     */
    public boolean performFileAction(ClientSettings file, FileAction action) throws IOException, CloudFrontException {
        // TODO(gap): file actions (J22)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void setBucketLogging(String logBucket, BucketLogging status, boolean recurse)
        throws CloudFrontException, IOException {
        // TODO(gap): S3 bucket logging (J18)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /**
     * Bucket names; the flag is true from the distribution list.
     */
    public String[] listBuckets(boolean option) throws IOException, CloudFrontException {
        // TODO(gap): CloudFront distributions (J25)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    /**
     * The distributions of settings' bucket, or all of them for null.
     */
    public Distribution[] listDistributions(ClientSettings settings) throws IOException, CloudFrontException {
        // TODO(gap): CloudFront distributions (J25)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public DistributionConfig getDistributionConfig(String id) throws IOException, CloudFrontException {
        // TODO(gap): CloudFront distributions (J25)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public Distribution createDistribution(boolean enabled, String bucket, String[] cnames, String comment,
        DistributionOptions logging) throws IOException, CloudFrontException {
        // TODO(gap): CloudFront distributions (J25)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void updateDistribution(boolean enabled, Distribution dist, String[] cnames, String comment,
        DistributionOptions logging) throws IOException, CloudFrontException {
        // TODO(gap): CloudFront distributions (J25)
        throw new UnsupportedOperationException("TODO(gap)");
    }

    public void deleteDistribution(Distribution dist) throws IOException, CloudFrontException {
        // TODO(gap): CloudFront distributions (J25)
        throw new UnsupportedOperationException("TODO(gap)");
    }
}
