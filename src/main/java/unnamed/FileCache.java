package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The directory listings read so far, by site and path (local directories have no site).
 */
public class FileCache {
    private static final FileCache instance = new FileCache();

    private final Map<List<Object>, QueueEntry[]> listings = new ConcurrentHashMap<List<Object>, QueueEntry[]>();

    public static FileCache getInstance() {
        return instance;
    }

    /**
     * Drops the listing of the local directory path.
     */
    public void invalidate(String path) {
        listings.remove(Arrays.asList(null, path));
    }

    /**
     * Drops the listing of dir; null is ignored.
     */
    public void remove(QueueEntry dir) {
        if (dir != null) {
            listings.remove(key(dir));
        }
    }

    /**
     * The listing of dir kept by put, or null.
     */
    public QueueEntry[] get(QueueEntry dir) {
        return listings.get(key(dir));
    }

    public void clear() {
        listings.clear();
    }

    public void put(QueueEntry dir, QueueEntry[] entries) {
        listings.put(key(dir), entries);
    }

    private static List<Object> key(QueueEntry dir) {
        return Arrays.asList(dir.getSite(), dir.getPath());
    }
}
