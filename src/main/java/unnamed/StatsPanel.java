package unnamed;

import java.util.concurrent.atomic.AtomicLong;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import resources.bundle.StringUtil;

/**
 * Transfer statistics beside the thread tabs: the speed monitor (bytes the transfers moved in the
 * last second) and the memory monitor, each hidden until switched on, updated every second.
 */
public class StatsPanel extends JPanel {
    private static final AtomicLong bytes = new AtomicLong();
    public final JLabel speed = new JLabel();
    public final JLabel memory = new JLabel();
    /** Updates the labels; MainController.shutdown stops it. */
    final Timer timer = new Timer(1000, e -> update());

    public StatsPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(speed);
        add(memory);
        speed.setVisible(false);
        memory.setVisible(false);
        timer.start();
        update();
    }

    /** Adds bytes a transfer moved. */
    public static void count(long n) {
        bytes.addAndGet(n);
    }

    private void update() {
        speed.setText(StringUtil.tran("Speed") + ": " + DialogUtil.formatSize(bytes.getAndSet(0)) + "/s");
        Runtime rt = Runtime.getRuntime();
        memory.setText(StringUtil.tran("Memory") + ": " + DialogUtil.formatSize(rt.totalMemory() - rt.freeMemory())
            + " / " + DialogUtil.formatSize(rt.maxMemory()));
    }
}
