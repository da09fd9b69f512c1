/*
 * Drives the distribution list and edit dialogs through their own handlers against LocalS3 and a
 * separately started CloudFront endpoint process. The first test creates, lists, edits and deletes
 * a distribution and reads the stored result back through a fresh SiteSession. The second test
 * checks that a refused signature and a missing session both appear as error text in a
 * ProgressDialog. Private widgets are reached by reflection through field, and await ties each
 * action to the progress dialog it opens.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jets3t.service.model.cloudfront.LoggingStatus;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The distribution dialogs' own workers against the CloudFront stand-in (stubs/) and s3proxy. */
class DistributionDialogTest {
    static Process standIn;

    @BeforeAll
    static void start() throws Exception {
        LocalS3.start();
        // The child runs the single-file source with the argument 0 and the LocalS3 credentials.
        // readLine blocks until the child prints its first line, and the endpoint URL is taken
        // from "http" onward in that line.
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/CloudFrontStandIn.java", "0", LocalS3.ACCESS, LocalS3.SECRET).start();
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        System.setProperty(CloudFrontService.ENDPOINT_PROPERTY, line.substring(line.indexOf("http")));
        S3FileSystem fs = new S3FileSystem();
        fs.setConfig(LocalS3.site(LocalS3.SECRET));
        fs.connect();
        // Creates /media so that a bucket named media exists for the dialogs to offer.
        fs.createDirectory("/media", null);
    }

    @AfterAll
    static void stop() {
        // destroy ends the child process, which would otherwise outlive the test run.
        standIn.destroy();
        LocalS3.stop();
    }

    @Test
    void createListEditDelete() throws Exception {
        RemoteEntry entry = RemoteEntry.forSite(LocalS3.site(LocalS3.SECRET), "/media/folder");
        DistributionListDialog[] made = new DistributionListDialog[1];
        // The constructor starts a worker behind a progress dialog, so it runs inside await, and
        // the one-element array carries the instance out of the lambda.
        await(() -> made[0] = new DistributionListDialog(null, entry, null));
        DistributionListDialog list = made[0];
        assertEquals("media", DistributionListDialog.getBucketRadio(list).getText());

        // The fields are filled through the dialog's accessors. onOkClicked then saves the
        // distribution, and one row appears in the list's table model.
        DistributionDialog create = new DistributionDialog(list, 1, null, entry, null, new String[] {"media", "logs"}, "media");
        DistributionDialog.getCommentsField(create).setText("first");
        DistributionDialog.getEnableCheckBox(create).setSelected(true);
        addCname(create, "a.example.com");
        DistributionDialog.getLogPanel(create).setOptions(new LoggingStatus("logs.s3.amazonaws.com", "cf/"));
        await(() -> DistributionDialog.onOkClicked(create, null));
        assertEquals(1, list.tableModel.getRowCount());

        // After the refresh, the values checked below come from the reloaded list, not from the
        // create dialog.
        await(() -> DistributionListDialog.handleRefresh(list, null));
        Distribution listed = (Distribution) list.tableModel.getValueAt(0, 0);
        assertEquals("media", listed.getBucketName());
        assertEquals("first", listed.comments);
        assertEquals("[a.example.com]", Arrays.toString(listed.cnames));
        assertTrue(listed.enabled);

        DistributionDialog edit = new DistributionDialog(list, 2, listed, entry, null, new String[] {"media", "logs"}, "media");
        // The edit dialog fills its log panel later, so the test polls until the options are there
        // before reading the prefix.
        Dialogs.waitFor(() -> DistributionDialog.getLogPanel(edit).getOptions() != null);
        assertEquals("cf/", DistributionDialog.getLogPanel(edit).getOptions().getPrefix());
        DistributionDialog.getCommentsField(edit).setText("edited");
        DistributionDialog.getEnableCheckBox(edit).setSelected(false);
        ((JList) field(edit, "m_Cnames")).setSelectedIndex(0);
        DistributionDialog.onRemoveClicked(edit, null);
        addCname(edit, "b.example.com");
        await(() -> DistributionDialog.onOkClicked(edit, null));
        assertEquals("edited", ((Distribution) list.tableModel.getValueAt(0, 0)).comments);

        // A separate client reads what the server kept, independent of the dialogs' table model.
        SiteSession client = SiteSession.createClient(entry, null);
        Distribution kept = client.listDistributions(null)[0];
        assertEquals("edited", kept.comments);
        assertEquals("[b.example.com]", Arrays.toString(kept.cnames));
        assertFalse(kept.enabled);
        assertEquals("logs.s3.amazonaws.com", client.getDistributionConfig(kept.id).logging.getBucket());

        // at the site's top (no bucket) the list takes all distributions
        DistributionListDialog top = new DistributionListDialog(null, RemoteEntry.forSite(LocalS3.site(LocalS3.SECRET), "/"), null);
        // The distribution made above is the only one, so one row means the list has loaded.
        Dialogs.waitFor(() -> top.tableModel.getRowCount() == 1);
        top.dispose();

        ((JTable) field(list, "table")).setRowSelectionInterval(0, 0);
        await(() -> DistributionListDialog.handleDelete(list, null));
        assertEquals(0, list.tableModel.getRowCount());
        assertEquals(0, client.listDistributions(null).length);
        client.disconnect();
    }

    @Test
    void refusedRequestReachesTheProgressDialog() {
        // A wrong secret makes the signature check fail, and the service's error text must reach a
        // showing ProgressDialog's text area.
        RemoteEntry entry = RemoteEntry.forSite(LocalS3.site("wrong secret"), "/media");
        new DistributionListDialog(null, entry, null);
        Dialogs.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ProgressDialog && w.isShowing()
            && text(w).contains("Error: The request signature does not match (SignatureDoesNotMatch)")));
        // Disposing every window keeps this dialog from matching the later waits.
        Arrays.stream(Window.getWindows()).forEach(Window::dispose);

        // no session at all (an applet whose allowed hosts no longer name the site's): the dialog says so, and closes
        AppState.getInstance().codeBaseHost = "dalrinex.example";
        try {
            new DistributionListDialog(null, RemoteEntry.forSite(LocalS3.site(LocalS3.SECRET), "/media"), null);
            Dialogs.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ProgressDialog && w.isShowing()
                && text(w).contains("Error: Not connected")));
            Dialogs.press("List Distributions", "Close");
        } finally {
            // finally restores codeBaseHost and disposes the windows even when a wait fails, so
            // later tests start without this state.
            AppState.getInstance().codeBaseHost = null;
            Arrays.stream(Window.getWindows()).forEach(Window::dispose);
        }
    }

    static void addCname(DistributionDialog dialog, String cname) throws Exception {
        ((JTextField) field(dialog, "m_CnameInput")).setText(cname);
        DistributionDialog.onAddClicked(dialog, null);
    }

    /**
     * getDeclaredField sees only fields declared on the owner's exact class, not inherited ones.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The text of the text areas in c. */
    static String text(java.awt.Container c) {
        StringBuilder text = new StringBuilder();
        for (java.awt.Component child : c.getComponents()) {
            // Recurses into nested containers and joins the text of the text areas in component
            // order, with no separator.
            text.append(child instanceof JTextArea ? ((JTextArea) child).getText() : child instanceof java.awt.Container ? text((java.awt.Container) child) : "");
        }
        return text.toString();
    }

    /**
     * Runs action, which starts a worker behind a progress dialog, and waits until that dialog
     * has been laid out (packed) and disposed again: the worker has finished.
     */
    static void await(Runnable action) {
        // Windows that are open before the action are excluded, so an earlier progress dialog
        // cannot satisfy the wait.
        List<Window> before = Arrays.asList(Window.getWindows());
        action.run();
        Dialogs.waitFor(() -> {
            List<Window> made = Arrays.stream(Window.getWindows()).filter(w -> w instanceof ProgressDialog && !before.contains(w)).collect(Collectors.toList());
            // Every new ProgressDialog must pass both checks. One that is created but not yet
            // packed has width 0, so it does not count as finished.
            return !made.isEmpty() && made.stream().allMatch(w -> w.getWidth() > 0 && !w.isDisplayable());
        });
    }
}
