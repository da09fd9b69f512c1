package unnamed;

import javax.swing.JPanel;

/**
 * Transfer statistics beside the thread tabs.
 */
public class StatsPanel extends JPanel {
    public StatsPanel() {
        // TODO(gap): the statistics display
    }
}
