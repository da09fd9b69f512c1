/*
 * Adapts an S3 account to an FTP-like file-system interface. Paths of the form /bucket/key are
 * resolved against a current directory, split into a bucket name and a key, and turned into
 * S3Client calls for listing, transfers, deletion, renaming, ACL permissions and bucket logging,
 * plus CloudFront distribution calls. setConfig must come before connect, and most methods then
 * require the client that connect creates and disconnect clears. Bucket lookups use a cached
 * bucket array that is refetched on a miss, and folders are objects whose key ends in a slash.
 * Failures are reported to the status listener and rethrown as SessionException or IOException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jets3t.service.Constants;
import org.jets3t.service.Jets3tProperties;
import org.jets3t.service.model.S3BucketLoggingStatus;
import org.jets3t.service.model.cloudfront.LoggingStatus;
import org.jets3t.service.security.AWSCredentials;

import resources.bundle.StringUtil;

public class S3FileSystem implements FileSystem {
    public static Log log = LogFactory.getLog(S3FileSystem.class);
    /**
     * Labels for the placeholder dialog in confirmCreateFolder; their order fixes the choice
     * indexes 0 to 3 handled by the switch there, and index 1 ("Yes to All") is the preselected
     * button.
     */
    public static final String[] dialogOptions = new String[]{StringUtil.tran("Yes"), StringUtil.tran("Yes to All"), StringUtil.tran("No"), StringUtil.tran("No to All")};

    private StatusListener statusListener = null;
    private int timeout = 60000;
    /**
     * One monitor shared by uploads, downloads and listings: the upload-listener setters write
     * into it, cancelTransfer cancels it, the copy loops check it on each read, and listEntries
     * stops paging when its stopped flag is set.
     */
    private TransferMonitor transferMonitor = new TransferMonitor();
    /**
     * Byte pattern searched for in ASCII downloads; copyWithLineEnding replaces each match it
     * finds with StreamConstants.LINE_SEPARATOR.
     */
    private String lineEnding = "\n";
    /**
     * Set by setTransferMode; uploadFile and downloadFile save it on entry and restore it in
     * finally, so a transfer leaves the mode as it found it.
     */
    private TransferType transferMode = TransferType.BINARY;
    /**
     * Set by resume and read by the next download, which then starts at the local file's current
     * length; both transfer methods clear it in finally, so it applies to one transfer only.
     */
    private boolean resuming = false;

    /**
     * Read by connect for keys, proxy and protocol, by getCloudFrontService for credentials, and
     * by confirmCreateFolder for the placeholder policy, so it must be set before any of these
     * run.
     */
    public AccountSettings config = null;
    /**
     * Null until connect runs; after that it is written only by changeDirectory, so it is
     * normalized and ends in a slash, which lets resolvePath append a relative name directly.
     */
    private String currentPath = null;

    /**
     * Connection state lives here alone: isConnected tests this field for null, connect assigns it
     * and disconnect sets it back to null.
     */
    private S3Client s3Client = null;
    /**
     * Last bucket list fetched; findBucket reads it through listBuckets(false), and listEntries at
     * the root, refreshBuckets and listBuckets replace it.
     */
    private Bucket[] bucketCache = null;
    /**
     * Built on first use by getCloudFrontService and kept for the life of this instance.
     */
    private CloudFrontService cloudFrontService = null;


    /**
     * Guards operations in both directions: connect demands that no client exists yet, while
     * almost every other operation demands one; the message names which state was expected.
     */
    public final void ensureConnectionState(boolean shouldBeConnected) throws SessionException {
        if (shouldBeConnected && !isConnected()) {
            throw new SessionException("The requested action cannot be performed until after a connection has been established.");
        } else if (!shouldBeConnected && isConnected()) {
            throw new SessionException("The requested action must be performed before a connection is established.");
        }
    }

    public final int getTimeout() {
        return timeout;
    }

    public final void setTimeout(int timeout) throws IOException, SessionException {
        this.timeout = timeout;
    }

    /**
     * Stores both values on the shared monitor, so they apply to whichever transfer next uses it.
     */
    public final void setUploadListenerWithSize(UploadListener listener, long size) {
        transferMonitor.listener = listener;
        transferMonitor.size = size;
    }

    public final void setUploadListener(UploadListener listener) {
        transferMonitor.listener = listener;
    }

    public final void setVerbose(boolean verbose) {
    }

    /**
     * Builds the client from the configured credentials, proxy settings and the jets3t properties
     * file, then moves to the root. The state check runs first, so a second connect fails instead
     * of replacing a live client.
     */
    public final void connect() throws IOException, SessionException {
        ensureConnectionState(false);
        AWSCredentials credentials = new AWSCredentials(config.getAccessKey(), config.getSecretKey());
        HostConfiguration hostConfiguration = DefaultS3Client.hostConfiguration(config.getProxySettings());
        try {
            s3Client = new DefaultS3Client(credentials, null, null, ServiceProperties.create(Constants.JETS3T_PROPERTIES_FILENAME), hostConfiguration);
            // The client reports to the listener held at this moment; a listener set later through
            // setStatusListener reaches this class but not this client.
            s3Client.listener = statusListener;
            // protocol 8 uses plain HTTP
            if (config.protocol == 8) {
                s3Client.https = false;
            } else {
                s3Client.https = true;
            }
            // Leaves currentPath at "/", so relative paths are resolved from the bucket-list level
            // until the directory changes.
            changeDirectory("/");
        } catch (S3Exception ex) {
            throw new SessionException(ex.getMessage());
        }
    }

    /**
     * Fetches the object with s3Client.getObject and returns its content length. Paths naming only
     * the root or a bucket fail with "This is not a file", because getKeyName gives null for them.
     */
    public final long getFileSize(String path) throws IOException, SessionException {
        String absolutePath = resolvePath(path);
        try {
            logStatus("GET SIZE for " + absolutePath, true);
            // Example: "/photos/a.jpg" gives key "a.jpg", while "/photos" and "/photos/" both give
            // null.
            String fileKey = getKeyName(absolutePath);
            if (fileKey == null) {
                throw new SessionException("This is not a file");
            }
            Bucket bucket = findBucket(absolutePath);
            if (bucket == null) {
                throw new SessionException("Bucket not found");
            }
            S3Object object = s3Client.getObject(bucket, fileKey);
            logStatus("Succeeded", false);
            return object.getContentLength();
        } catch (S3Exception ex) {
            throw new SessionException(ex.getMessage());
        }
    }

    public final void setTransferMode(TransferType mode) throws IOException, SessionException {
        transferMode = mode;
    }

    /**
     * Only replaces the settings reference; a client already built by connect and a CloudFront
     * service already built keep the values they read earlier.
     */
    public final void setConfig(AccountSettings config) throws IOException, SessionException {
        this.config = config;
    }

    public final AccountSettings getConfig() {
        return config;
    }

    /**
     * Only marks the next download to continue from the local file length; uploads merely clear
     * the flag. ASCII mode is refused because line-ending rewriting changes byte counts, so a
     * local length would not match a remote offset.
     */
    public final void resume() throws SessionException {
        if (transferMode.equals(TransferType.ASCII)) {
            throw new SessionException("Resume only supported for BINARY transfers");
        }
        resuming = true;
    }

    /**
     * Only signals the shared monitor; a running copy loop sees the cancellation at its next read
     * and throws CancelException.
     */
    public final void cancelTransfer() {
        log.debug("cancel Transfer performed");
        transferMonitor.cancel();
    }

    /**
     * Streams a queued entry to the bucket and key of the resolved path. The mode is forced to
     * BINARY for the request and restored in finally, where the resume flag is also cleared. Every
     * exception in the try block, including the missing bucket or key cases, goes through
     * handleException, so callers receive an IOException or a SessionException carrying the
     * original message.
     */
    public final void uploadFile(QueueEntry entry, String path, boolean append) throws IOException, SessionException {
        ensureConnectionState(true);
        TransferType originalTransferMode = transferMode;
        try {
            String resolvedPath = resolvePath(path);
            // Forced before the log line, so an upload's status message always names BINARY.
            resetTransferMode();
            logStatus("PUT " + " to " + resolvedPath + ", Transfer Mode:" + transferMode.getName() + " " + (config.gzip ? "GZip Compressed" : ""), true);
            // Resolving a path that is already absolute and normalized gives the same path back.
            resolvedPath = resolvePath(resolvedPath);
            Bucket bucket = findBucket(resolvedPath);
            if (bucket == null) {
                throw new SessionException("Bucket is not found");
            }
            String fileKey = getKeyName(resolvedPath);
            // A path naming only a bucket, or a bucket followed by a slash, has no key, so there
            // is nothing to upload to.
            if (fileKey == null) {
                throw new SessionException("Key is not found");
            }
            if (transferMonitor != null) {
                transferMonitor.start();
            }
            // Assigned before putObject so the client and the upload object below are given the
            // same monitor.
            s3Client.transferMonitor = transferMonitor;
            // Wraps the entry's data as an object stored under fileKey, with gzip compression when
            // the account's gzip setting is on.
            S3Object object = TransferStreams.createUploadObject(fileKey, entry, false, null, config.gzip, transferMonitor);
            s3Client.putObject(bucket, object);
            if (transferMonitor != null) {
                transferMonitor.finish();
            }
            logStatus("Succeeded", false);
        } catch (Exception ex) {
            handleException(ex);
        } finally {
            transferMode = originalTransferMode;
            resuming = false;
        }
    }

    /**
     * Copies a remote object into the local file at destination. The object's details are read
     * first so a DownloadStream can be built for the file, then the data is opened from
     * downloadOffset, which is zero unless resume was called. Mode and resume flag are restored in
     * finally, and every failure goes through handleException.
     */
    public final void downloadFile(String destination, String remotePath) throws IOException, SessionException {
        ensureConnectionState(true);
        TransferType originalTransferMode = transferMode;
        try {
            String resolvedPath = resolvePath(remotePath);
            Bucket bucket = findBucket(resolvedPath);
            if (bucket == null) {
                throw new SessionException("Bucket is not found");
            }
            String fileKey = getKeyName(resolvedPath);
            // Keys ending in a slash are folder placeholders, so they are refused as download
            // sources.
            if (fileKey == null || fileKey.endsWith("/")) {
                throw new SessionException("Key is not found");
            }
            // Receives the unresolved remotePath; getObjectDetails resolves it against the same
            // current path and so reaches the same object.
            S3Object object = getObjectDetails(remotePath);
            long downloadOffset = 0;
            File file = new File(destination);
            // The file must exist before its length can serve as the resume offset; a freshly
            // created file has length 0, so resuming into it starts at the beginning.
            if (!file.exists()) {
                file.createNewFile();
            }
            if (resuming) {
                // Example: a 4096-byte partial local file makes the remote read start at offset
                // 4096.
                downloadOffset = file.length();
            }
            DownloadStream downloadStream = TransferStreams.createDownloadStream(object, file, true, false, null);
            downloadStream.resuming = resuming;
            OutputStream out = downloadStream.getOutputStream();
            logStatus("GET " + resolvedPath + ", Transfer Mode:" + transferMode.getName() + " " + (downloadStream.gzipped ? "GZip Uncompress" : ""), true);
            S3Object downloadObject = s3Client.openObject(bucket, fileKey, null, null, null, null, downloadOffset, null);
            InputStream in = downloadObject.getDataInputStream();
            if (transferMonitor != null) {
                downloadObject.getContentLength();
                transferMonitor.begin();
            }
            // The line-ending rewrite applies only to ASCII mode on content that is not gzipped.
            // Rewriting compressed bytes would corrupt them. Both streams are closed whether the
            // copy ends or fails: the file gets what was copied, the connection is given back.
            try {
                if (transferMode == TransferType.ASCII && downloadStream.gzipped == false) {
                    copyWithLineEnding(in, out, lineEnding.getBytes(), StreamConstants.LINE_SEPARATOR, transferMonitor);
                } else {
                    copyStream(in, out, transferMonitor);
                }
            } finally {
                in.close();
                out.close();
            }
            if (transferMonitor != null) {
                transferMonitor.finish();
            }
            logStatus("Succeeded", false);
        } catch (S3Exception ex) {
            handleException(ex);
        } catch (Exception ex) {
            handleException(ex);
        } finally {
            transferMode = originalTransferMode;
            resuming = false;
        }
    }

    private void resetTransferMode() {
        transferMode = TransferType.BINARY;
    }

    /**
     * Lists one level below the path, or all buckets at the root. Inside a bucket the path's key
     * becomes a slash-terminated prefix, and objects are fetched page by page with "/" as
     * delimiter: objects become file entries and common prefixes become folder entries without
     * size or date. Folder entries end up before file entries. At the root the fetched bucket list
     * also replaces the cache.
     */
    public final FileEntry[] listEntries(String path) throws IOException, SessionException, ParseException {
        ensureConnectionState(true);
        FileEntry[] entries = null;
        List entryList = null;
        List prefixList = null;
        try {
            path = resolvePath(path);
            logStatus("LIST " + path, true);
            Bucket bucket = findBucket(path);
            if (bucket != null) {
                String prefix = getKeyName(path);
                // Example: "/photos" gives prefix "" and "/photos/2020" gives "2020/", so only
                // direct children of that level come back.
                if (prefix == null) {
                    prefix = "";
                } else {
                    if (!prefix.endsWith("/")) {
                        prefix += "/";
                    }
                }
                String priorLastKey = null;
                entryList = new ArrayList();
                prefixList = new ArrayList();
                do {
                    // At most 1000 keys per page; priorLastKey is null for the first page and then
                    // holds the marker returned by the previous page.
                    ListingPage listing = s3Client.listObjectsPage(bucket.name, prefix, "/", 1000, priorLastKey);
                    S3Object[] objects = listing.objects;
                    for (int i = 0; i < objects.length; i++) {
                        S3Object object = objects[i];
                        String key = object.key;
                        // The folder's own placeholder object has a key equal to the prefix and is
                        // skipped, so a folder never lists itself.
                        if (!key.equals(prefix)) {
                            // Entries carry absolute paths such as "/photos/2020/a.jpg", which the
                            // other methods of this class accept directly.
                            String absolutePath = "/" + bucket.name + "/" + key;
                            Date lastModified = object.getLastModified();
                            entryList.add(FileEntry.create(3, (short) 1, object.toString(), absolutePath, object.getContentLength(), lastModified));
                        }
                    }
                    String[] prefixes = listing.commonPrefixes;
                    for (int i = 0; i < prefixes.length; i++) {
                        // A common prefix of just "/" would strip to an empty name and produce the
                        // bucket's own path "/bucket/", so it is skipped.
                        if (prefixes[i].equals("/")) {
                            log.warn("Skipping prefix " + prefixes[i]);
                            continue;
                        }
                        String prefixName = prefixes[i];
                        // The trailing slash is removed so folder paths read "/photos/2020" rather
                        // than "/photos/2020/".
                        if (prefixName.endsWith("/")) {
                            prefixName = prefixName.substring(0, prefixName.length() - 1);
                        }
                        String absolutePath = "/" + bucket.name + "/" + prefixName;
                        prefixList.add(FileEntry.create(3, (short) 2, absolutePath, absolutePath, 0L, null));
                    }
                    priorLastKey = listing.nextMarker;
                } while (priorLastKey != null && !transferMonitor.stopped);
            } else {
                Bucket[] buckets = s3Client.listBuckets();
                // Replaced under the instance lock, the same lock that synchronized findBucket
                // holds.
                synchronized (this) {
                    bucketCache = buckets;
                }
                entryList = new ArrayList(buckets.length);
                for (int i = 0; i < buckets.length; i++) {
                    Bucket b = buckets[i];
                    Date lastModified = b.getCreationDate();
                    FileEntry entry = FileEntry.create(3, (short) 2, b.toString(), b.name, 0L, lastModified);
                    // Buckets without owner information leave the entry's owner unset.
                    if (b.getOwner() != null) {
                        entry.owner = b.getOwner().displayName;
                    }
                    entryList.add(entry);
                }
            }
        } catch (S3Exception ex) {
            throw new SessionException(ex.getMessage());
        }
        // prefixList stays null at the root, so folder entries are inserted at index 0 only when
        // listing inside a bucket.
        if (prefixList != null) {
            entryList.addAll(0, prefixList);
        }
        entries = new FileEntry[entryList.size()];
        entryList.toArray(entries);
        logStatus("Succeeded", false);
        return entries;
    }

    /**
     * Returns bare strings rather than entries: bucket names at the root, or the keys returned for
     * the path's key with "/" as delimiter. The root case does not refresh bucketCache, and the
     * key is passed as it is, without the trailing slash listEntries adds.
     */
    public final String[] listNames(String s, boolean showHiddenFiles) throws IOException, SessionException {
        ensureConnectionState(true);
        try {
            s = resolvePath(s);
            logStatus("LIST " + s, true);
            Bucket bucket = findBucket(s);
            if (bucket == null) {
                Bucket[] buckets = s3Client.listBuckets();
                String[] names = new String[buckets.length];
                for (int i = 0; i < names.length; i++) {
                    names[i] = buckets[i].name;
                }
                logStatus("Succeeded", false);
                return names;
            } else {
                String keyName = getKeyName(s);
                S3Object[] objects = s3Client.listObjects(bucket, keyName, "/");
                String[] names = new String[objects.length];
                for (int i = 0; i < names.length; i++) {
                    names[i] = objects[i].key;
                }
                logStatus("Succeeded", false);
                return names;
            }
        } catch (S3Exception ex) {
            throw new SessionException(ex.getMessage());
        }
    }

    /**
     * Returns the object for the path from s3Client.getObject. Missing bucket or key are raised as
     * S3Exception so handleException converts them; since handleException always throws, the final
     * return null is never reached with a live object.
     */
    public final S3Object getObjectDetails(String path) throws IOException, SessionException {
        ensureConnectionState(true);
        String absolutePath;
        try {
            absolutePath = resolvePath(path);
            logStatus("GET Object details: " + absolutePath, true);
            Bucket bucket = findBucket(absolutePath);
            if (bucket == null) {
                throw new S3Exception("Bucket is not found");
            }
            String keyName = getKeyName(absolutePath);
            if (keyName == null) {
                throw new S3Exception("Key is not found");
            }
            S3Object object = s3Client.getObject(bucket, keyName);
            logStatus("Succeeded", false);
            return object;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Only the bucket part of path is used; the key is not passed on, so the object argument alone
     * identifies what is updated.
     */
    public final Map updateMetadata(String path, S3Object object) throws IOException, SessionException {
        ensureConnectionState(true);
        Map metadata = null;
        try {
            path = resolvePath(path);
            logStatus("UPDATE Metadata: " + path, true);
            Bucket bucket = findBucket(path);
            if (bucket == null) {
                throw new SessionException("Bucket is not found");
            }
            String bucketName = bucket.name;
            if (bucketName == null) {
                throw new SessionException("Bucket is not found");
            }
            metadata = s3Client.updateMetadata(bucketName, object);
            logStatus("Succeeded", false);
            return metadata;
        } catch (Exception e) {
            handleException(e);
        }
        return metadata;
    }

    /**
     * Deletes exactly the key named. Example: "/b/f/" deletes key "f/", the folder placeholder,
     * while "/b/f" deletes key "f"; a bucket-only path is refused.
     */
    public final void deleteObject(String path) throws IOException, SessionException {
        ensureConnectionState(true);
        try {
            path = resolvePath(path);
            logStatus("DELETE " + path, true);
            Bucket bucket = findBucket(path);
            if (bucket == null) {
                throw new SessionException("Bucket is not found");
            }
            String keyName = getKeyName(path);
            if (keyName == null) {
                throw new SessionException("Key is not found");
            }
            s3Client.deleteObject(bucket, keyName);
            logStatus("Succeeded", false);
        } catch (S3Exception ex) {
            throw new SessionException(ex.getMessage());
        }
    }

    /**
     * Moves the source object to the destination bucket and key with moveObject, which may cross
     * buckets. All four parts are looked up first, then checked in the order source bucket, target
     * bucket, source key, target key, which decides which message is reported when several are
     * missing.
     */
    public final void renameObject(String path, String newName) throws IOException, SessionException {
        ensureConnectionState(true);
        String absolutePath = resolvePath(path);
        String newAbsolutePath = resolvePath(newName);
        logStatus("RENAME " + absolutePath + " to " + newAbsolutePath, true);
        try {
            Bucket srcBucket = findBucket(absolutePath);
            Bucket destBucket = findBucket(newAbsolutePath);
            String srcKeyName = getKeyName(absolutePath);
            String destKeyName = getKeyName(newAbsolutePath);
            if (srcBucket == null) {
                throw new SessionException("Source bucket is not found");
            }
            if (destBucket == null) {
                throw new SessionException("Target bucket is not found");
            }
            if (srcKeyName == null) {
                throw new SessionException("Source key is not found");
            }
            if (destKeyName == null) {
                throw new SessionException("Target key is not found");
            }
            S3Object destObject = new S3Object(destKeyName);
            s3Client.moveObject(srcBucket.name, srcKeyName, destBucket.name, destObject, false);
            logStatus("Succeeded", false);
        } catch (S3Exception ex) {
            throw new SessionException(ex.getMessage());
        }
    }

    /**
     * A path without a key deletes the bucket itself; otherwise only the folder placeholder is
     * deleted, first as the key with a trailing slash and, if that fails, without it. Objects
     * stored under the folder's prefix are not deleted by this method.
     */
    public final void removeDirectory(String path) throws IOException, SessionException {
        ensureConnectionState(true);
        try {
            path = resolvePath(path);
            logStatus("RMDIR " + path, true);
            Bucket bucket = findBucket(path);
            if (bucket == null) {
                throw new SessionException("Bucket should not be empty");
            }
            String keyName = getKeyName(path);
            if (keyName == null) {
                s3Client.deleteBucket(bucket);
            } else {
                try {
                    if (!keyName.endsWith("/")) {
                        keyName = keyName + "/";
                    }
                    s3Client.deleteObject(bucket, keyName);
                } catch (S3Exception ex) {
                    if (keyName.endsWith("/")) {
                        keyName = keyName.substring(0, keyName.length() - 1);
                    }
                    logStatus("Failed, try to delete the path with /", true);
                    s3Client.deleteObject(bucket, keyName);
                }
            }
            logStatus("Succeeded", false);
        } catch (S3Exception ex) {
            throw new SessionException(ex.getMessage());
        }
    }

    /**
     * Does nothing at the root. A path holding only a bucket name creates that bucket, in location
     * "EU" when options is exactly "EU" and in the default location otherwise; a deeper path
     * writes a placeholder object whose key ends in a slash. Example: "/photos/2020" puts key
     * "2020/" into bucket "photos".
     */
    public final void createDirectory(String path, String options) throws IOException, SessionException {
        ensureConnectionState(true);
        String absolutePath;
        try {
            absolutePath = resolvePath(path);
            if (isRootPath(absolutePath)) {
                logStatus("No need to created the root directory", false);
                return;
            }
            logStatus("MKDIR " + absolutePath, true);
            String bucketName = getBucketName(absolutePath);
            String keyName = getKeyName(absolutePath);
            Bucket bucket = findBucket(absolutePath);
            if (keyName == null) {
                String location = Bucket.DEFAULT_LOCATION;
                if (options != null && options.equals("EU")) {
                    location = "EU";
                }
                // The existence check uses findBucket, which refetches the bucket list on a cache
                // miss before deciding the bucket is absent.
                if (bucket != null) {
                    throw new SessionException("Bucket already exists");
                } else {
                    s3Client.createBucket(bucketName, location);
                }
            } else {
                if (bucket == null) {
                    throw new SessionException("Bucket does not exist");
                }
                if (!keyName.endsWith("/")) {
                    keyName = keyName + "/";
                }
                s3Client.putObjectToBucket(bucketName, new S3Object(keyName));
            }
            logStatus("Succeeded", false);
        } catch (S3Exception ex) {
            handleException(ex);
        }
    }

    /**
     * Changes to the folder for navigation once it is found. At bucket level the bucket must exist
     * on S3; deeper, a missing placeholder causes a warning and, depending on confirmCreateFolder,
     * its creation followed by a repeated check. As long as the bucket exists, the directory is
     * changed even if the placeholder stays missing.
     */
    public final void ensureFolder(String path) throws IOException, SessionException {
        ensureConnectionState(true);
        try {
            // A slash is added before resolving, so "/photos" is handled at bucket level and
            // "/photos/2020" as key "2020/". Example: "a" with current path "/photos/" resolves to
            // "/photos/a/".
            String absolutePath = resolvePath(path + "/");
            String keyName = getKeyName(absolutePath);
            if (keyName == null) {
                if (isRootPath(absolutePath)) {
                    changeDirectory(absolutePath);
                    return;
                }
                String bucketName = getBucketName(absolutePath);
                if (bucketName == null) {
                    return;
                }
                if (!s3Client.bucketExists(bucketName)) {
                    logWarning("Bucket is not found");
                    return;
                }
                changeDirectory(absolutePath);
            } else {
                Bucket bucket = findBucket(absolutePath);
                if (bucket != null) {
                    S3Object object = null;
                    // Any failure while fetching details is swallowed, so an access error and a
                    // missing placeholder both count as missing.
                    try {
                        object = getObjectDetails(absolutePath);
                    } catch (Exception e) {
                    }

                    if (object == null) {
                        logWarning("Warning: Folder placeholder does not exist. You can suppress this warning by creating the folder: " + absolutePath);
                        if (confirmCreateFolder(absolutePath)) {
                            // After a placeholder has been created, the repeated check finds it
                            // and only changes directory.
                            ensureFolder(path);
                        }
                    }
                    changeDirectory(absolutePath);
                    return;
                }
                logWarning("Bucket is not found");
            }
        } catch (S3Exception ex) {
            handleException(ex);
        }
    }

    public final String getCurrentPath() throws IOException, SessionException {
        logStatus("Current path: " + currentPath, false);
        return currentPath;
    }

    /**
     * Shuts the client down and clears it, so isConnected turns false; calling this while not
     * connected throws SessionException.
     */
    public final void disconnect() throws IOException, SessionException {
        ensureConnectionState(true);
        s3Client.shutdown();
        s3Client = null;
    }

    /**
     * Refetches the bucket list even when a cache exists, and swaps it in under the instance lock.
     */
    public final void refreshBuckets() throws IOException, SessionException {
        ensureConnectionState(true);
        Bucket[] buckets = null;
        try {
            buckets = s3Client.listBuckets();
            synchronized (this) {
                bucketCache = buckets;
            }
        } catch (S3Exception ex) {
            throw new SessionException(ex.getMessage());
        }
    }

    public final void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    /**
     * Cancels any running transfer before disconnecting; because shutdown goes through disconnect,
     * closing an unconnected instance throws SessionException.
     */
    public final void close() throws IOException, SessionException {
        cancelTransfer();
        shutdown();
    }

    public final String getSymlinkTarget(String s) throws SessionException, IOException {
        throw new SessionException("Operation not supported.");
    }

    /**
     * Server-side copy, allowed only when the target is another S3FileSystem; buckets are looked
     * up and the copy issued through this instance's client. Paths are not resolved against the
     * current path: a relative path makes getBucketName return "/", and the source or target
     * bucket is then reported as not found.
     */
    public final void copyTo(String fromPath, FileSystem toSystem, String toPath, boolean calcTotal, long size) throws IOException, SessionException {
        if (toSystem == null || !(toSystem instanceof S3FileSystem)) {
            throw new SessionException("Operation not supported.");
        } else {
            try {
                logStatus("COPY " + fromPath + " to " + toPath, true);

                Bucket srcBucket = findBucket(fromPath);
                Bucket destBucket = findBucket(toPath);
                String srcKeyName = getKeyName(fromPath);
                String destKeyName = getKeyName(toPath);

                if (srcBucket == null) {
                    throw new SessionException("Source bucket is not found");
                }
                if (destBucket == null) {
                    throw new SessionException("Target bucket is not found");
                }
                if (srcKeyName == null) {
                    throw new SessionException("Source key is not found");
                }
                if (destKeyName == null) {
                    throw new SessionException("Target key is not found");
                }
                S3Object destObject = new S3Object(destBucket, destKeyName);
                s3Client.copyObject(srcBucket.name, srcKeyName, destBucket.name, destObject, false);
                logStatus("Succeeded", false);
            } catch (S3Exception ex) {
                throw new SessionException(ex.getMessage());
            }
        }
    }

    public final boolean isResuming() {
        return resuming;
    }

    public final void clearResume() {
        resuming = false;
    }

    public final boolean isConnected() {
        return s3Client != null;
    }

    public final void shutdown() throws IOException, SessionException {
        disconnect();
    }

    public final String[] listSymlinks() throws IOException, SessionException {
        return new String[0];
    }

    /**
     * Rewrites the ACL of a bucket (no key) or an object from a Permissions value. For owner,
     * authenticated users and all users in turn, existing grants are revoked and READ and WRITE
     * are granted again from flags 0 and 1 of that group. Grants to other grantees are left alone,
     * and the edited ACL is written back to the same bucket or object.
     */
    public final void setPermissions(String path, Permissions permissions) throws IOException, SessionException {
        ensureConnectionState(true);
        String absolutePath = resolvePath(path);
        logStatus("CHMOD " + absolutePath, true);
        try {
            Bucket bucket = findBucket(absolutePath);
            if (bucket != null) {
                String objectName = getKeyName(absolutePath);
                Acl acl = null;
                if (objectName == null) {
                    acl = s3Client.getBucketAcl(bucket);
                } else {
                    acl = s3Client.getObjectAcl(bucket, objectName);
                }
                if (acl != null) {
                    // The owner comes from the ACL being edited rather than from the bucket, so an
                    // object ACL keeps its own owner.
                    Grantee owner = new Grantee(acl.owner.id);
                    acl.revokeAllPermissions(owner);
                    if (permissions.ownerPermissions[0] == true) {
                        acl.addGrant(owner, Permission.READ);
                    }
                    if (permissions.ownerPermissions[1] == true) {
                        acl.addGrant(owner, Permission.WRITE);
                    }
                    acl.revokeAllPermissions(GranteeType.AUTHENTICATED_USERS);
                    if (permissions.authenticatedPermissions[0] == true) {
                        acl.addGrant(GranteeType.AUTHENTICATED_USERS, Permission.READ);
                    }
                    if (permissions.authenticatedPermissions[1] == true) {
                        acl.addGrant(GranteeType.AUTHENTICATED_USERS, Permission.WRITE);
                    }

                    acl.revokeAllPermissions(GranteeType.ALL_USERS);
                    if (permissions.allUsersPermissions[0] == true) {
                        acl.addGrant(GranteeType.ALL_USERS, Permission.READ);
                    }
                    if (permissions.allUsersPermissions[1] == true) {
                        acl.addGrant(GranteeType.ALL_USERS, Permission.WRITE);
                    }

                    if (objectName == null) {
                        s3Client.setBucketAcl(bucket.name, acl);
                    } else {
                        s3Client.setObjectAcl(bucket.name, objectName, acl);
                    }
                    logStatus("Succeeded", false);
                }
            } else {
                logWarning("Bucket is not found");
            }
        } catch (S3Exception e) {
            S3Object object = null;
            try {
                object = getObjectDetails(absolutePath);
            } catch (Exception ex) {
            }
            if (object != null) {
                handleException(e);
            } else {
                logWarning("Warning: Folder's placeholder does not exist. You can suppress this warning by creating the folder: " + absolutePath);
                if (confirmCreateFolder(absolutePath)) {
                    setPermissions(absolutePath, permissions);
                }
            }
        }
    }

    public final void touch(String path) throws SessionException {
    }

    public final void setLineEnding(String ending) {
        lineEnding = ending;
    }

    /**
     * Produces an absolute slash-separated path: backslashes become slashes, a leading slash is
     * added, "/./" segments are dropped, each "/../" removes the segment before it, and repeated
     * slashes collapse. Example: "b\x\..\y" becomes "/b/x/../y" and then "/b/y". A trailing "/."
     * or "/.." with no slash after it is left as it is.
     */
    private static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String str = path;
        if (path.indexOf('\\') >= 0) {
            str = str.replace('\\', '/');
        }
        if (!str.startsWith("/")) {
            str = "/" + str;
        }
        int index;
        while ((index = str.indexOf("/./")) >= 0) {
            str = str.substring(0, index) + str.substring(index + 2);
        }
        int lastSlashIndex;
        while ((index = str.indexOf("/../")) >= 0) {
            if (index == 0) {
                // Climbing above the root returns "/" and discards the rest; "/a/../../b" first
                // becomes "/../b" and then "/".
                return "/";
            }
            lastSlashIndex = str.lastIndexOf('/', index - 1);
            // substring(index + 3) starts at the slash that follows "..", so one separator is kept
            // between the joined parts.
            str = str.substring(0, lastSlashIndex) + str.substring(index + 3);
        }
        while ((index = str.indexOf("//")) >= 0) {
            str = str.substring(0, index) + str.substring(index + 1);
        }
        return str;
    }

    /**
     * Stores the path normalized and with a trailing slash, which resolvePath relies on when
     * appending relative names; nothing here checks that the path exists.
     */
    private void changeDirectory(String path) {
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        currentPath = normalizePath(path);
        logStatus("Current path: " + path, false);
    }

    /**
     * Null stands for the root; a relative path is appended to currentPath and the result
     * normalized. Example: current "/photos/" with "../docs" gives "/photos/../docs" and then
     * "/docs". A connection is required, so every method that resolves a path fails when
     * disconnected.
     */
    private String resolvePath(String path) throws SessionException {
        ensureConnectionState(true);
        if (path == null) {
            path = "/";
        }
        if (!path.startsWith("/")) {
            path = currentPath + path;
        }
        return normalizePath(path);
    }

    /**
     * Returns true if <code>path</code> specifies the root node in the S3
     * namespace. This is either a null or empty string, or a string consisting
     * of a single /.
     *
     * @param path
     * @return true if the path specifies the root node
     */
    private static boolean isRootPath(String path) {
        if (path == null || path.equals("") || path.equals("/")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the first segment of an absolute path: "/photos/2020/a.jpg" and "/photos" both give
     * "photos". Root-like inputs ("" or "/") are returned unchanged, which findBucket treats as no
     * bucket, and a path without a leading slash gives "/" after a warning.
     */
    public static String getBucketName(String path) {
        if (path == null) {
            return null;
        }
        if (isRootPath(path)) {
            return path;
        }
        if (!path.startsWith("/")) {
            log.warn("S3 file name does not start with /");
            return "/";
        }
        int index = path.indexOf("/", 1);
        String bucketName = null;
        if (index < 0) {
            bucketName = path.substring(1);
        } else {
            bucketName = path.substring(1, index);
        }
        return bucketName;
    }

    /**
     * バケットの一覧を取得する。キャッシュがあり再取得が不要ならキャッシュを返す。
     * 再取得する場合は最新のバケットリストを取得し、キャッシュに反映した上で返す。
     *
     * @param refresh true/強制再取得させる false/必要なら再取得させる
     * @return Bucket[]
     * @throws SessionException, IOException
     */
    public final Bucket[] listBuckets(boolean refresh) throws SessionException, IOException {
        // With refresh off and a cache present, the cached array is returned without a connection
        // check. When a fetch fails, handleException throws, so the success status and the return
        // are skipped.
        if (!refresh && bucketCache != null) {
            logStatus("LIST Buckets (cached)", true);
        } else {
            ensureConnectionState(true);
            logStatus("LIST Buckets", true);
            try {
                bucketCache = s3Client.listBuckets();
            } catch (S3Exception ex) {
                handleException(ex);
            }
            logStatus("Succeeded", false);
        }
        return bucketCache;
    }

    /**
     * バケット名の一覧を取得する。
     *
     * @param refresh true/強制再取得させる false/必要なら再取得させる
     * @return バケット名を格納したString[]
     * @throws SessionException, IOException
     */
    public final String[] listBucketNames(boolean refresh) throws SessionException, IOException {
        // Every failure, IOException included, passes through handleException, which rethrows
        // IOException unchanged and wraps anything else in SessionException.
        try {
            Bucket[] buckets = listBuckets(refresh);
            if (buckets == null) {
                return null;
            }
            String[] names = new String[buckets.length];
            for (int i = 0; i < buckets.length; i++) {
                names[i] = buckets[i].name;
            }
            return names;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * バケットが存在する場合に返却する。
     * Bucket Locationを見に行って無い場合は取得する。
     *
     * @param bucketName
     * @return 一致するバケット。無い場合はnull。
     * @throws IOException
     */
    public final Bucket getBucket(String path) throws SessionException, IOException {
        // Asks for the location only while the bucket reports it unknown; the location is stored
        // on the Bucket object taken from the cache, so later lookups returning that object see
        // it.
        Bucket bucket = findBucket(path);
        if (bucket != null) {
            try {
                if (!bucket.locationKnown) {
                    bucket.setLocation(s3Client.getBucketLocation(bucket.name));
                }
            } catch (S3Exception ex) {
                handleException(ex);
            }
        }
        return bucket;
    }

    /**
     * Searches the cached list first and, on a miss, refetches the list once and searches again,
     * so each lookup of a name that does not exist costs one bucket listing. Null means root, a
     * relative path, or a bucket that is absent even after the refetch.
     */
    private synchronized Bucket findBucket(String path) throws SessionException, IOException {
        if (isRootPath(path)) {
            return null;
        }
        Bucket bucket = null;
        String bucketName = getBucketName(path);
        if (isRootPath(bucketName)) {
            return null;
        }
        Bucket[] buckets = listBuckets(false);
        for (int i = 0; i < buckets.length; i++) {
            if (buckets[i].name.equals(bucketName)) {
                bucket = buckets[i];
                break;
            }
        }

        if (bucket == null) {
            buckets = listBuckets(true);
            for (int i = 0; i < buckets.length; i++) {
                if (buckets[i].name.equals(bucketName)) {
                    bucket = buckets[i];
                    break;
                }
            }
        }
        if (bucket == null) {
            log.warn("Bucket not found with name:" + bucketName);
        }
        return bucket;
    }

    /**
     * Returns everything after the bucket segment, or null when nothing follows it. Examples:
     * "/b/dir/" gives "dir/", "/b/a.txt" gives "a.txt", and "/b" or "/b/" give null, which callers
     * read as "the path names a bucket".
     */
    public static String getKeyName(String path) {
        String objectName = null;
        if (isRootPath(path)) {
            return null;
        }
        int index = path.indexOf("/", 1);
        if (index < 0) {
            return null;
        }
        if (index < path.length() - 1) {
            objectName = path.substring(index + 1);
        }
        return objectName;
    }

    /**
     * Turns ACL grants into a 3 by 3 flag table: row 0 for the bucket owner, row 1 for
     * authenticated users, row 2 for all users; column 0 is read, column 1 write, and FULL_CONTROL
     * sets both. Only columns 0 and 1 are filled, and flags start false, so a group without grants
     * stays all false.
     */
    private static Permissions buildPermissions(Set grants, Bucket bucket) {
        boolean[][] filePermissions = new boolean[3][3];
        //all permissions default false
        Iterator iterator = grants.iterator();
        while (iterator.hasNext()) {
            Grant grant = (Grant) iterator.next();
            Permission permission = grant.permission;
            if (grant.grantee.equals(GranteeType.ALL_USERS)) {
                if (permission.equals(Permission.READ) || permission.equals(Permission.FULL_CONTROL)) {
                    filePermissions[2][0] = true;
                }
                if (permission.equals(Permission.WRITE) || permission.equals(Permission.FULL_CONTROL)) {
                    filePermissions[2][1] = true;
                }
            }
            if (grant.grantee.equals(GranteeType.AUTHENTICATED_USERS)) {
                if (permission.equals(Permission.READ) || permission.equals(Permission.FULL_CONTROL)) {
                    filePermissions[1][0] = true;
                }
                if (permission.equals(Permission.WRITE) || permission.equals(Permission.FULL_CONTROL)) {
                    filePermissions[1][1] = true;
                }
            }
            // Owner grants are matched against a Grantee built from the bucket owner's id, even
            // when the grants belong to an object, so the bucket must carry its owner.
            if (grant.grantee.equals(new Grantee(bucket.getOwner().id))) {
                if (permission.equals(Permission.READ) || permission.equals(Permission.FULL_CONTROL)) {
                    filePermissions[0][0] = true;
                }
                if (permission.equals(Permission.WRITE) || permission.equals(Permission.FULL_CONTROL)) {
                    filePermissions[0][1] = true;
                }
            }
        }
        return new Permissions(filePermissions);
    }

    /**
     * Copies in to out while replacing matches of searchBytes with replaceBytes; seekPos counts
     * how many leading pattern bytes have matched, and those bytes wait in lineEndStringBuf until
     * the pattern completes or breaks. Because seekPos survives between reads, a match split
     * across two reads still counts. Example with search "\r\n" and replace "\n": "a\r" then "\nb"
     * is written as "a" and then "\nb".
     */
    private static void copyWithLineEnding(InputStream in, OutputStream out, byte[] searchBytes, byte[] replaceBytes, TransferMonitor progressMonitor) throws IOException, SessionException {
        log.debug("ENTRY - getASCIIFile");
        long byteCount = 0;
        // Prepare for ASCII file.
        byte[] readBuf = new byte[StreamConstants.BUFFER_SIZE];
        byte[] lineEndStringBuf = new byte[searchBytes.length];
        int seekPos = 0;
        ByteArrayOutputStream bufOut = new ByteArrayOutputStream(StreamConstants.BUFFER_SIZE * 2);
        int readSize;
        if (progressMonitor != null) {
            progressMonitor.start();
        }
        while ((readSize = in.read(readBuf)) > -1) {
            // Cancellation is checked once per read, before that chunk is written, and surfaces as
            // CancelException.
            if (progressMonitor != null && progressMonitor.isCancelled()) {
                throw new CancelException();
            }

            // Reset on every read, so bufOut only holds one chunk's output, which is written with
            // a single call below.
            bufOut.reset();
            // Handle line endings.
            if (readSize > 0) {
                for (int i = 0; i < readSize; i++) {
                    if (readBuf[i] == searchBytes[seekPos]) {
                        lineEndStringBuf[seekPos] = readBuf[i];
                        seekPos++;
                        if (seekPos == searchBytes.length) {
                            // got a full line ending pattern
                            bufOut.write(replaceBytes);
                            // byteCount counts bytes written rather than bytes read, so progress
                            // can exceed the source length when replacements are longer than the
                            // pattern.
                            byteCount += replaceBytes.length;
                            seekPos = 0;
                        }
                    } else {
                        // not a complete line ending
                        if (seekPos > 0) {
                            // copy all the line pattern we've found so far
                            bufOut.write(lineEndStringBuf, 0, seekPos);
                            byteCount += seekPos;
                        }
                        bufOut.write(readBuf[i]);
                        byteCount++;
                        seekPos = 0;
                    }
                }
                // copy the line buffer to the out buffer.
                byte[] out_buf = bufOut.toByteArray();
                out.write(out_buf, 0, out_buf.length);
                if (progressMonitor != null) {
                    progressMonitor.progress(byteCount);
                }
            }
        }
        // Pattern bytes still held when the stream ends are written as ordinary data, so a partial
        // match at the end is not lost.
        if (seekPos > 0) {
            // copy pattern
            out.write(lineEndStringBuf, 0, seekPos);
        }
        log.debug("EXIT - getASCIIFile");
    }

    /**
     * Plain byte copy with the same per-read cancellation check and progress reporting as
     * copyWithLineEnding; progress is the running total of bytes written. Neither stream is closed
     * here, so downloadFile closes both itself.
     */
    private static void copyStream(InputStream in, OutputStream out, TransferMonitor progressMonitor) throws IOException, CancelException {
        long byteCount = 0;
        int readSize;
        byte[] readBuf = new byte[StreamConstants.BUFFER_SIZE];
        if (progressMonitor != null) {
            progressMonitor.start();
        }
        while ((readSize = in.read(readBuf)) > -1) {
            if (progressMonitor != null && progressMonitor.isCancelled()) {
                throw new CancelException();
            }
            if (readSize > 0) {
                // copy the line buffer to the out buffer.
                out.write(readBuf, 0, readSize);
                byteCount += readSize;
                if (progressMonitor != null) {
                    progressMonitor.progress(byteCount);
                }

            }
        }
    }

    /**
     * startOfTrans picks the listener callback: true reports the start of an operation, false its
     * success. Each message is also written to the log at info level whether or not a listener is
     * set.
     */
    public final void logStatus(String message, boolean startOfTrans) {
        log.info(message);
        if (statusListener != null) {
            if (startOfTrans) {
                statusListener.onStart(message);
            } else {
                statusListener.onSuccess(message);
            }
        }
    }

    public final void logWarning(String message) {
        log.warn(message);
        if (statusListener != null) {
            statusListener.onWarning(message);
        }
    }

    /**
     * Always throws. IOExceptions are rethrown unchanged; everything else is logged as a warning
     * and rethrown as SessionException. S3 errors carry the service's XML message, and
     * CloudFront errors carry their code.
     */
    private void handleException(Exception e) throws SessionException, IOException {
        if (e instanceof IOException) {
            logWarning("IO Error: " + e.getMessage());
            throw (IOException) e;

        } else if (e instanceof S3Exception) {
            S3Exception ex = (S3Exception) e;
            String message = ex.getMessage() + " XML Error Message: " + ex.xml;
            logWarning("S3 Error: " + message);
            throw new SessionException(message);

        } else if (e instanceof CloudFrontRequestException) {
            CloudFrontRequestException ex = (CloudFrontRequestException) e;
            logWarning("CloudFront Error: " + ex.getMessage() + " (" + ex.toString() + " )");
            throw new SessionException(ex.getMessage() + " (" + ex.code + ")");

        } else {
            logWarning("Fatal Error: " + e.getMessage());
            throw new SessionException(e.getMessage());
        }
    }

    /**
     * Gives a URL only for paths with both a bucket and a key; the root and bucket-only paths give
     * null.
     */
    public static String getUrl(FileEntry file) {
        String url = null;
        String path = file.getPath();
        String bucketName = getBucketName(path);
        String keyName = getKeyName(path);
        if (bucketName != null && keyName != null) {
            url = S3Client.buildUrl(bucketName, keyName);
        }
        return url;
    }

    /**
     * Same rule as getUrl, but signs a GET URL with the entry's own account settings and the given
     * timeout; a signing failure is logged and gives null.
     */
    public static String getSignedUrl(FileEntry file, long timeout) {
        String url = null;
        String path = file.getPath();
        String bucketName = getBucketName(path);
        String keyName = getKeyName(path);
        if (bucketName != null && keyName != null) {
            AccountSettings config = file.getSettings();
            try {
                url = S3Client.buildSignedUrl("GET", bucketName, keyName, null, null, new AWSCredentials(config.getKeyPairId(), config.getSecretKey()), timeout);
            } catch (S3Exception e) {
                log.error(e.getMessage());
            }
        }
        return url;
    }

    /**
     * Reads the bucket ACL for a bucket path or the object ACL for a key path and converts it with
     * buildPermissions; a missing bucket or ACL returns null with a warning instead of throwing.
     */
    public final Permissions getPermissions(String path) throws IOException, SessionException {
        ensureConnectionState(true);
        String absolutePath = resolvePath(path);
        logStatus("GET Permission: " + absolutePath, true);
        try {
            Bucket bucket = findBucket(absolutePath);
            String objectName = getKeyName(absolutePath);
            Acl acl = null;
            if (bucket != null) {
                if (objectName == null) {
                    acl = s3Client.getBucketAcl(bucket);
                } else {
                    acl = s3Client.getObjectAcl(bucket, objectName);
                }
            } else {
                logWarning("Bucket is not found");
                return null;
            }
            if (acl != null) {
                logStatus("Succeeded", false);
                return buildPermissions(acl.grants, bucket);
            } else {
                logWarning("Access Control List is not found");
                return null;
            }
        } catch (S3Exception ex) {
            throw new SessionException(ex.getMessage());
        }
    }

    /**
     * name goes straight to the client as a bucket name, without path resolution.
     */
    public final void setBucketLogging(String name, S3BucketLoggingStatus logging, boolean logAcl) throws IOException, SessionException {
        try {
            logStatus("SET Bucket Logging Status: " + name, true);
            s3Client.setBucketLogging(name, logging, logAcl);
            logStatus("Succeeded", false);
        } catch (Exception e) {
            handleException(e);
        }
    }

    public final S3BucketLoggingStatus getBucketLogging(String name) throws IOException, SessionException {
        try {
            logStatus("GET Bucket Logging Status: " + name, true);
            S3BucketLoggingStatus logging = s3Client.getBucketLogging(name);
            logStatus("Succeeded", false);
            return logging;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * CloudFront calls go through their own lazily built service rather than s3Client, so they
     * need config but not connect.
     */
    public final DistributionConfig getDistributionConfig(String id) throws IOException, SessionException {
        try {
            logStatus("GET Distribution config", true);
            DistributionConfig config = getCloudFrontService().getDistributionConfig(id);
            logStatus("Succeeded", false);
            return config;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    public final Distribution createDistribution(boolean enable, String bucket, String[] cname, String comment, LoggingStatus options) throws IOException, SessionException {
        try {
            Distribution distribution;
            long timestamp = System.currentTimeMillis();
            logStatus("CREAT Distribution", true);
            // The origin is the bucket's s3.amazonaws.com host name, and the current time in
            // milliseconds is passed as the second argument, so repeated calls send different
            // values.
            distribution = getCloudFrontService().createDistribution(bucket + ".s3.amazonaws.com", String.valueOf(timestamp), cname, comment, enable, options);
            logStatus("Succeeded", false);
            return distribution;
        } catch (Exception e) {
            handleException(e);
        }
        return null;

    }

    public final void updateDistribution(boolean enabled, Distribution distribution, String[] cnames, String comment, LoggingStatus options) throws IOException, SessionException {
        try {
            logStatus("UPDATE Distribution", true);
            getCloudFrontService().updateDistribution(distribution.id, cnames, comment, enabled, options);
            logStatus("Succeeded", false);
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * With null the service lists without a bucket filter; otherwise only the bucket segment of
     * the path is used, and an empty name or the configured default bucket is refused.
     */
    public final Distribution[] listDistributions(String bucketPath) throws IOException, SessionException {
        try {
            Distribution[] distributions;
            if (bucketPath == null) {
                logStatus("LIST Distributions", true);
                distributions = getCloudFrontService().listDistributions();
                logStatus("Succeeded", false);
            } else {
                String bucketName = getBucketName(bucketPath);
                if (bucketName == null || bucketName.equals("") || bucketName.equals(config.getDefaultBucket())) {
                    throw new SessionException("S3 Bucket name is not found");
                } else {
                    logStatus("LIST Distributions for bucket " + bucketName, true);
                    distributions = getCloudFrontService().listDistributionsForBucket(bucketName);
                    logStatus("Succeeded", false);
                }
            }
            return distributions;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    public final void deleteDistribution(Distribution distribution) throws IOException, SessionException {
        try {
            logStatus("DELETE Distribution", true);
            getCloudFrontService().deleteDistribution(distribution.id);
            logStatus("Succeeded", false);
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Anonymous accounts get a service without credentials; otherwise the key pair id and secret
     * key are used. The service is built on the first call and kept, so later config changes do
     * not reach it.
     */
    private CloudFrontService getCloudFrontService() throws CloudFrontRequestException {
        if (null == cloudFrontService) {
            cloudFrontService = new CloudFrontService(config.anonymous ? null : new AWSCredentials(config.getKeyPairId(), config.getSecretKey()), AppState.getInstance().applicationDescription, null, new Jets3tProperties(), new HostConfiguration());
        }
        return cloudFrontService;
    }

    /**
     * Decides whether a missing placeholder is created and creates it on yes, returning whether it
     * did. "Yes to All" and "No to All" store policy 1 or 3 in config, so later calls in this
     * session skip the dialog. Closing the dialog returns -1 and falls to the default branch as a
     * no.
     */
    private boolean confirmCreateFolder(String path) throws IOException, SessionException {
        // placeholder policy: 1 always creates, 3 never creates, anything else asks
        int placeholderPolicy = config.placeholderPolicy;
        int choice;
        if (placeholderPolicy == 1) {
            createDirectory(path, null);
            return true;
        } else if (placeholderPolicy == 3) {
            return false;
        } else {
            // A modal dialog owned by the application's main frame, so the calling thread waits
            // here until the user answers.
            choice = JOptionPane.showOptionDialog(AppState.getInstance().mainFrame, StringUtil.tran("S3 placeholder folder does not exist. Do you want to create it?") + "\n" + StringUtil.tran("Site") + ": " + config.getSiteName() + "\n" + StringUtil.tran("Folder") + ": " + path, StringUtil.tran("Input"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, dialogOptions, dialogOptions[1]);
            switch (choice) {
                case 0:
                    createDirectory(path, null);
                    return true;
                case 1:
                    config.placeholderPolicy = 1;
                    createDirectory(path, null);
                    return true;
                case 2:
                    return false;
                case 3:
                    config.placeholderPolicy = 3;
                    return false;
                default:
                    return false;
            }
        }
    }

}
