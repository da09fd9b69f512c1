package unnamed;

import java.util.Hashtable;

/**
 * A job of the transfer queue: file, the pane it came from and its mode (2 = delete). It is also
 * the base of the jobs' parameter sets, read by init and written by describe as comma-separated
 * key=value pairs (see CommandParams).
 */
public class TransferJob {
    public QueueEntry file = null;
    public RemotePane pane = null;
    public int mode = 0;

    /**
     * Takes the parameters this job knows: "mode".
     */
    public void init(Hashtable params) {
        if (params.containsKey("mode")) {
            mode = Integer.parseInt(((String) params.get("mode")).trim());
        }
    }

    /**
     * The parameters of this job; a default mode (0) is left out, so this may be "".
     */
    public String describe() {
        return mode != 0 ? "mode=" + mode : "";
    }
}
