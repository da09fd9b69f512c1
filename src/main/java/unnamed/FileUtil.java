package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.stream.Stream;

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

    /**
     * Adds the bytes, the files and the folders under file, itself included, to sum[0], sum[1] and
     * sum[2]; links are not followed.
     */
    public static void measure(File file, long[] sum) throws IOException {
        try (Stream<Path> paths = Files.walk(file.toPath())) {
            paths.forEach(p -> {
                if (Files.isDirectory(p, LinkOption.NOFOLLOW_LINKS)) {
                    sum[2]++;
                } else {
                    sum[1]++;
                    sum[0] += p.toFile().length();
                }
            });
        }
    }
}
