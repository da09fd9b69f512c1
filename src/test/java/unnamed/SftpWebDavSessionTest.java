package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.FtpSessionTest.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.catalina.startup.Tomcat;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.github.sardine.SardineFactory;
import com.github.sardine.impl.SardineException;

/**
 * The remote pane's SFTP and WebDAV jobs through RemoteFileListModel and the session.
 */
class SftpWebDavSessionTest {
    @TempDir
    static Path root;
    static SshServer ssh;
    static Tomcat tomcat;

    @BeforeAll
    static void up() throws Exception {
        ssh = SftpFileSystemTest.start(Files.createDirectories(root.resolve("sftp")));
        tomcat = WebDavFileSystemTest.start(root);
    }

    @AfterAll
    static void down() throws Exception {
        ssh.stop();
        tomcat.stop();
        tomcat.destroy();
    }

    static AccountSettings site(int protocol, int port, String rootPath) {
        AccountSettings site = SftpFileSystemTest.site(protocol, port, "secret");
        site.rootPath = rootPath;
        site.retryCount = 1;
        return site;
    }

    @Test
    void sftpChmodAndCommand() throws Exception {
        Files.writeString(root.resolve("sftp/a.txt"), "hello");
        Pane pane = connected(site(5, ssh.getPort(), "/"), Set.of("a.txt"));
        // the properties dialog's call; the raw listing shows the new mode
        RemoteEntry a = RemoteEntry.getChild((RemoteEntry) pane.currentDir, "a.txt");
        pane.model.changePermissions(List.of(a),
            new Permissions(new boolean[][] {{true, true}, {true, false}, {false, false}}), false);
        until(() -> pane.infos.contains("chmod 640 /a.txt") && !pane.model.hasSession());
        pane.model.showRawListing();
        until(() -> pane.infos.stream().anyMatch(l -> l.contains("-rw-r----- ")) && !pane.model.hasSession());
        // on SFTP ls is no refresh, it runs on the server
        pane.model.sendRawCommand("ls -d /tmp", false);
        until(() -> pane.infos.contains("/tmp"));
        pane.disconnect();
        assertTrue(pane.errors.isEmpty(), pane.errors.toString());
    }

    @ParameterizedTest
    @ValueSource(ints = {6, 7})
    void davLocksAndOptions(int protocol) throws Exception {
        String dir = "/p" + protocol;
        Files.writeString(Files.createDirectories(root.resolve("www" + dir)).resolve("a.txt"), "x");
        AccountSettings site = site(protocol, (protocol == 7 ? WebDavFileSystemTest.https
            : WebDavFileSystemTest.http).getLocalPort(), dir);
        Pane pane = connected(site, Set.of("a.txt"));
        String url = "http://127.0.0.1:" + WebDavFileSystemTest.http.getLocalPort() + dir + "/a.txt";

        // lock the selection: another client is refused until the unlock
        select(pane, "a.txt");
        pane.lockList.lockSelected();
        until(() -> pane.lockList.getSize() == 1);
        SardineException e = assertThrows(SardineException.class,
            () -> SardineFactory.begin("bob", "secret").put(url, new byte[1]));
        assertEquals(423, e.getStatusCode());
        pane.lockList.unlockSelected();
        until(() -> pane.lockList.getSize() == 0);
        SardineFactory.begin("bob", "secret").put(url, new byte[1]);

        // lock options (popup): the dialog's OK locks with them; show locks lists the lock
        Dialogs.Answer options = Dialogs.answer("Lock Options - " + dir, "OK", null);
        popup(pane, "Lock Options...");
        options.done();
        until(() -> pane.infos.stream().filter(l -> l.startsWith("LOCK ")).count() == 2 && !pane.model.hasSession());
        SwingUtilities.invokeLater(pane.lockList::showLocks);
        Dialogs.press("Locks", "OK");
        assertEquals(dir + "/a.txt", ((QueueEntry) pane.lockList.getElementAt(0)).getPath());
        pane.lockList.unlockSelected();
        until(() -> pane.lockList.getSize() == 0);

        // edit, no editor set: the host opener (stubs/xdg-open) gets a copy; after the question its change goes back
        Dialogs.Answer asked = Dialogs.answer("Message", "OK", d -> edited());
        popup(pane, "Edit Locked");
        asked.done();
        until(() -> "edited".equals(read(root.resolve("www" + dir + "/a.txt"))) && !pane.model.hasSession());

        // list (popup): the selected entry's listing goes to the log
        popup(pane, "List Selected");
        until(() -> pane.infos.stream().anyMatch(l -> l.contains(" a.txt")));
        pane.disconnect();
        assertTrue(pane.errors.isEmpty(), pane.errors.toString());
    }

    /** Writes "edited" into the file the host opener was last given ($OPENER_LOG, set in the pom). */
    static void edited() {
        try {
            List<String> opened = Files.readAllLines(Path.of(System.getenv("OPENER_LOG")));
            Files.writeString(Path.of(opened.get(opened.size() - 1)), "edited");
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
