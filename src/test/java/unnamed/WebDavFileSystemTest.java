/*
 * Runs Tomcat's WebdavServlet on two loopback connectors, one HTTP and one HTTPS, and drives
 * WebDavFileSystem against it. The key pair is made fresh with keytool and is placed in the
 * program's keystores, so the program trusts the HTTPS server. start and the http and https fields
 * are also used by SftpWebDavSessionTest. Each call to start overwrites those static connectors,
 * so they always refer to the server started last. connect builds a connected file system for
 * either connector with a given password.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import com.github.sardine.Sardine;
import com.github.sardine.SardineFactory;
import com.github.sardine.impl.SardineException;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.authenticator.BasicAuthenticator;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebDavFileSystemTest {
    @TempDir
    static Path root;
    static Tomcat tomcat;
    static Connector http;
    static Connector https;

    /** WebDAV on 127.0.0.1, HTTP and HTTPS, serving dir/www to bob/secret; the keystores trust it. */
    static Tomcat start(Path dir) throws Exception {
        File keys = dir.resolve("keys.jks").toFile();
        assertEquals(0, new ProcessBuilder("keytool", "-genkeypair", "-alias", "dav", "-keyalg", "RSA", "-dname",
            "CN=localhost", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "JKS", "-keystore",
            keys.getPath(), "-storepass", "changeit", "-keypass", "changeit").inheritIO().start().waitFor());
        // The same file is used as both keystores of the set, so the self-signed server key is
        // also trusted.
        GlobalSettings.getInstance().keystores = new KeystoreSet(keys.toURI().toURL(), "changeit",
            keys.toURI().toURL(), "changeit");
        Tomcat t = new Tomcat();
        t.setBaseDir(dir.toString());
        // Both connectors use port 0, so each gets a free port, read back later with getLocalPort.
        http = connector(t);
        https = connector(t);
        https.setSecure(true);
        https.setScheme("https");
        https.setProperty("SSLEnabled", "true");
        SSLHostConfig ssl = new SSLHostConfig();
        SSLHostConfigCertificate cert = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.RSA);
        cert.setCertificateKeystoreFile(keys.getPath());
        cert.setCertificateKeystorePassword("changeit");
        ssl.addCertificate(cert);
        https.addSslHostConfig(ssl);

        Context ctx = t.addContext("", Files.createDirectories(dir.resolve("www")).toString());
        StandardRoot resources = new StandardRoot(ctx);
        // With caching off, files changed on disk outside the server, as the tests write them, are
        // served in their current state.
        resources.setCachingAllowed(false);
        ctx.setResources(resources);
        Wrapper dav = Tomcat.addServlet(ctx, "dav", new WebdavServlet());
        // readonly=false lets the servlet accept write methods such as PUT, DELETE and LOCK.
        dav.addInitParameter("readonly", "false");
        dav.addInitParameter("listings", "true");
        dav.setLoadOnStartup(1);
        ctx.addServletMappingDecoded("/*", "dav");
        // BASIC authentication over every path for role dav, which bob holds. addContext sets no
        // authenticator up from the login config, so the valve is added by hand.
        LoginConfig login = new LoginConfig();
        login.setAuthMethod("BASIC");
        ctx.setLoginConfig(login);
        SecurityConstraint constraint = new SecurityConstraint();
        constraint.addAuthRole("dav");
        SecurityCollection all = new SecurityCollection();
        all.addPattern("/*");
        constraint.addCollection(all);
        ctx.addConstraint(constraint);
        ctx.addSecurityRole("dav");
        ctx.getPipeline().addValve(new BasicAuthenticator());
        t.addUser("bob", "secret");
        t.addRole("bob", "dav");
        t.start();
        return t;
    }

    private static Connector connector(Tomcat t) {
        Connector c = new Connector();
        c.setPort(0);
        c.setProperty("address", "127.0.0.1");
        t.getService().addConnector(c);
        return c;
    }

    static WebDavFileSystem connect(boolean secure, String password) throws Exception {
        WebDavFileSystem fs = new WebDavFileSystem();
        Connector c = secure ? https : http;
        // secure picks the HTTPS connector and protocol 7, otherwise HTTP and 6.
        fs.setConfig(SftpFileSystemTest.site(secure ? 7 : 6, c.getLocalPort(), password));
        fs.connect();
        return fs;
    }

    @BeforeAll
    static void up() throws Exception {
        tomcat = start(root);
    }

    @AfterAll
    static void down() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    @Test
    void fileOperationsOverHttps() throws Exception {
        WebDavFileSystem fs = connect(true, "secret");
        // The space in the name must survive URL encoding on every later call.
        fs.createDirectory("/d e", null);
        Path local = Files.writeString(root.resolve("local.txt"), "hello dav");
        fs.uploadFile(QueueEntry.fromFile(local.toFile()), "/d e/a.txt", false);
        fs.chdir("/d e");
        assertEquals("/d e", fs.getCurrentPath());
        FileEntry[] entries = fs.listEntries(".");
        assertEquals("/d e/a.txt", entries[0].path);
        // 9 is the length of hello dav.
        assertEquals(9, fs.getFileSize("a.txt"));

        // A three-byte partial file. After resume, the download must supply only the rest for the
        // file to end up whole.
        Path part = Files.writeString(root.resolve("part.txt"), "hel");
        fs.resume();
        fs.downloadFile(part.toString(), "a.txt");
        assertEquals("hello dav", Files.readString(part));

        fs.renameObject("a.txt", "/d e/b.txt");
        assertTrue(fs.getRawListing(null).contains(" b.txt"));
        fs.deleteObject("b.txt");
        fs.removeDirectory("/d e");
        // Once the directory is removed, listing it raises SessionException.
        assertThrows(SessionException.class, () -> fs.listEntries("/d e"));
        fs.close();
    }

    @Test
    void lockedEntriesRefuseOtherClients() throws Exception {
        WebDavFileSystem owner = connect(false, "secret");
        QueueEntry text = QueueEntry.fromFile(Files.writeString(root.resolve("x.txt"), "x").toFile());
        owner.uploadFile(text, "/x.txt", false);
        owner.applyOptions("/x.txt", "-t60", "-s0", "-obob");
        assertNotNull(WebDavFileSystem.getLocks(owner.getConfig()).get("/x.txt"));

        Sardine other = SardineFactory.begin("bob", "secret");
        String url = "http://127.0.0.1:" + http.getLocalPort() + "/x.txt";
        // Another client with the same credentials gets 423 Locked, since it does not hold the
        // lock, while the owner's next upload still succeeds.
        SardineException e = assertThrows(SardineException.class, () -> other.put(url, new byte[1]));
        assertEquals(423, e.getStatusCode());
        owner.uploadFile(text, "/x.txt", false);

        owner.unlock("/x.txt");
        assertTrue(WebDavFileSystem.getLocks(owner.getConfig()).isEmpty());
        // edit locks, runs the editor on a copy and puts the change back
        Path editor = Files.writeString(root.resolve("ed.sh"), "#!/bin/sh\necho y >> \"$1\"\n");
        editor.toFile().setExecutable(true);
        owner.edit("/x.txt", editor.toString());
        assertEquals("xy\n", new String(other.get(url).readAllBytes()));
        other.delete(url);
        owner.close();
    }

    @Test
    void wrongPasswordFails() {
        SessionException e = assertThrows(SessionException.class, () -> connect(false, "wrong"));
        // The server's 401 for bad BASIC credentials must show up in the message.
        assertTrue(e.getMessage().contains("401"), e.getMessage());
    }
}
