/*
 * Gives the program WebDAV access through a Sardine client subclass. connect builds an HTTP client
 * with timeouts and, when keystores are set, keystore-backed TLS, proves the login with a depth-0
 * PROPFIND and keeps the client in dav; a non-null dav is what counts as connected. Each path is
 * passed through resolve, against currentPath, and then url before a request, and most
 * IOExceptions pass through refused so that server refusals surface as SessionException. Lock
 * tokens from applyOptions live in a static map shared by all instances, and ifHeader turns those
 * of a path and its ancestors into the If header sent with PUT, DELETE and MOVE.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.swing.JOptionPane;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HttpContext;

import com.github.sardine.DavResource;
import com.github.sardine.impl.SardineException;
import com.github.sardine.impl.SardineImpl;
import com.github.sardine.impl.handler.LockResponseHandler;
import com.github.sardine.impl.methods.HttpLock;
import com.github.sardine.model.Exclusive;
import com.github.sardine.model.Lockinfo;
import com.github.sardine.model.Lockscope;
import com.github.sardine.model.Locktype;
import com.github.sardine.model.Owner;
import com.github.sardine.model.Shared;
import com.github.sardine.model.Write;
import com.github.sardine.util.SardineUtil;

import resources.bundle.StringUtil;

/**
 * The file system of WebDAV sites (protocol 6 over HTTP, 7 over HTTPS) on Sardine. The site's
 * account is the Windows domain (NTLM). HTTPS trusts through the program's keystores
 * (GlobalSettings.keystores) when they are set. Locks this program takes are kept by URL,
 * across sessions; writes to a locked resource send its token.
 */
public class WebDavFileSystem extends LockingFileSystem {
    /** Lock tokens by URL. */
    private static final Map<String, String> locks = new ConcurrentHashMap<String, String>();

    /**
     * Null means disconnected; both disconnect and a failed connect clear it before calling
     * shutdown, so isConnected is already false if shutdown throws.
     */
    private Dav dav = null;
    /**
     * Always an absolute path and the base that resolve uses for relative paths; connect resets it
     * to "/" even when a root path is configured, since that root is only probed, and chdir
     * changes it only after the target proves to be a directory.
     */
    private String currentPath = "/";

    /**
     * Logs in by reading the site's root path (or top directory).
     */
    public void connect() throws IOException, SessionException {
        // Refusing a second connect keeps the live client from being replaced without being shut
        // down.
        if (isConnected()) {
            throw new SessionException("Already connected.");
        }
        // The same timeout bounds both establishing a connection and waiting for data on an open
        // socket.
        HttpClientBuilder builder = HttpClientBuilder.create().setDefaultRequestConfig(
            RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
        KeystoreSet keystores = GlobalSettings.getInstance().keystores;
        // Without keystores the builder keeps HttpClient's default TLS socket factory.
        if (keystores != null) {
            builder.setSSLSocketFactory(new KeystoreSockets(keystores));
        }
        Dav d = new Dav(builder);
        // A null password is sent as an empty string; config.account goes in as the NTLM domain
        // argument of Sardine's setCredentials and the workstation is left null.
        d.setCredentials(config.getUser(), config.password == null ? "" : config.password, config.account, null);
        dav = d;
        currentPath = "/";
        // top is resolved against the "/" just set, so a relative root such as "docs" becomes
        // "/docs", and a null or blank root probes "/".
        String top = config.rootPath == null || config.rootPath.trim().isEmpty() ? "/" : resolve(config.rootPath.trim());
        try {
            logStatus("Connecting to " + url(top), true);
            // Depth 0 asks only for the resource itself, so the login check is one small PROPFIND;
            // any IOException undoes the connection below.
            dav.list(url(top), 0);
            logStatus("Succeeded", false);
        } catch (IOException e) {
            // Clearing dav first leaves the object disconnected, so a later connect is allowed;
            // refused then decides whether the caller sees a SessionException or the original
            // IOException.
            dav = null;
            d.shutdown();
            throw refused(e);
        }
    }

    public boolean isConnected() {
        return dav != null;
    }

    public void disconnect() throws IOException, SessionException {
        // Throws SessionException when not connected, so a second disconnect fails instead of
        // shutting down twice.
        ensureConnected();
        Dav d = dav;
        dav = null;
        d.shutdown();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void chdir(String path) throws IOException, SessionException {
        // find issues a depth-0 PROPFIND, so a missing path fails with the server's error through
        // refused rather than with the "Not a directory" message.
        path = resolve(path);
        if (!find(path).isDirectory()) {
            throw new SessionException("Not a directory: " + path);
        }
        currentPath = path;
    }

    /**
     * The resources in directory path (PROPFIND, depth 1), the directory itself left out; for a
     * file, the file.
     */
    private List<DavResource> listResources(String path) throws IOException, SessionException {
        String dir = resolve(path);
        try {
            logStatus("PROPFIND " + dir, true);
            List<DavResource> entries = ensureConnected().list(url(dir), 1);
            // A depth-1 PROPFIND returns the requested collection along with its members;
            // comparing with one trailing slash trimmed matches "/a/" against "/a". A file is not
            // a directory, so when path names a file its single entry stays.
            entries.removeIf(r -> r.isDirectory() && trim(r.getPath()).equals(trim(dir)));
            return entries;
        } catch (IOException e) {
            throw refused(e);
        }
    }

    /**
     * The entries of directory path; their paths are absolute.
     */
    public FileEntry[] listEntries(String path) throws IOException, SessionException {
        // For "/a" or "/a/" dir is "/a/", and a member named "b.txt" gets "/a/b.txt"; at the top
        // trim gives "", so the result is "/b.txt".
        String dir = trim(resolve(path)) + "/";
        List<FileEntry> entries = new ArrayList<FileEntry>();
        for (DavResource r : listResources(path)) {
            // The protocol code 6 is the one the class comment gives for WebDAV; directories get
            // type 2 and size 0, files type 1 and their content length.
            entries.add(FileEntry.create(6, (short) (r.isDirectory() ? 2 : 1), r.getName(), dir + r.getName(),
                r.isDirectory() ? 0 : r.getContentLength(), r.getModified()));
        }
        return entries.toArray(new FileEntry[entries.size()]);
    }

    /**
     * One line per resource of path (null: the current directory): type, size, date, name and
     * the lock token, if any.
     */
    public String getRawListing(String path) throws IOException, SessionException {
        StringBuilder text = new StringBuilder();
        // "%<tR" reuses the previous argument, so date and time both come from getModified; the
        // size is right-aligned in 12 columns and a lock token follows the name after one space.
        for (DavResource r : listResources(path == null ? currentPath : path)) {
            text.append(String.format("%s %12d %tF %<tR %s%s%n", r.isDirectory() ? "d" : "-",
                r.isDirectory() ? 0 : r.getContentLength(), r.getModified(), r.getName(),
                r.getLockToken() == null ? "" : " " + r.getLockToken()));
        }
        return text.toString();
    }

    /**
     * Shows the listing of path in the status log.
     */
    public void list(String path) throws IOException, SessionException {
        String listing = getRawListing(path);
        // Without a status listener the listing is still fetched but then dropped.
        if (statusListener != null) {
            statusListener.info(listing);
        }
    }

    public long getFileSize(String path) throws IOException, SessionException {
        // The size is the content length reported by a depth-0 PROPFIND, so no body is downloaded.
        return find(resolve(path)).getContentLength();
    }

    private DavResource find(String path) throws IOException, SessionException {
        try {
            return ensureConnected().list(url(path), 0).get(0);
        } catch (IOException e) {
            throw refused(e);
        }
    }

    /**
     * Uploads entry to path (PUT); WebDAV cannot append.
     */
    public void uploadFile(QueueEntry entry, String path, boolean append) throws IOException, SessionException {
        Dav d = ensureConnected();
        try {
            // The check sits inside the try so the finally still clears resuming; a pending resume
            // is therefore used up even by a refused upload.
            if (append || resuming) {
                throw new SessionException("WebDAV cannot append to a file.");
            }
            path = resolve(path);
            List<Header> headers = new ArrayList<Header>();
            // With "Expect: 100-continue" the server can reject the request, for example on
            // authentication or a lock, before the body is streamed.
            headers.add(new BasicHeader("Expect", "100-continue"));
            // Tokens of locks on the path or on any ancestor let a resource locked by this program
            // accept the write.
            for (Map.Entry<String, String> h : ifHeader(path).entrySet()) {
                headers.add(new BasicHeader(h.getKey(), h.getValue()));
            }
            // The catch also covers a failure while closing the input stream; endTransfer runs
            // only when the PUT returned normally.
            try (InputStream in = startTransfer(entry.getInputStream())) {
                logStatus("PUT " + path, true);
                // entry.getSize() becomes the Content-Length; HttpClient sends an
                // InputStreamEntity of negative length chunked.
                d.put(url(path), new InputStreamEntity(in, entry.getSize()), headers);
                endTransfer();
            } catch (IOException e) {
                transferFailed(e);
            }
        } finally {
            resuming = false;
        }
    }

    /**
     * Downloads remotePath into the file destination; after resume() the file is continued.
     */
    public void downloadFile(String destination, String remotePath) throws IOException, SessionException {
        Dav d = ensureConnected();
        File file = new File(destination);
        // The flag is read and cleared before any request, so a failed download does not leave it
        // set. With 4096 bytes already on disk the request carries "Range: bytes=4096-" and the
        // file is opened for appending; with offset 0 it is truncated.
        long offset = resuming ? file.length() : 0;
        resuming = false;
        String path = resolve(remotePath);
        Map<String, String> headers = new HashMap<String, String>();
        if (offset > 0) {
            headers.put("Range", "bytes=" + offset + "-");
        }
        try (OutputStream out = new FileOutputStream(file, offset > 0)) {
            logStatus("GET " + path, true);
            try (InputStream in = startTransfer(d.get(url(path), headers))) {
                // The inner try closes the response stream before endTransfer is called.
                in.transferTo(out);
            }
            endTransfer();
        } catch (IOException e) {
            transferFailed(e);
        }
    }

    private void transferFailed(IOException e) throws IOException, SessionException {
        // A cancelled transfer is reported as CancelException after a warning; only otherwise does
        // the IOException go through refused.
        if (transferMonitor.isCancelled()) {
            logWarning("Transfer cancelled");
            throw new CancelException();
        }
        throw refused(e);
    }

    public void deleteObject(String path) throws IOException, SessionException {
        path = resolve(path);
        try {
            logStatus("DELETE " + path, true);
            // The stored token is dropped only after the DELETE has succeeded.
            ensureConnected().delete(url(path), ifHeader(path));
            locks.remove(url(path));
        } catch (IOException e) {
            throw refused(e);
        }
    }

    public void renameObject(String path, String newName) throws IOException, SessionException {
        path = resolve(path);
        newName = resolve(newName);
        try {
            logStatus("MOVE " + path + " " + newName, true);
            // false is Sardine's overwrite flag, so an existing target makes the MOVE fail instead
            // of replacing it. newName is resolved against currentPath, not against path's folder:
            // with currentPath "/x", path "/a/f" and newName "g" the target is "/x/g".
            ensureConnected().move(url(path), url(newName), false, ifHeader(path));
            locks.remove(url(path));
        } catch (IOException e) {
            throw refused(e);
        }
    }

    public void createDirectory(String path, String options) throws IOException, SessionException {
        path = resolve(path);
        try {
            logStatus("MKCOL " + path, true);
            // MKCOL creates a single collection; WebDAV requires its parent to exist already.
            ensureConnected().createDirectory(url(path));
        } catch (IOException e) {
            throw refused(e);
        }
    }

    public void removeDirectory(String path) throws IOException, SessionException {
        // A WebDAV DELETE on a collection removes it with all its members, so a directory is
        // removed by the same request as a file.
        deleteObject(path);
    }

    public void setPermissions(String path, Permissions permissions) throws SessionException {
        throw new SessionException("WebDAV has no permissions.");
    }

    public Permissions getPermissions(String path) throws SessionException {
        throw new SessionException("WebDAV has no permissions.");
    }

    /**
     * Locks path (LOCK) with the options of the lock options dialog: "-t" + seconds, "-s0" an
     * exclusive lock or "-s1" a shared one, "-o" + owner or null.
     */
    public void applyOptions(String path, String timeout, String lockScope, String lockOwner)
        throws SessionException, IOException {
        path = resolve(path);
        HttpLock lock = new HttpLock(url(path));
        // substring(2) strips the option prefix, so "-t120" sends "Timeout: Second-120"; the owner
        // loses its "-o" the same way, and any scope other than "-s1" gives an exclusive lock.
        lock.setHeader("Timeout", "Second-" + timeout.substring(2));
        Lockinfo info = new Lockinfo();
        Lockscope scope = new Lockscope();
        if (lockScope.equals("-s1")) {
            scope.setShared(new Shared());
        } else {
            scope.setExclusive(new Exclusive());
        }
        info.setLockscope(scope);
        Locktype type = new Locktype();
        type.setWrite(new Write());
        info.setLocktype(type);
        if (lockOwner != null) {
            Owner owner = new Owner();
            owner.getContent().add(lockOwner.substring(2));
            info.setOwner(owner);
        }
        lock.setEntity(new StringEntity(SardineUtil.toXml(info), "UTF-8"));
        try {
            logStatus("LOCK " + path, true);
            // Tokens are keyed by full URL, so equal paths on different hosts or ports stay apart;
            // a new lock on the same URL replaces the earlier token.
            locks.put(url(path), ensureConnected().lock(lock));
            logStatus("Succeeded", false);
        } catch (IOException e) {
            throw refused(e);
        }
    }

    /**
     * Locks path for 120 seconds, exclusively.
     */
    public void lock(String path) throws SessionException, IOException {
        // Passes options in the dialog's prefixed form so applyOptions can strip the prefixes as
        // usual.
        applyOptions(path, "-t120", "-s0", null);
    }

    /**
     * Releases this program's lock of path (UNLOCK), if it holds one.
     */
    public void unlock(String path) throws SessionException, IOException {
        path = resolve(path);
        // Only tokens recorded here are released; a path without one is left alone and no request
        // is sent.
        String token = locks.get(url(path));
        if (token != null) {
            try {
                logStatus("UNLOCK " + path, true);
                ensureConnected().unlock(url(path), token);
                locks.remove(url(path));
            } catch (IOException e) {
                throw refused(e);
            }
        }
    }

    /**
     * The paths of site's resources this program holds locks of, with their tokens.
     */
    public static Map<String, String> getLocks(AccountSettings site) throws SessionException {
        // top is the site's scheme, host and port with path "/"; keys that start with it belong to
        // this site, and they are returned as decoded paths sorted by the TreeMap.
        String top = url(site, "/");
        Map<String, String> paths = new TreeMap<String, String>();
        for (Map.Entry<String, String> e : locks.entrySet()) {
            if (e.getKey().startsWith(top)) {
                paths.put(URI.create(e.getKey()).getPath(), e.getValue());
            }
        }
        return paths;
    }

    /**
     * Edits the file path: it is locked, fetched into a temporary file, opened in editor (a
     * program, run until it ends; null: the host's default program, until the user confirms), put back
     * if changed, and unlocked.
     */
    public void edit(String path, String editor) throws SessionException, IOException {
        path = resolve(path);
        // A lock this program already holds is reused and left in place afterwards; only a lock
        // taken here is released in the finally block.
        boolean ownLock = !locks.containsKey(url(path));
        if (ownLock) {
            lock(path);
        }
        // The suffix keeps the remote file name, so "/d/notes.txt" gives a temporary name ending
        // in "-notes.txt" and the editor or default program sees the original extension.
        File temp = File.createTempFile("edit", "-" + path.substring(path.lastIndexOf('/') + 1));
        try {
            downloadFile(temp.getPath(), path);
            // compared by content: an editor done within the clock's tick leaves the time as it was
            byte[] before = java.nio.file.Files.readAllBytes(temp.toPath());
            if (editor != null) {
                // waitFor blocks this thread until the editor process ends; an interrupt while
                // waiting becomes a CancelException.
                new ProcessBuilder(editor, temp.getPath()).inheritIO().start().waitFor();
            } else {
                DialogUtil.openFile(temp);
                // The modal dialog stands in for waiting on a process, which the host's default
                // program does not give back.
                JOptionPane.showMessageDialog(AppState.getInstance().mainFrame,
                    StringUtil.tran("Press OK when the editing is done") + ": " + path);
            }
            if (!java.util.Arrays.equals(before, java.nio.file.Files.readAllBytes(temp.toPath()))) {
                // The PUT's If header carries the lock just taken, so the write passes this
                // program's own lock.
                uploadFile(QueueEntry.fromFile(temp), path, false);
            }
        } catch (InterruptedException e) {
            throw new CancelException();
        } finally {
            // The temporary file is deleted and a lock taken here is released even when the
            // download, the editor or the upload failed.
            temp.delete();
            if (ownLock) {
                unlock(path);
            }
        }
    }

    /**
     * The If header with the tokens of path's and its locked parents' locks (empty if none).
     */
    private Map<String, String> ifHeader(String path) throws SessionException {
        StringBuilder tokens = new StringBuilder();
        // Walks up by cutting the last segment: "/a/b", then "/a", then "" (looked up as "/"),
        // where it stops. With tokens tk1 on "/a/b" and tk2 on "/a" the header becomes "(<tk1>)
        // (<tk2>)".
        for (String p = trim(path); ; p = p.substring(0, p.lastIndexOf('/'))) {
            String token = locks.get(url(p.isEmpty() ? "/" : p));
            if (token != null) {
                tokens.append(" (<").append(token).append(">)");
            }
            if (p.isEmpty()) {
                break;
            }
        }
        Map<String, String> headers = new HashMap<String, String>();
        if (tokens.length() > 0) {
            // substring(1) drops the leading space; with no token found the map stays empty and no
            // If header is added.
            headers.put("If", tokens.substring(1));
        }
        return headers;
    }

    private Dav ensureConnected() throws SessionException {
        if (!isConnected()) {
            throw new SessionException("The requested action cannot be performed until after a connection has been established.");
        }
        return dav;
    }

    /**
     * path, absolute or relative to the current directory, as an absolute one ("." and ".."
     * resolved).
     */
    private String resolve(String path) throws SessionException {
        try {
            // The URI constructor quotes characters that are illegal in a URI and getPath decodes
            // them again, so "a b" comes back unchanged; normalize removes "." and "..", turning
            // currentPath "/a/b/" with "../c" into "/a/c".
            return new URI(null, null, path.startsWith("/") ? path : trim(currentPath) + "/" + path, null)
                .normalize().getPath();
        } catch (URISyntaxException e) {
            throw new SessionException(e.getMessage());
        }
    }

    /**
     * path without a trailing "/" ("" for the top).
     */
    private static String trim(String path) {
        // Removes only one trailing slash: "/" gives "" for the top and "/a/" gives "/a".
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private String url(String path) throws SessionException {
        return url(config, path);
    }

    /**
     * The encoded URL of the absolute path on site.
     */
    private static String url(AccountSettings site, String path) throws SessionException {
        try {
            // Protocol 7 selects https and any other value http; a port of 0 or less passes -1,
            // leaving the port out so the scheme's default applies. toASCIIString percent-encodes
            // the path, so "/my file" becomes "/my%20file".
            return new URI(site.protocol == 7 ? "https" : "http", null, site.getHost(),
                site.port > 0 ? site.port : -1, path, null, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new SessionException(e.getMessage());
        }
    }

    /**
     * e as the exception to throw: a refusal of the server as a SessionException, after a
     * warning to the status listener.
     */
    private IOException refused(IOException e) throws SessionException {
        // Each failure is logged first. Sardine reports HTTP error statuses as SardineException,
        // which becomes a SessionException; other IOExceptions such as timeouts are returned, and
        // callers throw them as they are.
        logWarning(e.getMessage());
        if (e instanceof SardineException) {
            throw new SessionException(e.getMessage());
        }
        return e;
    }

    /**
     * Sardine with LOCK requests of any timeout, scope and owner.
     */
    private static class Dav extends SardineImpl {
        Dav(HttpClientBuilder builder) {
            // No credentials are given here; connect sets them afterwards through setCredentials.
            super(builder, null, null);
        }

        String lock(HttpLock lock) throws IOException {
            // execute is SardineImpl's protected request method; LockResponseHandler reads the
            // lock token from the LOCK response, and that token is returned.
            return execute(lock, new LockResponseHandler());
        }
    }

    /**
     * HTTPS sockets through the program's keystores, checked against the host name.
     */
    private static class KeystoreSockets implements LayeredConnectionSocketFactory {
        private final KeystoreSet keystores;

        KeystoreSockets(KeystoreSet keystores) {
            this.keystores = keystores;
        }

        public Socket createSocket(HttpContext context) {
            // A plain unconnected socket; TLS is layered on only after connectSocket has connected
            // it.
            return new Socket();
        }

        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remote,
            InetSocketAddress local, HttpContext context) throws IOException {
            if (local != null) {
                // A local address is bound only when HttpClient supplies one.
                socket.bind(local);
            }
            socket.connect(remote, connectTimeout);
            // Passing the host name rather than the resolved address makes the certificate check
            // below compare against the name the URL used.
            return createLayeredSocket(socket, host.getHostName(), remote.getPort(), context);
        }

        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
            throws IOException {
            SSLSocket ssl = (SSLSocket) keystores.createSocket(socket, target, port, true);
            SSLParameters params = ssl.getSSLParameters();
            // With the "HTTPS" endpoint identification algorithm the JSSE handshake rejects a
            // certificate whose names do not match target, not only one with a chain the keystores
            // do not trust.
            params.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(params);
            return ssl;
        }
    }
}
