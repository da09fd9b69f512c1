/*
 * Runs the archive menu actions on real files in a JUnit temporary folder. ArchiveTarget.actions
 * gives the actions for a stub pane whose rows are all selected, and Dialogs.answer prepares
 * replies, by dialog title and button, for the dialogs those actions open. The tests create a
 * tar.gz, add to it, extract it beside itself and into chosen folders from both pane kinds, create
 * and reopen an encrypted archive through KeyProviderRegistry, and extract a zip on a site served
 * in-process by Apache FtpServer.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.*;
import javax.swing.table.DefaultTableModel;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.schlichtherle.key.KeyManager;

/** Add to a new or existing archive, extract here, extract to; the key providers. */
class ArchiveTest {
    /**
     * JUnit creates this folder afresh for each test and deletes it afterwards.
     */
    @TempDir
    File dir;

    /** A local pane; its rows, all selected, are the entries. */
    static class Pane extends FilePane {
        /**
         * Counts reload calls, which the tests read to tell that an action has finished and
         * refreshed the pane.
         */
        int reloads;

        Pane(FileSource... entries) {
            super(false);
            // A single-column model whose cells are the FileSources themselves; selectAll then
            // makes every row part of the selection the actions read.
            DefaultTableModel model = new DefaultTableModel(0, 1);
            for (FileSource e : entries)
                model.addRow(new Object[] {e});
            fileTable.setModel(model);
            fileTable.selectAll();
        }

        public void applyFilter() {
        }

        public void reload() {
            reloads++;
        }
    }

    File write(String path) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        // Each file holds its own relative path as text, so a read after extraction shows which
        // file arrived, for example "tree/sub/c.txt" containing "tree/sub/c.txt".
        Files.writeString(f.toPath(), path);
        return f;
    }

    static String read(File dir, String path) throws Exception {
        return Files.readString(dir.toPath().resolve(path));
    }

    static void run(List<MenuAction> actions, String id) throws Exception {
        // orElseThrow fails the test when no action carries that id.
        MenuAction a = actions.stream().filter(x -> x.id.equals(id)).findFirst().orElseThrow();
        // invokeAndWait runs the action on the event thread and blocks until it returns; the event
        // passed is null.
        SwingUtilities.invokeAndWait(() -> a.actionPerformed(null));
    }

    @Test
    void addToNewThenExistingThenExtractHereAndTo() throws Exception {
        write("tree/sub/c.txt");
        Pane pane = new Pane(QueueEntry.fromFile(write("a.txt")), QueueEntry.fromFile(new File(dir, "tree")));
        Dialogs.Answer name = Dialogs.answer("Input", "OK", d -> type(d, "pack.tar.gz"));
        run(ArchiveTarget.actions(pane), "add_to_what_archive");
        name.done();
        QueueEntry tgz = QueueEntry.fromFile(new File(dir, "pack.tar.gz"));
        assertEquals(4, tgz.getArchive().getEntries().size()); // a.txt tree tree/sub tree/sub/c.txt
        assertEquals(1, pane.reloads);

        // archive + file selected: add to archive
        run(ArchiveTarget.actions(new Pane(tgz, QueueEntry.fromFile(write("b.txt")))), "add_to_archive");
        assertEquals(5, tgz.getArchive().getEntries().size());

        File out = new File(dir, "out");
        out.mkdir();
        // Moving the archive into its own folder "out" keeps the extracted copies apart from the
        // originals in dir.
        File moved = new File(out, "pack.tgz");
        Files.move(tgz.getFile().toPath(), moved.toPath());
        run(ArchiveTarget.actions(new Pane(QueueEntry.fromFile(moved))), "extract_here");
        assertEquals("tree/sub/c.txt", read(out, "tree/sub/c.txt"));
        // extract to, for a local archive that is a file here (not listed through TrueZIP's view): the dialog asks
        Dialogs.Answer here = Dialogs.answer("Extract to", "OK", d -> Dialogs.find(d, JComboBox.class, null).setSelectedItem("here"));
        run(ArchiveTarget.actions(new Pane(QueueEntry.fromFile(moved))), "extract_to");
        here.done();
        // Choosing "here" in the combo box extracts into the subfolder out/here.
        assertEquals("tree/sub/c.txt", read(new File(out, "here"), "tree/sub/c.txt"));

        // extract to, from the local pane's popup: there via TrueZIP an archive is a folder: a chooser asks where
        File to = new File(dir, "to");
        to.mkdir();
        LocalPane local = new LocalPane(null);
        local.changeDirectory(QueueEntry.fromFile(out));
        // The listing loads asynchronously, so the test polls the row count before selecting the
        // archive's row.
        Dialogs.waitFor(() -> local.fileTable.getRowCount() == 6);
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 1; row < 6; row++)
                if (local.fileTable.getValueAt(row, 0).toString().equals(moved.getPath()))
                    local.fileTable.setRowSelectionInterval(row, row);
        });
        Dialogs.Answer chooser = Dialogs.answer("Open", null, d -> {
            Dialogs.find(d, JFileChooser.class, null).setSelectedFile(to);
            Dialogs.find(d, JFileChooser.class, null).approveSelection();
        });
        // invokeLater lets the test thread go on to chooser.done() while the click's chooser is
        // open.
        SwingUtilities.invokeLater(FtpSessionTest.item(local, true, ExtractToAction.class, null)::doClick);
        chooser.done();
        assertEquals("tree/sub/c.txt", read(to, "tree/sub/c.txt"));
    }

    static void type(JDialog d, String text) {
        Dialogs.find(d, JTextField.class, null).setText(text);
    }

    static void password(JDialog d) {
        // Every password field beside the one found is filled, so a prompt that also asks for
        // confirmation gets "secret12" in both.
        for (Component c : Dialogs.find(d, JPasswordField.class, null).getParent().getComponents())
            if (c instanceof JPasswordField)
                ((JPasswordField) c).setText("secret12");
    }

    @Test
    void encryptedArchivePromptsThroughTheRegisteredKeyProviders() throws Exception {
        KeyManager.setInstance(new KeyProviderRegistry()); // finds d and jb, or throws
        QueueEntry a = QueueEntry.fromFile(write("s/a.txt"));
        Pane pane = new Pane(a);
        Dialogs.answer("Input", "OK", d -> type(d, "secret.tzp"));
        Dialogs.Answer password = Dialogs.answer("Enter new password", "OK", ArchiveTest::password);
        pane.addToNewArchive(a);
        password.done();
        File tzp = new File(dir, "s/secret.tzp");
        // The archive's bytes must not contain the plain entry name, which shows that names are
        // encrypted as well as contents.
        assertFalse(new String(Files.readAllBytes(tzp.toPath())).contains("a.txt"));
        // Dropping the key providers forgets the password typed during creation, so the
        // extractions below have to ask for it again.
        KeyManager.resetKeyProviders();
        // The source is deleted so that its reappearance can only come from extraction.
        a.getFile().delete();
        // Cancel at the prompt is a cancel: no error dialog (it would hold the reload); the next try asks again
        int reloads = pane.reloads;
        Dialogs.Answer cancel = Dialogs.answer("Enter password", "Cancel", null);
        new Thread(() -> pane.extractHere(QueueEntry.fromFile(tzp), null)).start();
        cancel.done();
        Dialogs.waitFor(() -> pane.reloads > reloads);
        // After the cancel nothing was extracted.
        assertFalse(a.getFile().exists());
        Dialogs.answer("Enter password", "OK", ArchiveTest::password);
        pane.extractHere(QueueEntry.fromFile(tzp), null);
        assertEquals("s/a.txt", read(dir, "s/a.txt"));
    }

    @Test
    void remoteArchiveExtractsToAFolderOfItsSite() throws Exception {
        File home = new File(dir, "home");
        new File(home, "out").mkdirs();
        // The zip, holding in/x/y.txt, is built in home before the server starts, so it appears at
        // the root of the FTP user's listing.
        ArchiveTarget.add(new File(home, "r.zip"), List.of(QueueEntry.fromFile(write("in/x/y.txt").getParentFile().getParentFile())));
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system pick a free port, which is read back from the listener when the
        // site is filled in.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("joe");
        user.setPassword("pw");
        user.setHomeDirectory(home.getPath());
        // WritePermission lets the FTP user create out/in/x/y.txt when the extraction writes to
        // the server.
        user.setAuthorities(List.of(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        try {
            AccountSettings site = new AccountSettings();
            site.host = "127.0.0.1";
            site.protocol = 1;
            site.port = factory.getListener("default").getPort();
            site.user = "joe";
            site.password = "pw";
            RemotePane pane = new RemotePane(null);
            pane.connectTo(site, false);
            Dialogs.waitFor(() -> pane.fileTable.getRowCount() == 3);
            SwingUtilities.invokeAndWait(() -> {
                for (int row = 1; row < 3; row++)
                    if (pane.fileTable.getValueAt(row, 0).toString().equals("/r.zip"))
                        pane.fileTable.setRowSelectionInterval(row, row);
            });
            Dialogs.Answer to = Dialogs.answer("Extract to", "OK",
                d -> Dialogs.find(d, JComboBox.class, null).setSelectedItem("/out"));
            run(ArchiveTarget.actions(pane), "extract_to");
            to.done();
            // 10 is the length of "in/x/y.txt", the text write() put into the file, so a
            // full-length file shows the copy completed.
            Dialogs.waitFor(() -> new File(home, "out/in/x/y.txt").length() == 10);
            // Also waits until no dialog is showing, so the test does not end with a prompt or
            // error dialog left open.
            Dialogs.waitFor(() -> Dialogs.showingTitles().isEmpty());
        } finally {
            // The server is stopped even when an assertion or wait fails.
            server.stop();
        }
    }
}
