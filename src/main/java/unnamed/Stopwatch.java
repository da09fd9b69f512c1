package unnamed;

/**
 * One shared timer for the debug timings of the file lists.
 */
public class Stopwatch {
    private static long start = System.currentTimeMillis();

    public static void reset() {
        start = System.currentTimeMillis();
    }

    /** Milliseconds since the last reset (or class load), e.g. "12 ms". */
    public static String elapsed() {
        return (System.currentTimeMillis() - start) + " ms";
    }
}
