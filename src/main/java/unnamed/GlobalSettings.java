package unnamed;

import java.awt.Color;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.text.DateFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The global options.
 */
public class GlobalSettings {
    private static Log log = LogFactory.getLog(GlobalSettings.class);
    private static GlobalSettings instance;
    private static FileLock instanceLock;
    private static final Color[] threadColors = {Color.BLUE, Color.RED, Color.GREEN.darker(), Color.ORANGE,
            Color.MAGENTA, Color.CYAN.darker(), Color.PINK, Color.GRAY};

    /** The SSL sockets of https connections, set at startup. */
    public KeystoreSet keystores;
    /** The charset of CRC checksum files. */
    public String encoding = "UTF-8";
    /** Startup appends the fixed suffix to it once. */
    public String keystorePassword = "";
    public boolean showHiddenFiles;
    /** 2 puts the threads side panel on the left, any other value on the right. */
    public int sidePosition = 1;
    /** The number of transfer threads. */
    public int threadCount = 2;

    /** Starts over with the default options. */
    public static synchronized void init() {
        instance = new GlobalSettings();
    }

    public static synchronized GlobalSettings getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    /**
     * True if no other running program (or applet in this JVM) holds the lock file in the program
     * folder. The lock is kept until the process ends.
     */
    public static synchronized boolean acquireInstanceLock() {
        try {
            FileChannel channel = new RandomAccessFile(AppPaths.file("instance.lock"), "rw").getChannel();
            FileLock lock = null;
            try {
                lock = channel.tryLock();
            } catch (OverlappingFileLockException e) {
                // held by an earlier instance in this JVM
            }
            if (lock == null) {
                channel.close();
                return false;
            }
            instanceLock = lock;
            return true;
        } catch (IOException e) {
            log.warn(e.getMessage());
            return false;
        }
    }

    public int getThreadCount() {
        return threadCount;
    }

    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    /** The colour of thread index (0-based). */
    public Color getThreadColor(int index) {
        return threadColors[index % threadColors.length];
    }

    /** A new format for dates with time (DateFormat is not thread-safe). */
    public DateFormat dateFormat() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    }
}
