package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import resources.bundle.StringUtil;

/**
 * Access-logging options of a distribution: whether to log, to which of the given buckets and
 * with which prefix. null options mean no logging.
 */
public class LogPanel extends JPanel {
    private DistributionOptions options;

    public LogPanel(String title, String[] bucketNames, String bucketName) {
        setBorder(BorderFactory.createTitledBorder(StringUtil.tran(title)));
        // TODO(gap): the enable checkbox, bucket choice and prefix field; until then the options
        // set here are handed back unchanged
    }

    public void setOptions(DistributionOptions options) {
        this.options = options;
    }

    public DistributionOptions getOptions() {
        return options;
    }
}
