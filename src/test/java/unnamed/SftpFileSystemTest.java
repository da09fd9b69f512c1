package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SftpFileSystemTest {
    @TempDir
    static Path root;
    static SshServer server;

    /** An SFTP server on 127.0.0.1 for user bob, password secret, serving dir. */
    static SshServer start(Path dir) throws Exception {
        // the old BouncyCastle of TrueZIP lacks curves SSHD wants
        System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
        SshServer s = SshServer.setUpDefaultServer();
        s.setHost("127.0.0.1");
        s.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only the one fixed user name and password pair is accepted; anything else fails login.
        s.setPasswordAuthenticator((user, pass, session) -> user.equals("bob") && pass.equals("secret"));
        s.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        // The virtual file system makes dir the root seen by clients, so "/d" on the server is
        // dir/d locally.
        s.setFileSystemFactory(new VirtualFileSystemFactory(dir));
        // Commands run as local processes, so "echo hi" returns its output and "false" exits with
        // a non-zero status.
        s.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        s.start();
        return s;
    }

    static AccountSettings site(int protocol, int port, String password) {
        AccountSettings site = new AccountSettings();
        site.protocol = protocol;
        site.host = "127.0.0.1";
        site.port = port;
        site.user = "bob";
        site.password = password;
        return site;
    }

    @BeforeAll
    static void up() throws Exception {
        server = start(root);
    }

    @AfterAll
    static void down() throws Exception {
        server.stop();
    }

    @Test
    void fileOperationsResumeChmodAndCommands() throws Exception {
        SftpFileSystem fs = new SftpFileSystem();
        fs.setConfig(site(5, server.getPort(), "secret"));
        fs.connect();
        fs.createDirectory("/d", null);
        // The local file is ten bytes, which the size check below expects.
        Path local = Files.writeString(root.resolve("local.txt"), "hello sftp");
        fs.uploadFile(QueueEntry.fromFile(local.toFile()), "/d/a.txt", false);
        FileEntry[] entries = fs.listEntries("/d");
        assertEquals("/d/a.txt", entries[0].path);
        assertEquals(10, fs.getFileSize("/d/a.txt"));

        Path part = Files.writeString(root.resolve("part.txt"), "hello");
        // part already holds the five bytes "hello", and the resumed download appends " sftp".
        fs.resume();
        fs.downloadFile(part.toString(), "/d/a.txt");
        assertEquals("hello sftp", Files.readString(part));

        fs.renameObject("/d/a.txt", "/d/b.txt");
        // Owner read and write, group read and others nothing show in the raw listing as
        // -rw-r-----.
        fs.setPermissions("/d/b.txt", new Permissions(new boolean[][] {{true, true}, {true, false}, {false, false}}));
        assertTrue(fs.getRawListing("/d").startsWith("-rw-r----- "), fs.getRawListing("/d"));
        assertFalse(fs.getPermissions("/d/b.txt").allUsersPermissions[0]);

        assertEquals("hi\n", fs.sendCommand("echo hi"));
        // A command that exits with a non-zero status raises SessionException.
        assertThrows(SessionException.class, () -> fs.sendCommand("false"));

        fs.deleteObject("/d/b.txt");
        fs.removeDirectory("/d");
        // Once removed, the folder can no longer be listed.
        assertThrows(SessionException.class, () -> fs.listEntries("/d"));
        fs.close();
        assertFalse(fs.isConnected());
    }

    @Test
    void wrongPasswordFails() {
        SftpFileSystem fs = new SftpFileSystem();
        fs.setConfig(site(5, server.getPort(), "wrong"));
        assertThrows(SessionException.class, fs::connect);
        assertFalse(fs.isConnected());
    }
}
