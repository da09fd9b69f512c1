package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The directory listings read so far, by path.
 */
public class FileCache {
    private static final FileCache instance = new FileCache();

    private final Map<String, QueueEntry[]> listings = new ConcurrentHashMap<String, QueueEntry[]>();

    public static FileCache getInstance() {
        return instance;
    }

    /**
     * Drops the listing of path.
     */
    public void invalidate(String path) {
        listings.remove(path);
    }

    /**
     * Drops the listing of dir; null is ignored.
     */
    public void remove(QueueEntry dir) {
        if (dir != null) {
            invalidate(dir.getPath());
        }
    }
}
