/*
 * Keeps one JSch session and its SFTP channel; connect opens both, and only then do the other
 * operations work. Each operation reaches the channel through ensureConnected, which throws a
 * SessionException until a connection exists. Every JSch or SFTP failure passes through fail,
 * which logs a warning and rethrows only the message. Uploads and downloads wrap their streams in
 * the inherited startTransfer and endTransfer and read the inherited resuming flag, which is
 * cleared after each transfer. The config, timeout, logging and transfer monitor also come from
 * BaseFileSystem.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

/**
 * The file system of SFTP/SSH sites (protocol 5) on JSch: password login, the SFTP channel for
 * the file operations and an exec channel for raw commands. Host keys are accepted as offered
 * (the program keeps no known hosts). Content is transferred as it is in both transfer modes.
 */
public class SftpFileSystem extends BaseFileSystem {
    private Session session = null;
    private ChannelSftp sftp = null;

    public void connect() throws IOException, SessionException {
        if (isConnected()) {
            throw new SessionException("Already connected.");
        }
        // A port of 0 or below means the SSH default, so a config port of 0 connects to 22.
        int port = config.port > 0 ? config.port : 22;
        logStatus("Connecting to " + config.getHost() + ":" + port, true);
        try {
            session = new JSch().getSession(config.getUser(), config.getHost(), port);
            // A null password is sent as an empty one rather than passed to JSch.
            session.setPassword(config.password == null ? "" : config.password);
            session.setConfig("StrictHostKeyChecking", "no");
            session.setTimeout(timeout);
            session.connect(timeout);
            ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect(timeout);
            // sftp is set only after the channel connects, so isConnected stays false if any
            // earlier step throws.
            sftp = channel;
            logStatus("Succeeded", false);
        } catch (JSchException e) {
            // A failed attempt drops the half-opened session, so the next connect starts fresh and
            // does not hit "Already connected."
            if (session != null) {
                session.disconnect();
                session = null;
            }
            throw fail(e);
        }
    }

    public boolean isConnected() {
        // Connected means an open SFTP channel; a session without a channel does not count.
        return sftp != null && sftp.isConnected();
    }

    public void disconnect() throws IOException, SessionException {
        ensureConnected();
        // Clearing sftp first makes isConnected false before the session, and with it the channel,
        // goes down.
        sftp = null;
        session.disconnect();
        session = null;
    }

    public String getCurrentPath() throws IOException, SessionException {
        try {
            return ensureConnected().pwd();
        } catch (SftpException e) {
            throw fail(e);
        }
    }

    public void chdir(String path) throws IOException, SessionException {
        try {
            logStatus("cd " + path, true);
            ensureConnected().cd(path);
        } catch (SftpException e) {
            throw fail(e);
        }
    }

    /**
     * The entries of directory path without "." and ".."; their paths are absolute when path is.
     */
    public FileEntry[] listEntries(String path) throws IOException, SessionException {
        // Child paths join with exactly one slash: "/home" and "a.txt" give "/home/a.txt", and "/"
        // gives "/a.txt".
        String dir = path.endsWith("/") ? path : path + "/";
        List<FileEntry> entries = new ArrayList<FileEntry>();
        for (ChannelSftp.LsEntry e : list(path)) {
            SftpATTRS a = e.getAttrs();
            // Directories get 2 and everything else 1; the SFTP time is in seconds, and the 1000L
            // makes the millisecond product a long so it cannot overflow an int.
            entries.add(FileEntry.create(5, (short) (a.isDir() ? 2 : 1), e.getFilename(), dir + e.getFilename(),
                a.getSize(), new Date(a.getMTime() * 1000L)));
        }
        return entries.toArray(new FileEntry[entries.size()]);
    }

    /**
     * The ls -l lines of path (null: the current directory).
     */
    public String getRawListing(String path) throws IOException, SessionException {
        StringBuilder text = new StringBuilder();
        // A null path lists the current directory as ".".
        for (ChannelSftp.LsEntry e : list(path == null ? "." : path)) {
            text.append(e.getLongname()).append(System.lineSeparator());
        }
        return text.toString();
    }

    private List<ChannelSftp.LsEntry> list(String path) throws SessionException {
        List<ChannelSftp.LsEntry> entries = new ArrayList<ChannelSftp.LsEntry>();
        try {
            logStatus("ls " + path, true);
            for (ChannelSftp.LsEntry e : ensureConnected().ls(path)) {
                // Both listings share this filter, so neither ever shows "." or "..".
                if (!e.getFilename().equals(".") && !e.getFilename().equals("..")) {
                    entries.add(e);
                }
            }
        } catch (SftpException e) {
            throw fail(e);
        }
        return entries;
    }

    public long getFileSize(String path) throws IOException, SessionException {
        return stat(path).getSize();
    }

    /**
     * Runs command through an exec channel and returns its output (error output included); an
     * exit status other than 0 throws with that output.
     */
    public String sendCommand(String command) throws IOException, SessionException {
        // The check comes first because the exec channel is opened on the session directly, not
        // through the SFTP channel.
        ensureConnected();
        ChannelExec exec = null;
        try {
            logStatus(command, true);
            exec = (ChannelExec) session.openChannel("exec");
            exec.setCommand(command);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Error output goes into the same buffer as standard output; true leaves the buffer
            // open when the channel closes.
            exec.setErrStream(out, true);
            // The stream is taken before connect, as JSch requires, so no early output is lost.
            InputStream in = exec.getInputStream();
            exec.connect(timeout);
            // This reads until standard output ends, but the exit status is set only once the
            // channel closes, hence the wait below.
            in.transferTo(out);
            while (!exec.isClosed()) {
                Thread.sleep(10);
            }
            String reply = out.toString();
            // A failing command throws its trimmed output with the status, e.g. "no such file
            // (exit status 1)".
            if (exec.getExitStatus() != 0) {
                throw new SessionException(reply.trim() + " (exit status " + exec.getExitStatus() + ")");
            }
            logStatus(reply.trim(), false);
            return reply;
        } catch (JSchException | InterruptedException e) {
            throw fail(e);
        } finally {
            // The exec channel is closed on every path, while the session stays open for further
            // work.
            if (exec != null) {
                exec.disconnect();
            }
        }
    }

    /**
     * Uploads entry to path; append (or resume) continues the remote file where it ends.
     */
    public void uploadFile(QueueEntry entry, String path, boolean append) throws IOException, SessionException {
        ChannelSftp c = ensureConnected();
        // After resume() the upload appends; the finally block clears the flag, so it holds for
        // one transfer only.
        append |= resuming;
        try (InputStream in = startTransfer(entry.getInputStream())) {
            logStatus((append ? "resume " : "put ") + path, true);
            c.put(in, path, append ? ChannelSftp.RESUME : ChannelSftp.OVERWRITE);
            endTransfer();
        } catch (SftpException e) {
            transferFailed(e);
        } finally {
            resuming = false;
        }
    }

    /**
     * Downloads remotePath into the file destination; after resume() the file is continued.
     */
    public void downloadFile(String destination, String remotePath) throws IOException, SessionException {
        ChannelSftp c = ensureConnected();
        File file = new File(destination);
        // When resuming with 4096 bytes already on disk, the read starts at remote offset 4096 and
        // the file opens in append mode; with offset 0 the file is overwritten.
        long offset = resuming ? file.length() : 0;
        try (OutputStream out = new FileOutputStream(file, offset > 0)) {
            logStatus("get " + remotePath, true);
            try (InputStream in = startTransfer(c.get(remotePath, null, offset))) {
                in.transferTo(out);
            }
            endTransfer();
        } catch (SftpException e) {
            transferFailed(e);
        } catch (IOException e) {
            // A stream failure that was not caused by a cancel is rethrown as it is; after a
            // cancel it becomes a CancelException.
            if (!transferMonitor.isCancelled()) {
                throw e;
            }
            transferFailed(e);
        } finally {
            resuming = false;
        }
    }

    /**
     * A cancel shows as a CancelException (JSch reports the failed read as an SftpException).
     */
    private void transferFailed(Exception e) throws SessionException {
        // The cancel check comes before any other handling, so a cancelled transfer never surfaces
        // as an ordinary failure.
        if (transferMonitor.isCancelled()) {
            logWarning("Transfer cancelled");
            throw new CancelException();
        }
        throw fail(e);
    }

    public void deleteObject(String path) throws IOException, SessionException {
        try {
            logStatus("rm " + path, true);
            ensureConnected().rm(path);
        } catch (SftpException e) {
            throw fail(e);
        }
    }

    public void renameObject(String path, String newName) throws IOException, SessionException {
        try {
            logStatus("rename " + path + " " + newName, true);
            ensureConnected().rename(path, newName);
        } catch (SftpException e) {
            throw fail(e);
        }
    }

    public void createDirectory(String path, String options) throws IOException, SessionException {
        try {
            logStatus("mkdir " + path, true);
            ensureConnected().mkdir(path);
        } catch (SftpException e) {
            throw fail(e);
        }
    }

    public void removeDirectory(String path) throws IOException, SessionException {
        try {
            logStatus("rmdir " + path, true);
            ensureConnected().rmdir(path);
        } catch (SftpException e) {
            throw fail(e);
        }
    }

    /**
     * chmod: owner, group (authenticated users) and others (all users) read and write; the
     * other mode bits (execute, setuid ...) are kept.
     */
    public void setPermissions(String path, Permissions permissions) throws IOException, SessionException {
        boolean[][] rights = {permissions.ownerPermissions, permissions.authenticatedPermissions,
            permissions.allUsersPermissions};
        // The mask keeps the bits above read and write, such as execute, setuid and sticky: 0755
        // becomes 0111.
        int mode = stat(path).getPermissions() & 07777 & ~0666;
        for (int i = 0; i < 3; i++) {
            // Row i is shifted by 6, 3 and then 0 bits, with read worth 4 and write worth 2. Owner
            // read and write, group read and others nothing turn 0111 into 0751.
            mode |= ((rights[i][0] ? 4 : 0) + (rights[i][1] ? 2 : 0)) << (3 * (2 - i));
        }
        try {
            logStatus("chmod " + Integer.toOctalString(mode) + " " + path, true);
            // The channel is used directly because stat above has already checked the connection.
            sftp.chmod(mode, path);
        } catch (SftpException e) {
            throw fail(e);
        }
    }

    public Permissions getPermissions(String path) throws IOException, SessionException {
        int mode = stat(path).getPermissions();
        boolean[][] grid = new boolean[3][2];
        for (int i = 0; i < 3; i++) {
            // The read masks are 0400, 040 and 04 and the write masks 0200, 020 and 02, so 0644
            // reads as owner read and write, and group and others read only.
            grid[i][0] = (mode & (0400 >> (3 * i))) != 0;
            grid[i][1] = (mode & (0200 >> (3 * i))) != 0;
        }
        return new Permissions(grid);
    }

    private SftpATTRS stat(String path) throws SessionException {
        try {
            return ensureConnected().stat(path);
        } catch (SftpException e) {
            throw fail(e);
        }
    }

    private ChannelSftp ensureConnected() throws SessionException {
        if (!isConnected()) {
            throw new SessionException("The requested action cannot be performed until after a connection has been established.");
        }
        return sftp;
    }

    /**
     * e as the SessionException to throw, after a warning to the status listener.
     */
    private SessionException fail(Exception e) {
        logWarning(e.getMessage());
        // Only the message is kept; the original exception is not attached as the cause.
        return new SessionException(e.getMessage());
    }
}
