package unnamed;

import java.io.File;

import org.jets3t.service.Constants;
import org.jets3t.service.io.BytesProgressWatcher;
import org.jets3t.service.multithread.DownloadPackage;
import org.jets3t.service.security.EncryptionUtil;
import org.jets3t.service.utils.ObjectUtils;

/**
 * Prepares S3 uploads and downloads the way jets3t's tools do: MIME type, MD5, optional gzip
 * compression and password encryption, which downloads undo.
 */
public class TransferStreams {

    /**
     * The object that uploads entry's local file under key. gzip compresses it (Content-Encoding
     * gzip); encrypt encrypts it with password. Preparing reads the whole file (for the MD5 and
     * any compression or encryption); monitor, if not null, sees that reading.
     */
    public static S3Object createUploadObject(String key, QueueEntry entry, boolean encrypt, String password, boolean gzip, TransferMonitor monitor) throws Exception {
        File file = entry.getFile();
        BytesProgressWatcher watcher = monitor == null ? null : new BytesProgressWatcher(file.length()) {
            public synchronized void updateBytesTransferred(long count) {
                super.updateBytesTransferred(count);
                monitor.progress(getBytesTransferred());
            }
        };
        return new S3Object(ObjectUtils.createObjectForUpload(key, file, encrypt ? new EncryptionUtil(password) : null, gzip, watcher));
    }

    /**
     * Writes object's data to file. unzip inflates gzip-compressed content; decrypt decrypts
     * content uploaded encrypted, with password. object needs its details (content type,
     * encoding, metadata); a folder object cannot be downloaded.
     */
    public static DownloadStream createDownloadStream(S3Object object, File file, boolean unzip, boolean decrypt, String password) throws Exception {
        DownloadPackage download = ObjectUtils.createPackageForDownload(object.object, file, unzip, decrypt, password);
        if (download == null) {
            throw new SessionException("Not a file: " + object.key);
        }
        org.jets3t.service.model.S3Object details = object.object;
        return new DownloadStream(download, unzip && ("gzip".equalsIgnoreCase(details.getContentEncoding()) || details.containsMetadata(Constants.METADATA_JETS3T_COMPRESSED)));
    }
}
