package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.jets3t.service.model.S3BucketLoggingStatus;
import resources.bundle.StringUtil;

/**
 * S3: sets the server access logging of the selected entry's bucket, else the pane's. It asks the
 * bucket the logs go to and their key prefix; an empty target turns logging off.
 */
public final class BucketLoggingAction extends MenuAction {
    public BucketLoggingAction(FilePane owner) {
        super(StringUtil.tran("Bucket Logging") + "...", null, null, null, "bucket_logging");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String bucket = bucket();
        JTextField target = new JTextField(20);
        JTextField prefix = new JTextField(20);
        Object[] form = {StringUtil.tran("Bucket") + ": " + bucket, StringUtil.tran("Target bucket (empty: logging off)"),
            target, StringUtil.tran("Prefix"), prefix};
        if (bucket == null || JOptionPane.showConfirmDialog(owner, form, StringUtil.tran("Bucket Logging"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return;
        String to = target.getText().trim();
        S3BucketLoggingStatus status = to.isEmpty() ? new S3BucketLoggingStatus(null, null) : new S3BucketLoggingStatus(to, prefix.getText().trim());
        // true: the log delivery group is first let write to the target bucket, as S3 requires
        ((RemotePane) owner).model.setBucketLogging(bucket, status, true);
    }

    @Override
    public final boolean isEnabled() {
        return bucket() != null;
    }

    /** The selected entry's bucket, else the pane's; null at the top of the site with none selected. */
    private String bucket() {
        Object entry = owner.getSelectedEntry() != null ? owner.getSelectedEntry() : owner.currentDir;
        return entry instanceof RemoteEntry ? ((RemoteEntry) entry).getBucket() : null;
    }


    public final FilePane owner;
}
