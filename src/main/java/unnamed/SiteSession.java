package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jets3t.service.model.S3BucketLoggingStatus;
import org.jets3t.service.model.cloudfront.LoggingStatus;

import resources.bundle.StringUtil;

/**
 * The protocol session of a site: it drives the site's {@link FileSystem} for the panes, and
 * CloudFront for the distribution dialogs.
 */
public class SiteSession {
    private static Log log = LogFactory.getLog(SiteSession.class);

    /**
     * The file system of the site; a LockingFileSystem for sites with those commands.
     */
    public FileSystem siteFileSystem = null;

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

    /**
     * The site of this session.
     */
    public AccountSettings site = null;

    /**
     * The sessions by pane (the message sink), or by site for callers without a pane. A pane
     * keeps its session, and with it the connection, from one command sequence to the next.
     */
    private static final Map<Object, SiteSession> sessions = new HashMap<Object, SiteSession>();

    private Object key;

    private boolean loggedIn = false;

    private SiteSession() {
    }

    /**
     * The session for dir's site. RemoteFileListModel.openSession keeps it exclusive. A pane's
     * session of another site is disconnected first. The session is not logged in yet when new.
     */
    public static SiteSession getSession(RemoteEntry dir, MessageSink sink) {
        AccountSettings site = dir.getSite();
        Object key = sink != null ? sink : site;
        SiteSession session;
        synchronized (sessions) {
            session = sessions.get(key);
            if (session != null && session.site != site) {
                disconnect(session, false);
                session = null;
            }
            if (session == null) {
                session = new SiteSession();
                session.site = site;
                session.key = key;
                session.siteFileSystem = newFileSystem(site.protocol);
                sessions.put(key, session);
            }
        }
        session.messageSink = sink;
        return session;
    }

    /**
     * The file system of a protocol (see AccountSettings), or null for an unknown number.
     */
    private static FileSystem newFileSystem(int protocol) {
        switch (protocol) {
            case 1:
            case 2:
            case 3:
            case 4:
                return new FtpFileSystem();
            case 5:
                return new SftpFileSystem();
            case 6:
            case 7:
                return new WebDavFileSystem();
            case 8:
            case 9:
                return new S3FileSystem();
            default:
                return null;
        }
    }

    /**
     * A session for the distribution dialogs, or null if none can be made.
     */
    public static SiteSession createClient(RemoteEntry entry, FilePane pane) {
        AccountSettings site = entry == null ? null : entry.getSite();
        if (site == null || !site.isS3()) {
            return null;
        }
        // A session of its own: the dialogs disconnect it when done, the pane's session stays.
        SiteSession client = new SiteSession();
        client.site = site;
        client.siteFileSystem = new S3FileSystem();
        client.messageSink = pane instanceof MessageSink ? (MessageSink) pane : null;
        try {
            client.login();
            return client;
        } catch (SessionException e) {
            log.warn("No CloudFront session: " + e.getMessage());
            return null;
        }
    }

    /**
     * Ends client's connection; the flag is false from the panes.
     */
    public static void disconnect(SiteSession client, boolean option) {
        if (client.messageSink != null) {
            client.messageSink.info(StringUtil.tran("Disconnected from") + " " + client.site.getHost());
        }
        client.disconnect();
    }

    public void setMessageSink(MessageSink sink) {
        messageSink = sink;
    }

    /**
     * The progress callback of the requests (null to detach).
     */
    public void setCallback(Object callback) {
        if (siteFileSystem != null) {
            siteFileSystem.setStatusListener((StatusListener) callback);
        }
    }

    /**
     * Connects and logs in (again, if connected), then enters the site's root path; sets
     * connected and currentPath. In the applet only the code base host and the extra allowed
     * hostnames of the options may be reached.
     */
    public void login() throws SessionException {
        connected = false;
        connecting = !loggedIn;
        if (siteFileSystem == null) {
            throw new IllegalArgumentException(StringUtil.tran("Protocol not supported") + ": " + site.protocol);
        }
        if (!GlobalOptions.isHostAllowed(site.getHost())) {
            throw new SessionException(StringUtil.tran("The applet may not connect to this host") + ": " + site.getHost());
        }
        try {
            if (siteFileSystem.isConnected()) {
                siteFileSystem.disconnect();
            }
            siteFileSystem.setConfig(site);
            siteFileSystem.setStatusListener(new Status());
            siteFileSystem.setTimeout(site.timeout * 1000);
            siteFileSystem.connect();
            // The server's directory starts where the pane does.
            if (!site.rootPath.trim().equals("")) {
                chdir(siteFileSystem, site.rootPath.trim());
            }
            currentPath = siteFileSystem.getCurrentPath();
        } catch (IOException e) {
            throw new SessionException(e.toString(), e);
        }
        connected = true;
        connecting = false;
        loggedIn = true;
    }

    /**
     * Frees the session after a command sequence: a pane's session keeps its connection for the
     * next one, a session of createClient (the distribution dialogs') is disconnected.
     */
    public void close() {
        if (key == null) {
            disconnect();
        }
    }

    /**
     * Closes the connection.
     */
    public void disconnect() {
        synchronized (sessions) {
            sessions.remove(key, this);
        }
        connected = false;
        try {
            if (siteFileSystem != null && siteFileSystem.isConnected()) {
                siteFileSystem.disconnect();
            }
        } catch (IOException | SessionException e) {
            log.warn("Disconnect failed: " + e.getMessage());
        }
    }

    public void setDirectory(String path) throws IOException, SessionException {
        chdir(fileSystem(), path);
        currentPath = siteFileSystem.getCurrentPath();
    }

    /**
     * Reads the current directory again.
     */
    public void refresh() throws IOException, SessionException {
        currentPath = fileSystem().getCurrentPath();
    }

    /**
     * The server's listing text of path (null: the current directory).
     */
    public String getRawListing(String path) throws IOException, SessionException {
        return fileSystem().getRawListing(path);
    }

    /**
     * Deletes the file or the (empty) directory.
     */
    public void deleteFile(RemoteEntry file) throws SessionException, IOException {
        if (file.isDirectory()) {
            fileSystem().removeDirectory(file.getPath());
        } else {
            fileSystem().deleteObject(file.getPath());
        }
    }

    /**
     * Sends a command line to the server; its reply goes to the log, a refusal throws.
     */
    public void sendRaw(String command) throws SessionException, IOException {
        fileSystem().sendCommand(command);
    }

    /**
     * True if the action changed the entry.
     */
    public boolean performFileAction(RemoteEntry file, FileAction action) throws IOException, SessionException {
        sendRaw(String.format(action.command, file.getPath()));
        return true;
    }

    /**
     * The file system of a logged-in session.
     */
    FileSystem fileSystem() throws SessionException {
        if (!connected) {
            throw new SessionException(StringUtil.tran("Not connected"));
        }
        return siteFileSystem;
    }

    /**
     * The status lines of the file system, to the session's current sink.
     */
    private class Status implements StatusListener {
        public void info(String message) {
            MessageSink sink = messageSink;
            if (sink != null) {
                sink.info(message);
            }
        }

        public void onStart(String message) {
            info(message);
        }

        public void onSuccess(String message) {
            info(message);
        }

        public void onWarning(String message) {
            MessageSink sink = messageSink;
            if (sink != null) {
                sink.error(message);
            }
        }
    }

    /**
     * Sets the server access logging of the bucket named logBucket; updateTargetAcl first lets
     * the log delivery group write to the target bucket.
     */
    public void setBucketLogging(String logBucket, S3BucketLoggingStatus status, boolean updateTargetAcl)
        throws SessionException, IOException {
        s3().setBucketLogging(logBucket, status, updateTargetAcl);
    }

    /**
     * Bucket names; the flag is true from the distribution list.
     */
    public String[] listBuckets(boolean refresh) throws IOException, SessionException {
        return s3().listBucketNames(refresh);
    }

    /**
     * The distributions of entry's bucket, or all of them for null.
     */
    public Distribution[] listDistributions(RemoteEntry entry) throws IOException, SessionException {
        return s3().listDistributions(entry == null ? null : "/" + entry.getBucket());
    }

    public DistributionConfig getDistributionConfig(String id) throws IOException, SessionException {
        return s3().getDistributionConfig(id);
    }

    public Distribution createDistribution(boolean enabled, String bucket, String[] cnames, String comment,
        LoggingStatus logging) throws IOException, SessionException {
        return s3().createDistribution(enabled, bucket, cnames, comment, logging);
    }

    public void updateDistribution(boolean enabled, Distribution dist, String[] cnames, String comment,
        LoggingStatus logging) throws IOException, SessionException {
        s3().updateDistribution(enabled, dist, cnames, comment, logging);
    }

    public void deleteDistribution(Distribution dist) throws IOException, SessionException {
        s3().deleteDistribution(dist);
    }

    /**
     * Enters path; on S3 that checks the folder's placeholder (S3FileSystem.ensureFolder).
     */
    private static void chdir(FileSystem fs, String path) throws IOException, SessionException {
        if (fs instanceof S3FileSystem) {
            ((S3FileSystem) fs).ensureFolder(path);
        } else {
            fs.chdir(path);
        }
    }

    /**
     * The S3 file system of an S3 site's session.
     */
    private S3FileSystem s3() throws SessionException {
        if (!(siteFileSystem instanceof S3FileSystem)) {
            throw new SessionException("Not an S3 site");
        }
        return (S3FileSystem) siteFileSystem;
    }
}
