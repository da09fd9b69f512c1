/*
 * Runs the S3 file system against a local S3-compatible server started once for the class. One
 * connected file system is shared by most tests and works in a "/work" bucket. Tests cover bucket
 * and object work through a site session, metadata and bucket logging from a pane's popup, paged
 * listings, and resumed, gzip, ASCII and cancelled downloads. Others check the messages for a
 * missing bucket, the folder placeholder setting and its dialog, and a signed URL copied to the
 * clipboard. Dialogs are driven by registering Dialogs.answer before the action that opens them.
 * Because fs is static, settings such as the transfer mode, gzip and placeholderPolicy carry over
 * between tests unless a test sets them back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** S3 against s3proxy. */
class S3FileSystemTest {
    static S3FileSystem fs;
    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        LocalS3.start();
        fs = new S3FileSystem();
        fs.setConfig(LocalS3.site(LocalS3.SECRET));
        fs.connect();
        // Creating a top-level path makes a bucket, which the later tests use as their working
        // area.
        fs.createDirectory("/work", null);
    }

    @AfterAll
    static void stop() {
        LocalS3.stop();
    }

    private File local(String name, String content) throws Exception {
        return Files.writeString(dir.resolve(name), content).toFile();
    }

    @Test
    void bucketJobThroughTheSession() throws Exception {
        RemoteEntry top = RemoteEntry.forSite(LocalS3.site(LocalS3.SECRET), "/");
        // The session logs in before it is put on top, so the listings below go through a live
        // session.
        SiteSession session = SiteSession.getSession(top, null);
        session.login();
        top.session = session;
        session.siteFileSystem.createDirectory("/job", "EU");
        // The new bucket is expected as the first entry of the top-level listing.
        RemoteEntry bucket = (RemoteEntry) top.listFiles(true, false)[0];
        assertEquals("job", bucket.getBucket());
        session.siteFileSystem.uploadFile(QueueEntry.fromFile(local("a b.txt", "hello")), "/job/a b.txt", false);
        RemoteEntry file = (RemoteEntry) bucket.listFiles(true, false)[0];
        assertEquals("/job/a b.txt", file.getPath());
        assertEquals(5, file.getSize());
        RemoteEntry moved = RemoteEntry.getChild(bucket, "b.txt");
        // Renaming onto a child of the same bucket moves the object. The listing is then read
        // again to get the renamed entry.
        assertTrue(file.rename(moved));
        moved = (RemoteEntry) bucket.listFiles(true, false)[0];
        assertEquals("b.txt", moved.getName());

        File down = dir.resolve("down.txt").toFile();
        session.siteFileSystem.downloadFile(down.getPath(), "/job/b.txt");
        assertEquals("hello", Files.readString(down.toPath()));

        // the owner's full control reads as read and write; s3proxy refuses other grants
        Permissions permissions = session.siteFileSystem.getPermissions("/job/b.txt");
        assertTrue(permissions.ownerPermissions[0] && permissions.ownerPermissions[1]);
        assertFalse(permissions.allUsersPermissions[0]);
        permissions.authenticatedPermissions[0] = true;
        // The server refuses to grant the extra read permission, and its error code NotImplemented
        // appears in the exception message.
        Exception refused = assertThrows(SessionException.class, () -> session.siteFileSystem.setPermissions("/job/b.txt", permissions));
        assertTrue(refused.getMessage().contains("NotImplemented"));

        assertTrue(moved.delete());
        assertEquals(0, bucket.listFiles(true, false).length);
        assertTrue(bucket.delete());
        // After the "job" bucket is deleted, only the shared "/work" bucket remains.
        assertEquals(1, top.listFiles(true, false).length);
        SiteSession.disconnect(session, false);
    }

    @Test
    void metadataAndLoggingFromThePopup() throws Exception {
        fs.uploadFile(QueueEntry.fromFile(local("m.txt", "m")), "/work/m.txt", false);
        AccountSettings site = LocalS3.site(LocalS3.SECRET);
        site.rootPath = "/work";
        FtpSessionTest.Pane pane = new FtpSessionTest.Pane();
        pane.connectTo(site, false);
        Dialogs.waitFor(() -> pane.isConnected() && FtpSessionTest.names(pane).contains("m.txt"));
        FtpSessionTest.select(pane, "m.txt");
        // a line without a colon is refused; then one "Name: value" a line replaces the metadata
        Dialogs.Answer refused = Dialogs.answer("Error", "OK", null);
        metadata(pane, "colour blue");
        refused.done();
        metadata(pane, "Content-Type: text/plain\nx-amz-meta-colour: blue");
        // The test waits for both the info line and the model having no session, so the update has
        // finished before the object is read back.
        Dialogs.waitFor(() -> pane.infos.contains("UPDATE Metadata: /work/m.txt") && !pane.model.hasSession());
        S3Object details = fs.getObjectDetails("/work/m.txt");
        assertEquals("text/plain", details.object.getContentType());
        // The metadata key is read back as "colour", without the "x-amz-meta-" prefix it was
        // written with.
        assertEquals("blue", details.object.getMetadata("colour"));
        // logging of the pane's bucket; s3proxy answers 501, the pane's log shows it
        Dialogs.answer("Bucket Logging", "OK", d -> Dialogs.find(d, JTextField.class, null).setText("work"));
        FtpSessionTest.popup(pane, "Bucket Logging...");
        Dialogs.waitFor(() -> pane.errors.stream().anyMatch(e -> e.contains("NotImplemented")));
        pane.disconnect();
    }

    /** Update Metadata from the pane's popup, answered with text. */
    private static void metadata(FilePane pane, String text) throws Exception {
        // The answer has to be registered before the popup item opens the dialog; done follows the
        // click.
        Dialogs.Answer asked = Dialogs.answer("Update Metadata", "OK", d -> Dialogs.find(d, JTextArea.class, null).setText(text));
        FtpSessionTest.popup(pane, "Update Metadata...");
        asked.done();
    }

    @Test
    void listingPagesThroughManyKeysFoldersFirst() throws Exception {
        File one = local("one", "1");
        // 1003 keys, k0000 to k1002, are more than the 1000 keys one S3 listing request returns,
        // so the listing must fetch a second page.
        for (int i = 0; i < 1003; i++) {
            fs.uploadFile(QueueEntry.fromFile(one), String.format("/work/many/k%04d", i), false);
        }
        fs.createDirectory("/work/many/zfolder", null);
        FileEntry[] entries = fs.listEntries("/work/many");
        assertEquals(1004, entries.length);
        // "zfolder" sorts after every key by name yet comes first, so folders are listed before
        // files; the last entry is the last key.
        assertEquals("/work/many/zfolder", entries[0].path);
        assertEquals("/work/many/k1002", entries[1003].path);
    }

    @Test
    void resumeAndAsciiDownloads() throws Exception {
        fs.uploadFile(QueueEntry.fromFile(local("digits", "0123456789")), "/work/digits", false);
        File part = local("part", "01234");
        // part already holds the first five digits, and the resumed download adds the remaining
        // five.
        fs.resume();
        fs.downloadFile(part.getPath(), "/work/digits");
        assertEquals("0123456789", Files.readString(part.toPath()));
        fs.config.gzip = true;
        fs.uploadFile(QueueEntry.fromFile(local("zipped", "0123456789".repeat(5000))), "/work/zipped", false);
        fs.config.gzip = false;
        // The object was uploaded gzipped but downloads as the original 50000 characters. They
        // replace the ten digits already in part rather than being added after them.
        fs.downloadFile(part.getPath(), "/work/zipped");
        assertEquals("0123456789".repeat(5000), Files.readString(part.toPath()));

        // CRLF pairs fall on every 8192-byte buffer edge; lone CRs stay
        StringBuilder text = new StringBuilder();
        for (int i = 0; text.length() < 30000; i++) {
            // Every seventh line carries a lone CR inside it, and the text ends with "end\r". This
            // ensures that a lone CR, including one at the very end, is kept as it is.
            text.append(i % 7 == 0 ? "a\rb" : "x").append(i).append("\r\n");
        }
        String content = text.append("end\r").toString();
        fs.uploadFile(QueueEntry.fromFile(local("crlf.txt", content)), "/work/crlf.txt", false);
        fs.setLineEnding("\r\n");
        fs.setTransferMode(TransferType.ASCII);
        // Resume is refused while in ASCII mode.
        assertThrows(SessionException.class, fs::resume);
        File ascii = dir.resolve("ascii.txt").toFile();
        fs.downloadFile(ascii.getPath(), "/work/crlf.txt");
        fs.setTransferMode(TransferType.BINARY);
        // Each CRLF becomes the system line separator, while lone CRs stay unchanged.
        assertEquals(content.replace("\r\n", System.lineSeparator()), Files.readString(ascii.toPath()));

        // a cancelled download lets go of its file
        fs.uploadFile(QueueEntry.fromFile(local("big", "x".repeat(200000))), "/work/big", false);
        Path cut = dir.resolve("cut");
        // The listener cancels on its first progress callback, so the download fails partway. The
        // listener is removed again afterwards so later transfers run normally.
        fs.setUploadListener((done, total) -> fs.cancelTransfer());
        assertThrows(SessionException.class, () -> fs.downloadFile(cut.toString(), "/work/big"));
        fs.setUploadListener(null);
        // On Linux each entry of /proc/self/fd is a link to a file this process holds open; none
        // may point at the cut file.
        try (Stream<Path> open = Files.list(Path.of("/proc/self/fd"))) {
            assertFalse(open.anyMatch(fd -> cut.toString().equals(target(fd))), "the file is still open");
        }
    }

    /** What the link names, or null. */
    private static String target(Path link) {
        try {
            return Files.readSymbolicLink(link).toString();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** A top listing without a bucket (here: keys the server refuses) says why, from the event thread. */
    @Test
    void noBucketMessageIsShownOnTheEventThread() throws Exception {
        // A Vector is used because AWT events can arrive on several threads. Only container events
        // on a JOptionPane seen off the event thread are kept.
        List<AWTEvent> offThread = new Vector<>();
        AWTEventListener l = e -> {
            if (!SwingUtilities.isEventDispatchThread() && ((ContainerEvent) e).getContainer() instanceof JOptionPane)
                offThread.add(e);
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(l, AWTEvent.CONTAINER_EVENT_MASK);
        try {
            FtpSessionTest.Pane pane = new FtpSessionTest.Pane();
            Dialogs.Answer info = Dialogs.answer("Info", "OK", null);
            // A wrong secret makes the server refuse the keys, so no bucket is listed, and an Info
            // dialog is expected.
            pane.connectTo(LocalS3.site("wrong secret"), false);
            info.done();
            pane.disconnect();
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(l);
        }
        assertEquals(List.of(), offThread);
    }

    @Test
    void missingBucketIsRefused() throws Exception {
        File f = local("f", "x");
        // An upload and a download to a bucket that does not exist give "Bucket is not found",
        // while creating a folder in it gives "Bucket does not exist".
        assertEquals("Bucket is not found", assertThrows(SessionException.class, () -> fs.uploadFile(QueueEntry.fromFile(f), "/nosuch/f", false)).getMessage());
        assertEquals("Bucket is not found", assertThrows(SessionException.class, () -> fs.downloadFile(f.getPath(), "/nosuch/f")).getMessage());
        assertEquals("Bucket does not exist", assertThrows(SessionException.class, () -> fs.createDirectory("/nosuch/d", null)).getMessage());
        // Neither call throws, and the current path stays "/".
        fs.ensureFolder("/");
        fs.ensureFolder("/nosuch");
        assertEquals("/", fs.getCurrentPath());
    }

    @Test
    void placeholderPolicy() throws Exception {
        fs.config.placeholderPolicy = 3;
        // With this policy the current path moves into the folder, but no placeholder object is
        // made, so the details lookup fails.
        fs.ensureFolder("/work/never");
        assertEquals("/work/never/", fs.getCurrentPath());
        assertThrows(SessionException.class, () -> fs.getObjectDetails("/work/never/"));
        fs.config.placeholderPolicy = 0;
        // With policy 0 a dialog asks what to do. The chosen option is stored as the new policy:
        // option 3 gives 3 here and option 1 gives 1 below.
        Dialogs.Answer no = Dialogs.answer("Input", S3FileSystem.dialogOptions[3], null);
        fs.ensureFolder("/work/no");
        no.done();
        assertEquals(3, fs.config.placeholderPolicy);
        assertThrows(SessionException.class, () -> fs.getObjectDetails("/work/no/"));
        fs.config.placeholderPolicy = 0;
        Dialogs.Answer yes = Dialogs.answer("Input", S3FileSystem.dialogOptions[1], null);
        fs.ensureFolder("/work/yes");
        yes.done();
        assertEquals(1, fs.config.placeholderPolicy);
        assertNotNull(fs.getObjectDetails("/work/yes/"));
        // No answer is registered here; with the policy now 1, a placeholder is created again
        // without one.
        fs.ensureFolder("/work/always");
        assertNotNull(fs.getObjectDetails("/work/always/"));
        assertEquals("/work/always/", fs.getCurrentPath());
    }

    @Test
    void signedUrlFromThePaneAsksForTheExpiry() throws Exception {
        fs.uploadFile(QueueEntry.fromFile(local("s", "secret text")), "/work/s.txt", false);
        // applyFilter and reload do nothing, so the table model set below stays as it is.
        FilePane pane = new FilePane(true) {
            public void applyFilter() {
            }

            public void reload() {
            }
        };
        RemoteEntry entry = RemoteEntry.forSite(fs.config, "/work/s.txt");
        // The same entry fills two rows, and only the second is selected, so copyUrl works on the
        // selection.
        pane.fileTable.setModel(new DefaultTableModel(new Object[][] {{entry}, {entry}}, new Object[] {"name"}));
        pane.fileTable.setRowSelectionInterval(1, 1);
        // copyUrl opens a modal Input dialog, so it runs later on the event thread while this
        // thread presses OK. The empty invokeAndWait then waits for it to finish.
        SwingUtilities.invokeLater(() -> pane.copyUrl(3));
        Dialogs.press("Input", "OK");
        SwingUtilities.invokeAndWait(() -> { });
        String url = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(url.contains("Signature="), url);
        // The signed URL opens without any credentials and returns the object's text.
        assertEquals("secret text", new String(new URL(url).openStream().readAllBytes()));
    }
}
