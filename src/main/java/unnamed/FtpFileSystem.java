/*
 * Maps each file-system operation onto commands of a commons-net FTPClient, whose instance lives
 * in the ftp field from connect() until disconnect(), a failed connect or a cancelled transfer.
 * Every operation first passes ensureConnected(), and check() turns a failed reply into a
 * SessionException that carries the server's last reply text. Transfers read the inherited
 * resuming, transferMode and transferMonitor state; a resume() applies to the next transfer only,
 * since each transfer clears the flag when it ends. The command and reply callbacks at the end
 * feed the status log during connect and later operations alike.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Calendar;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPHTTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * The file system of FTP and FTPS sites (protocols 1 FTP, 2 FTPS/Implicit, 3 FTPS/SSL, 4 FTPS/TLS)
 * on commons-net. Server certificates are checked against the Java trust store. The commands and
 * replies go to the status listener (passwords masked).
 */
public class FtpFileSystem extends BaseFileSystem implements ProtocolCommandListener {
    /**
     * Null whenever no usable connection exists; isConnected() and ensureConnected() test it, and
     * check() reads the reply text from it.
     */
    private FTPClient ftp = null;

    /**
     * Connects, secures the channels of FTPS, logs in (with the account, if any) and enters the
     * site's passive or active mode.
     */
    public void connect() throws IOException, SessionException {
        if (isConnected()) {
            throw new SessionException("Already connected.");
        }
        // Without a proxy host the proxy type is ignored, so a type set alone changes nothing.
        String proxyType = config.proxyHost == null ? null : config.proxyType;
        FTPClient c;
        switch (config.protocol) {
            case 1:
                // Only plain FTP can go through an HTTP proxy; the FTPS cases below do not apply
                // that type.
                c = "HTTP".equals(proxyType)
                    ? new FTPHTTPClient(config.proxyHost, config.proxyPort, config.proxyUser, config.proxyPass)
                    : new FTPClient();
                break;
            case 2:
                // Implicit mode: TLS starts at once on connect, before any command.
                c = new FTPSClient("TLS", true);
                break;
            case 3:
                // Explicit mode that negotiates with AUTH SSL rather than the default AUTH TLS.
                c = new FTPSClient("SSL", false);
                ((FTPSClient) c).setAuthValue("SSL");
                break;
            case 4:
                c = new FTPSClient("TLS", false);
                break;
            default:
                throw new SessionException("Not an FTP protocol: " + config.protocol);
        }
        // A SOCKS proxy applies to any of the four protocols, e.g. a type of "SOCKS5" matches the
        // prefix.
        if (proxyType != null && proxyType.startsWith("SOCK")) {
            c.setProxy(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(config.proxyHost, config.proxyPort)));
        }
        // An FTP proxy is itself spoken to as an FTP server, which then opens the site for us.
        boolean viaFtpProxy = proxyType != null && proxyType.startsWith("FTP_");
        c.setConnectTimeout(timeout);
        c.setDefaultTimeout(timeout);
        c.setDataTimeout(java.time.Duration.ofMillis(timeout));
        c.addProtocolCommandListener(this);
        // Assigned before connecting so that check() can report the reply of a step that fails
        // during connect.
        ftp = c;
        try {
            // With no port set, implicit FTPS (protocol 2) uses port 990 and the other protocols
            // use 21.
            int port = config.port > 0 ? config.port : config.protocol == 2 ? FTPSClient.DEFAULT_FTPS_PORT : FTP.DEFAULT_PORT;
            logStatus("Connecting to " + config.getHost() + ":" + port, true);
            if (viaFtpProxy) {
                c.connect(config.proxyHost, config.proxyPort > 0 ? config.proxyPort : FTP.DEFAULT_PORT);
            } else {
                c.connect(config.getHost(), port);
            }
            check(FTPReply.isPositiveCompletion(c.getReplyCode()));
            // PBSZ 0 and PROT P make the data connections encrypted as well, not just the command
            // channel.
            if (c instanceof FTPSClient) {
                ((FTPSClient) c).execPBSZ(0);
                ((FTPSClient) c).execPROT("P");
            }
            if (viaFtpProxy) {
                // FTP_SITE logs in at the proxy and names the site with SITE; FTP_OPEN only
                // names it with OPEN.
                if (proxyType.equals("FTP_SITE")) {
                    check(c.login(config.proxyUser, config.proxyPass));
                }
                String host = config.getHost() + (config.port > 0 ? ":" + config.port : "");
                // substring(4) turns "FTP_SITE" into "SITE" and "FTP_OPEN" into "OPEN"; the
                // argument is the host, with ":port" only when a port is configured.
                check(FTPReply.isPositiveCompletion(c.sendCommand(proxyType.substring(4), host)));
            }
            // The anonymous flag or a missing user name logs in as "anonymous"; a null password is
            // sent as an empty one.
            String user = config.anonymous || config.getUser() == null ? "anonymous" : config.getUser();
            String pass = config.password == null ? "" : config.password;
            // The three-argument login also sends ACCT, so it is used only for a non-empty
            // account.
            boolean loggedIn = config.account == null || config.account.length() == 0 ? c.login(user, pass)
                : c.login(user, pass, config.account);
            if (!loggedIn) {
                throw new SessionException("Login failed: " + c.getReplyString().trim());
            }
            if (config.passive) {
                c.enterLocalPassiveMode();
            } else {
                c.enterLocalActiveMode();
            }
            // Binary is the starting type; each transfer sets its own type again through
            // setFileType.
            check(c.setFileType(FTP.BINARY_FILE_TYPE));
            logStatus("Succeeded", false);
        } catch (IOException | SessionException | RuntimeException e) {
            ftp = null;
            if (c.isConnected()) {
                c.disconnect();
            }
            throw e;
        }
    }

    public boolean isConnected() {
        return ftp != null && ftp.isConnected();
    }

    public void disconnect() throws IOException, SessionException {
        // ftp is cleared before logout so that a failing logout still leaves this object
        // disconnected, and finally still closes the socket.
        FTPClient c = ensureConnected();
        ftp = null;
        try {
            c.logout();
        } finally {
            c.disconnect();
        }
    }

    public String getCurrentPath() throws IOException, SessionException {
        String path = ensureConnected().printWorkingDirectory();
        // printWorkingDirectory yields null when the server does not give a working directory.
        check(path != null);
        return path;
    }

    public void chdir(String path) throws IOException, SessionException {
        check(ensureConnected().changeWorkingDirectory(path));
    }

    /**
     * The entries of directory path without "." and ".."; their paths are absolute when path is.
     */
    public FileEntry[] listEntries(String path) throws IOException, SessionException {
        FTPFile[] files = list(path);
        // E.g. "/pub" becomes "/pub/", so entry "a.txt" gets the path "/pub/a.txt"; a relative
        // "docs" gives "docs/a.txt".
        String dir = path.endsWith("/") ? path : path + "/";
        java.util.List<FileEntry> entries = new java.util.ArrayList<FileEntry>();
        for (FTPFile f : files) {
            if (f == null || f.getName().equals(".") || f.getName().equals("..")) {
                continue;
            }
            Calendar date = f.getTimestamp();
            // Type code 2 is given to directories and 1 to anything else; a listing line without a
            // timestamp gives a null date.
            entries.add(FileEntry.create(1, (short) (f.isDirectory() ? 2 : 1), f.getName(), dir + f.getName(),
                f.getSize(), date == null ? null : date.getTime()));
        }
        return entries.toArray(new FileEntry[entries.size()]);
    }

    /**
     * The LIST lines of path (null: the current directory).
     */
    public String getRawListing(String path) throws IOException, SessionException {
        StringBuilder text = new StringBuilder();
        for (FTPFile f : list(path)) {
            if (f != null) {
                text.append(f.getRawListing()).append(System.lineSeparator());
            }
        }
        return text.toString();
    }

    private FTPFile[] list(String path) throws IOException, SessionException {
        FTPClient c = ensureConnected();
        // listFiles does not throw on a refused LIST, so the reply code must be checked here.
        FTPFile[] files = c.listFiles(path);
        check(FTPReply.isPositiveCompletion(c.getReplyCode()));
        return files;
    }

    public long getFileSize(String path) throws IOException, SessionException {
        String size = ensureConnected().getSize(path);
        check(size != null);
        // The reply is trimmed before parsing; a non-numeric reply throws NumberFormatException.
        return Long.parseLong(size.trim());
    }

    /**
     * Sends the command line as it is; a reply of 400 or more throws.
     */
    public String sendCommand(String command) throws IOException, SessionException {
        FTPClient c = ensureConnected();
        // Replies from 100 to 399 are accepted, so intermediate replies count as success too.
        check(c.sendCommand(command) < 400);
        return c.getReplyString();
    }

    /**
     * Uploads entry to path; append (or resume) adds to the remote file.
     */
    public void uploadFile(QueueEntry entry, String path, boolean append) throws IOException, SessionException {
        FTPClient c = ensureConnected();
        // After resume() even a plain upload is sent as APPE, continuing the remote file.
        append |= resuming;
        try (InputStream in = startTransfer(entry.getInputStream())) {
            setFileType(c);
            logStatus((append ? "APPE " : "STOR ") + path + ", Transfer Mode:" + transferMode.getName(), true);
            boolean ok = append ? c.appendFile(path, in) : c.storeFile(path, in);
            endTransfer(ok);
        } catch (IOException e) {
            transferFailed(e);
        } finally {
            // The flag is cleared even when the transfer fails, so a resume never carries over to
            // a later transfer.
            resuming = false;
        }
    }

    /**
     * Downloads remotePath into the file destination; after resume() the file is continued.
     */
    public void downloadFile(String destination, String remotePath) throws IOException, SessionException {
        FTPClient c = ensureConnected();
        File file = new File(destination);
        // E.g. a 1000-byte partial file gives REST 1000 and is opened for appending; offset 0
        // truncates the file.
        long offset = resuming ? file.length() : 0;
        try (OutputStream out = new FileOutputStream(file, offset > 0)) {
            setFileType(c);
            logStatus("RETR " + remotePath + ", Transfer Mode:" + transferMode.getName(), true);
            c.setRestartOffset(offset);
            InputStream raw = c.retrieveFileStream(remotePath);
            // A null stream means the server refused RETR.
            check(raw != null);
            try (InputStream in = startTransfer(raw)) {
                in.transferTo(out);
            }
            // completePendingCommand reads the closing reply, so it must come after the data
            // stream above is closed.
            endTransfer(c.completePendingCommand());
        } catch (IOException e) {
            transferFailed(e);
        } finally {
            resuming = false;
        }
    }

    /**
     * TYPE of the transfer mode; it must precede the transfer command.
     */
    private void setFileType(FTPClient c) throws IOException, SessionException {
        check(c.setFileType(transferMode == TransferType.ASCII ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE));
    }

    private void endTransfer(boolean ok) throws SessionException {
        check(ok);
        endTransfer();
    }

    /**
     * A cancel shows as a CancelException; the connection is dropped then, since the server may
     * still be sending.
     */
    private void transferFailed(IOException e) throws IOException, SessionException {
        // After a cancel the connection is dropped, so later operations fail until connect() is
        // called again.
        if (transferMonitor.isCancelled()) {
            logWarning("Transfer cancelled");
            FTPClient c = ftp;
            ftp = null;
            if (c != null) {
                c.disconnect();
            }
            throw new CancelException();
        }
        throw e;
    }

    public void deleteObject(String path) throws IOException, SessionException {
        check(ensureConnected().deleteFile(path));
    }

    public void renameObject(String path, String newName) throws IOException, SessionException {
        check(ensureConnected().rename(path, newName));
    }

    public void createDirectory(String path, String options) throws IOException, SessionException {
        check(ensureConnected().makeDirectory(path));
    }

    public void removeDirectory(String path) throws IOException, SessionException {
        check(ensureConnected().removeDirectory(path));
    }

    /**
     * SITE CHMOD: owner, group (authenticated users) and others (all users) read and write; the
     * execute bits the listing shows are kept.
     */
    public void setPermissions(String path, Permissions permissions) throws IOException, SessionException {
        FTPFile f = find(path);
        // Rows are owner, group and others, matching FTPFile access indexes 0, 1 and 2; column 0
        // is read and column 1 is write.
        boolean[][] rights = {permissions.ownerPermissions, permissions.authenticatedPermissions,
            permissions.allUsersPermissions};
        StringBuilder mode = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            mode.append((rights[i][0] ? 4 : 0) + (rights[i][1] ? 2 : 0)
                + (f.hasPermission(i, FTPFile.EXECUTE_PERMISSION) ? 1 : 0));
        }
        check(ensureConnected().sendSiteCommand("CHMOD " + mode + " " + path));
    }

    public Permissions getPermissions(String path) throws IOException, SessionException {
        FTPFile f = find(path);
        // Same row layout as setPermissions; execute rights are not returned.
        boolean[][] grid = new boolean[3][2];
        for (int i = 0; i < 3; i++) {
            grid[i][0] = f.hasPermission(i, FTPFile.READ_PERMISSION);
            grid[i][1] = f.hasPermission(i, FTPFile.WRITE_PERMISSION);
        }
        return new Permissions(grid);
    }

    /**
     * The entry of path in its parent's listing.
     */
    private FTPFile find(String path) throws IOException, SessionException {
        int cut = path.lastIndexOf('/');
        // "/a/b" looks in "/a", "/b" in "/", and "b" in "." (the current directory); the name
        // compared is the part after the last slash.
        String parent = cut > 0 ? path.substring(0, cut) : cut == 0 ? "/" : ".";
        for (FTPFile f : list(parent)) {
            if (f != null && f.getName().equals(path.substring(cut + 1))) {
                return f;
            }
        }
        throw new SessionException("Not found: " + path);
    }

    private FTPClient ensureConnected() throws SessionException {
        if (!isConnected()) {
            throw new SessionException("The requested action cannot be performed until after a connection has been established.");
        }
        return ftp;
    }

    /**
     * Throws the server's last reply unless ok.
     */
    private void check(boolean ok) throws SessionException {
        if (!ok) {
            // With ftp already null, e.g. after a cancelled transfer, the message is empty.
            String reply = ftp == null ? "" : ftp.getReplyString();
            logWarning(reply.trim());
            throw new SessionException(reply.trim());
        }
    }

    public void protocolCommandSent(ProtocolCommandEvent event) {
        String line = event.getMessage().trim();
        // PASS is recognised regardless of case and masked; every other command is logged as sent.
        logStatus(line.regionMatches(true, 0, "PASS ", 0, 5) ? "PASS ********" : line, true);
    }

    public void protocolReplyReceived(ProtocolCommandEvent event) {
        logStatus(event.getMessage().trim(), false);
    }
}
