package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

import resources.bundle.StringUtil;

/**
 * A job of the transfer queue: file, the pane it came from and its mode (0 copy file into target,
 * 2 delete file, 4 change file's permissions; a CommandParams job sends its cmd in directory
 * file). It is also the base of the jobs' parameter sets: describe writes them as comma-separated
 * key=value pairs, a value in double quotes with inner quotes doubled, and parse reads such a line
 * back into the Hashtable init takes. A queue file holds one such line per job.
 */
public class TransferJob {
    public static final int DELETE = 2, PROPERTIES = 4;
    public static final int WAITING = 0, RUNNING = 1, DONE = 2, FAILED = 3;

    public QueueEntry file = null;
    public RemotePane pane = null;
    public int mode = 0;
    /** The directory a copy goes into. */
    public QueueEntry target = null;
    /** The new rights of a change of properties, and whether it goes into folders. */
    public Permissions permissions = null;
    public boolean recurse = false;
    /** WAITING, RUNNING, DONE or FAILED, with the error of a failed run and the current task. */
    public volatile int status = WAITING;
    public volatile String error = null;
    public volatile TransferTask task = null;

    /**
     * Takes the parameters this job knows: mode, file and target (a local path, a URL, or a remote
     * path with site and target_site, dir=1 for a remote folder), perm and recurse.
     */
    public void init(Hashtable params) {
        if (params.containsKey("mode")) {
            mode = Integer.parseInt(((String) params.get("mode")).trim());
        }
        file = entry((String) params.get("file"), (String) params.get("site"), params.containsKey("dir"));
        target = entry((String) params.get("target"), (String) params.get("target_site"), true);
        String perm = (String) params.get("perm");
        if (perm != null) {
            String[] rows = perm.split("/");
            boolean[][] grid = new boolean[rows.length][];
            for (int i = 0; i < rows.length; i++) {
                grid[i] = new boolean[rows[i].length()];
                for (int j = 0; j < grid[i].length; j++) {
                    grid[i][j] = rows[i].charAt(j) == '1';
                }
            }
            permissions = new Permissions(grid);
        }
        recurse = params.containsKey("recurse");
    }

    /**
     * The parameters of this job; a default mode (0) is left out.
     */
    public String describe() {
        StringBuilder b = new StringBuilder(mode != 0 ? "mode=" + mode : "");
        add(b, "file", file, "site");
        if (file instanceof RemoteEntry && file.isDirectory()) {
            add(b, "dir", "1");
        }
        add(b, "target", target, "target_site");
        if (permissions != null) {
            boolean[][] grid = {permissions.ownerPermissions, permissions.authenticatedPermissions,
                permissions.allUsersPermissions};
            StringBuilder perm = new StringBuilder();
            for (int i = 0; i < grid.length; i++) {
                perm.append(i > 0 ? "/" : "");
                for (boolean right : grid[i]) {
                    perm.append(right ? '1' : '0');
                }
            }
            add(b, "perm", perm.toString());
        }
        if (recurse) {
            add(b, "recurse", "1");
        }
        return b.toString();
    }

    private static void add(StringBuilder b, String key, QueueEntry entry, String siteKey) {
        if (entry != null) {
            add(b, key, entry.getPath());
            if (entry.getSite() != null) {
                add(b, siteKey, entry.getSite().getName());
            }
        }
    }

    private static void add(StringBuilder b, String key, String value) {
        b.append(b.length() > 0 ? "," : "").append(key).append("=\"").append(value.replace("\"", "\"\""))
            .append('"');
    }

    private static QueueEntry entry(String path, String siteName, boolean dir) {
        if (path == null) {
            return null;
        }
        if (siteName == null) {
            return path.contains("://") ? new UrlEntry(path) : QueueEntry.fromFile(new java.io.File(path));
        }
        RemoteEntry remote = RemoteEntry.forSite(site(siteName), path);
        remote.setType((short) (dir ? 2 : 1));
        return remote;
    }

    /**
     * The saved site of that name; a site not saved (yet) in this run stands by its name (no host),
     * and run looks it up again.
     */
    private static AccountSettings site(String name) {
        for (AccountSettings saved : AccountSettings.getSites().toArray(new AccountSettings[0])) {
            if (name.equals(saved.getName())) {
                return saved;
            }
        }
        AccountSettings site = new AccountSettings();
        site.name = name;
        return site;
    }

    /**
     * The pairs of a line describe wrote: key=value or key="value" with "" for a quote inside.
     */
    public static Hashtable parse(String line) {
        Hashtable params = new Hashtable();
        int i = 0;
        while (i < line.length()) {
            int eq = line.indexOf('=', i);
            if (eq < 0) {
                throw new IllegalArgumentException(StringUtil.tran("Bad queue line") + ": " + line);
            }
            String key = line.substring(i, eq).trim();
            StringBuilder value = new StringBuilder();
            i = eq + 1;
            if (i < line.length() && line.charAt(i) == '"') {
                for (i++; ; i++) {
                    if (i >= line.length()) {
                        throw new IllegalArgumentException(StringUtil.tran("Bad queue line") + ": " + line);
                    }
                    if (line.charAt(i) == '"' && !line.startsWith("\"\"", i)) {
                        break;
                    }
                    i += line.startsWith("\"\"", i) ? 1 : 0;
                    value.append(line.charAt(i));
                }
                i = line.indexOf(',', i) < 0 ? line.length() : line.indexOf(',', i) + 1;
            } else {
                int end = line.indexOf(',', i) < 0 ? line.length() : line.indexOf(',', i);
                value.append(line, i, end);
                i = end + 1;
            }
            params.put(key, value.toString());
        }
        return params;
    }

    /** The job a saved line describes; a line without a file throws IllegalArgumentException. */
    public static TransferJob fromLine(String line) {
        Hashtable params = parse(line);
        TransferJob job = params.containsKey("cmd") ? new CommandParams() : new PlainParams();
        job.init(params);
        if (job.file == null) {
            throw new IllegalArgumentException(StringUtil.tran("Bad queue line") + ": " + line);
        }
        return job;
    }

    /**
     * Does the job, its progress and cancel going through task. A job with a remote entry runs on
     * the session of sink (a worker's log) for that entry's site, logged in if it is not yet;
     * that session is returned (null for none) and stays connected for the sink's next job.
     */
    public SiteSession run(TransferTask task, MessageSink sink) throws Exception {
        RemoteEntry remote = file instanceof RemoteEntry ? (RemoteEntry) file
            : target instanceof RemoteEntry ? (RemoteEntry) target : null;
        SiteSession session = null;
        if (remote != null) {
            if (remote.site.getHost() == null) {
                remote.site = site(remote.site.getName());
            }
            session = SiteSession.getSession(remote, sink);
            if (!session.connected) {
                session.login();
            }
            remote.session = session;
        }
        file.monitor = task;
        if (this instanceof CommandParams) {
            if (session == null) {
                throw new IOException(StringUtil.tran("Commands need a remote folder"));
            }
            session.setDirectory(file.getPath());
            session.sendRaw(((CommandParams) this).cmd);
        } else if (mode == DELETE) {
            if (!file.delete()) {
                throw new IOException(StringUtil.tran("Cannot delete") + " " + file.getPath());
            }
        } else if (mode == PROPERTIES) {
            if (!file.changePermissions(permissions, recurse)) {
                throw new IOException(StringUtil.tran("Cannot change the properties of") + " " + file.getPath());
            }
        } else {
            file.transfer(new TransferTarget(target), 0, task);
        }
        return session;
    }

    /**
     * What the queue panel shows as the job's action.
     */
    public String getAction() {
        return this instanceof CommandParams ? StringUtil.tran("Command") + " " + ((CommandParams) this).cmd
            : mode == DELETE ? StringUtil.tran("Delete") : mode == PROPERTIES ? StringUtil.tran("Change Properties")
            : StringUtil.tran("Transfer");
    }

    /**
     * A file on the web that a batch download fetches.
     */
    static class UrlEntry extends QueueEntry {
        private final String url;

        UrlEntry(String url) {
            super(null);
            this.url = url;
        }

        public String getName() {
            String name = url.replaceAll("[?#].*", "");
            return name.substring(name.lastIndexOf('/') + 1).isEmpty() ? "index.html"
                : name.substring(name.lastIndexOf('/') + 1);
        }

        public String getPath() {
            return url;
        }

        public boolean isDirectory() {
            return false;
        }

        public long getSize() {
            return -1;
        }

        /**
         * The content; a failure's message is the server's answer (as "404 Not Found") or the
         * cause, without the URL, which the queue shows before it.
         */
        public InputStream getInputStream() throws FileNotFoundException {
            try {
                URLConnection connection = new URL(url).openConnection();
                HttpURLConnection http = connection instanceof HttpURLConnection
                    ? (HttpURLConnection) connection : null;
                if (http != null && http.getResponseCode() >= 400) {
                    String answer = http.getResponseMessage();
                    throw new IOException(http.getResponseCode() + (answer == null ? "" : " " + answer));
                }
                return connection.getInputStream();
            } catch (IOException e) {
                throw (FileNotFoundException) new FileNotFoundException(e.getMessage()).initCause(e);
            }
        }
    }
}
