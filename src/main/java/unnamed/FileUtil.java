package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.AccessDeniedException;
import java.nio.file.StandardOpenOption;

/**
 * File helpers.
 */
public class FileUtil {
    /**
     * True if another holder has the file open exclusively or locked: it cannot be opened for
     * writing (for a reason other than access rights) or locked. Directories are never locked.
     */
    public static boolean isLocked(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.WRITE)) {
            FileLock lock = channel.tryLock();
            if (lock == null) {
                return true;
            }
            lock.release();
            return false;
        } catch (OverlappingFileLockException ex) {
            return true;
        } catch (AccessDeniedException ex) {
            return false;
        } catch (IOException ex) {
            return true;
        }
    }
}
