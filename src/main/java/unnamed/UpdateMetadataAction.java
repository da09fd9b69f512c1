package unnamed;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import resources.bundle.StringUtil;

/**
 * S3: asks the metadata, one "Name: value" a line (HTTP headers such as Content-Type, or
 * x-amz-meta-* names), and replaces that of the selected objects (in a selected folder, of every
 * object below it) with it. A line without a colon is refused.
 */
public final class UpdateMetadataAction extends MenuAction {
    public UpdateMetadataAction(FilePane owner) {
        super(StringUtil.tran("Update Metadata") + "...", null, null, null, "update_metadata");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        List<QueueEntry> files = owner.getSelectedEntries();
        JTextArea area = new JTextArea(8, 40);
        if (files.isEmpty() || JOptionPane.showConfirmDialog(owner, new JScrollPane(area), StringUtil.tran("Update Metadata"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return;
        Map<String, String> metadata = new LinkedHashMap<>();
        for (String line : area.getText().split("\n")) {
            int colon = line.indexOf(':');
            if (line.trim().isEmpty())
                continue;
            if (colon < 0) {
                JOptionPane.showMessageDialog(owner, StringUtil.tran("A metadata line needs a colon") + ": " + line,
                        StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            metadata.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        ((RemotePane) owner).model.updateMetadata(files, metadata, new MetadataOptions(), false, true);
    }

    @Override
    public final boolean isEnabled() {
        return owner.fileTable.getSelectedRow() > 0;
    }


    public final FilePane owner;
}
