/*
 * Starts a local S3-compatible server as a child Java process on a free loopback port and sets the
 * system properties that point the S3 client at it over plain HTTP. start must finish before sites
 * made by site are used, and stop ends the process it started.
 */
package unnamed;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * s3proxy 4.1.0 (jclouds' in-memory "transient" store) run as its own process on 127.0.0.1, and
 * the jets3t settings and S3 site that point the program at it.
 */
final class LocalS3 {
    static final String ACCESS = "local-access";
    static final String SECRET = "local-secret";
    static Process process;

    static void start() throws Exception {
        // Binding port 0 picks a free port; the socket is closed at once so the server can bind
        // the same port.
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        Path props = Files.createTempFile("s3proxy", ".properties");
        Files.writeString(props, "s3proxy.endpoint=http://127.0.0.1:" + port + "\ns3proxy.authorization=aws-v2-or-v4\n"
            + "s3proxy.identity=" + ACCESS + "\ns3proxy.credential=" + SECRET + "\njclouds.provider=transient\n"
            + "jclouds.identity=x\njclouds.credential=y\n");
        // The server jar is looked for under target first, then in the local Maven repository.
        File jar = new File("target/s3proxy.jar");
        if (!jar.exists()) {
            jar = new File(System.getProperty("user.home"), ".m2/repository/org/gaul/s3proxy/4.1.0/s3proxy-4.1.0-jar-with-dependencies.jar");
        }
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", jar.getPath(), "--properties", props.toString())
            .redirectErrorStream(true).redirectOutput(Files.createTempFile("s3proxy", ".log").toFile()).start();
        System.setProperty("s3service.s3-endpoint", "127.0.0.1");
        System.setProperty("s3service.s3-endpoint-http-port", String.valueOf(port));
        System.setProperty("s3service.https-only", "false");
        System.setProperty("s3service.disable-dns-buckets", "true");
        // Connects every 100 ms until the server accepts; after about 300 failed tries, or once
        // the process has exited, the last connect error is thrown.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                if (i > 300 || !process.isAlive()) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    static void stop() {
        process.destroy();
    }

    /** An S3 site (protocol 8, plain HTTP) of the local server. */
    static AccountSettings site(String secret) {
        // accessKey and keyPairId both get the server identity; the secret is a parameter so a
        // test can pass a wrong one.
        AccountSettings site = new AccountSettings();
        site.name = "local s3";
        site.host = "127.0.0.1";
        site.protocol = 8;
        site.accessKey = ACCESS;
        site.keyPairId = ACCESS;
        site.secretKey = secret;
        return site;
    }
}
