package unnamed;

import java.io.IOException;

/**
 * A checksum of an entry's content.
 */
public abstract class Checksum {
    /**
     * How getValue writes the value: "hexup" upper-case hex, otherwise lower-case hex.
     */
    protected String format = "hex";

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Reads file's content; with showProgress, progress goes to file.monitor. Throws
     * CancelException when file.monitor is cancelled.
     */
    public abstract void compute(QueueEntry file, boolean showProgress) throws IOException, CancelException;

    /**
     * The value of the last compute, in the format set.
     */
    public abstract String getValue();
}
