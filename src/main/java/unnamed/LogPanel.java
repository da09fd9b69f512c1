package unnamed;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jets3t.service.model.cloudfront.LoggingStatus;
import resources.bundle.StringUtil;

/**
 * Access-logging options of a distribution: whether to log, to which of the given buckets and
 * with which prefix. null options mean no logging.
 */
public class LogPanel extends JPanel {
    private static final String S3_HOST = ".s3.amazonaws.com";

    private final JCheckBox enabled = new JCheckBox(StringUtil.tran("Enable logging"));
    private final JComboBox bucket = new JComboBox();
    private final JTextField prefix = new JTextField();

    /**
     * bucketNames (may be null) fill the bucket choice; bucketName, if given, is preselected.
     */
    public LogPanel(String title, String[] bucketNames, String bucketName) {
        super(new GridLayout(0, 2, 5, 5));
        setBorder(BorderFactory.createTitledBorder(StringUtil.tran(title)));
        for (int i = 0; bucketNames != null && i < bucketNames.length; i++) {
            bucket.addItem(bucketNames[i]);
        }
        select(bucketName);
        enabled.addActionListener(e -> update());
        add(enabled);
        add(new JLabel());
        add(new JLabel(StringUtil.tran("Bucket")));
        add(bucket);
        add(new JLabel(StringUtil.tran("Prefix")));
        add(prefix);
        update();
    }

    private void select(String name) {
        if (name != null) {
            bucket.removeItem(name);
            bucket.insertItemAt(name, 0);
            bucket.setSelectedItem(name);
        }
    }

    private void update() {
        bucket.setEnabled(enabled.isSelected());
        prefix.setEnabled(enabled.isSelected());
    }

    /** May come from a worker thread: the check box, which getOptions reads first, is set last. */
    public void setOptions(LoggingStatus options) {
        if (options != null) {
            select(options.getShortBucketName());
            prefix.setText(options.getPrefix());
        }
        enabled.setSelected(options != null);
        update();
    }

    /**
     * The options as set in the panel; null when logging is off or no bucket is chosen.
     */
    public LoggingStatus getOptions() {
        Object name = bucket.getSelectedItem();
        if (!enabled.isSelected() || name == null) {
            return null;
        }
        return new LoggingStatus(name + S3_HOST, prefix.getText().trim());
    }
}
