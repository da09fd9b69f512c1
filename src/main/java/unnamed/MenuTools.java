/*
 * Gathers the static handlers the main menu calls: bookmark sharing, import, export and editing,
 * the master password and cipher dialogs, locking, the about box, the update check, the disk
 * report and folder synchronization. Most handlers show a Swing dialog on the calling thread, then
 * hand the work to run, which turns any exception into an error message through the notifier. The
 * update check, disk report and synchronization compute on a separate thread through background
 * and come back to the event thread to show the result. Both password dialogs reseal the site
 * passwords and save the settings only after a successful change.
 */
package unnamed;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import java.awt.GridLayout;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * The main menu's tools behind MainController: bookmarks, master password, launches, update
 * check, disk report and synchronize directories. A failure is shown to the user.
 */
public class MenuTools {
    /** Work that may fail; run shows its failure. */
    public interface Task {
        void run() throws Exception;
    }

    /** Work with a result, for background. */
    public interface Work<T> {
        T run() throws Exception;
    }

    static void error(String message) {
        AppState.getInstance().getNotifier(null).showError(message);
    }

    /**
     * Uses the message, or toString when there is none, so an exception without a message still
     * shows its class name.
     */
    static void error(Exception e) {
        error(e.getMessage() == null ? e.toString() : e.getMessage());
    }

    static void info(String message) {
        AppState.getInstance().getNotifier(null).showMessage(message);
    }

    /**
     * True only for Yes; No or closing the dialog gives false.
     */
    static boolean confirm(String message) {
        return JOptionPane.showConfirmDialog(AppState.getInstance().mainFrame, message, StringUtil.tran("Confirm"),
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** Runs work now, showing its failure. */
    public static void run(Task task) {
        try {
            // Every Exception is caught, but not an Error, so the caller carries on after a
            // failure.
            task.run();
        } catch (Exception e) {
            error(e);
        }
    }

    /** Runs work on its own thread and hands its result to done on the event thread. */
    static <T> void background(Work<T> work, Consumer<T> done) {
        // Starts a new thread on each call; done runs only when work returns normally, and a
        // failure goes to error instead, both through invokeLater so they run on the event thread.
        new Thread(() -> {
            try {
                T result = work.run();
                SwingUtilities.invokeLater(() -> done.accept(result));
            } catch (Exception e) {
                SwingUtilities.invokeLater(() -> error(e));
            }
        }, "Menu tool").start();
    }

    /** Runs javaws with args (a JNLP URL, or -viewer). */
    public static void javaws(String... args) {
        // Prepends javaws to the arguments: args {"-viewer"} gives the command javaws -viewer.
        String[] command = new String[args.length + 1];
        command[0] = "javaws";
        System.arraycopy(args, 0, command, 1, args.length);
        // The process is started and not waited for; a start failure, such as javaws not being on
        // the path, is shown by run.
        run(() -> new ProcessBuilder(command).inheritIO().start());
    }

    /** Opens a page of the website in the web browser. */
    public static void browse(String page) {
        // page is appended to websiteUrl as given, with no separator added.
        run(() -> DialogUtil.openUrl(AppState.websiteUrl + page));
    }

    // ---- bookmarks

    /** Writes (commit) or reads (retrieve) the bookmarks of the shared file the options name. */
    public static void shareBookmarks(boolean commit) {
        String shared = GlobalOptions.get(GlobalOptions.SHARED_BOOKMARKS);
        // An empty option stops before any confirmation is asked.
        if (shared.isEmpty()) {
            error(StringUtil.tran("Name the shared bookmarks file in the Global Options first."));
        } else if (confirm(StringUtil.tran(commit ? "Replace the shared bookmarks with yours?"
            : "Replace your bookmarks with the shared ones?") + "\n" + shared)) {
            // Commit only writes the shared file; retrieve reads it into the bookmarks and then
            // saves them, so a failed read skips the save.
            run(() -> {
                if (commit) {
                    Bookmarks.getInstance().write(new File(shared));
                } else {
                    Bookmarks.getInstance().read(new File(shared));
                    Bookmarks.getInstance().save();
                }
            });
        }
    }

    /** Imports (replacing the bookmarks) or exports a bookmarks file the user picks. */
    public static void transferBookmarks(boolean importing) {
        JFileChooser chooser = AppState.getInstance().getFileChooser();
        Component owner = AppState.getInstance().mainFrame;
        int answer = importing ? chooser.showOpenDialog(owner) : chooser.showSaveDialog(owner);
        // Cancel or a chooser error returns without touching the bookmarks.
        if (answer != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        run(() -> {
            Bookmarks bookmarks = Bookmarks.getInstance();
            if (importing) {
                bookmarks.read(file);
                bookmarks.save();
            } else {
                bookmarks.write(file);
            }
        });
    }

    /** Lets the user edit the bookmarks of the pane's side, one folder a line. */
    public static void editBookmarks(FilePane pane) {
        // The list is picked by the pane's side through remoteMode.
        List<String> paths = Bookmarks.getInstance().of(pane.remoteMode);
        JTextArea area = new JTextArea(String.join("\n", paths), 12, 40);
        if (JOptionPane.showConfirmDialog(AppState.getInstance().mainFrame, new JScrollPane(area),
            StringUtil.tran("Bookmarks"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            // The same list is cleared and refilled, with each line trimmed and blank lines
            // dropped, so the lines " /a ", "" and "/b" give [/a, /b]; save then writes it.
            paths.clear();
            for (String line : area.getText().split("\n")) {
                if (!line.trim().isEmpty()) {
                    paths.add(line.trim());
                }
            }
            run(Bookmarks.getInstance()::save);
        }
    }

    // ---- master password

    /** Asks for passwords, one field a label; null if cancelled. */
    static char[][] askPasswords(String title, String... labels) {
        // Two columns and any number of rows, so each label sits left of its field.
        JPanel panel = new JPanel(new GridLayout(0, 2, 6, 4));
        JPasswordField[] fields = new JPasswordField[labels.length];
        for (int i = 0; i < labels.length; i++) {
            panel.add(new JLabel(StringUtil.tran(labels[i])));
            panel.add(fields[i] = new JPasswordField(16));
        }
        // Cancel and closing the dialog both return null.
        if (JOptionPane.showConfirmDialog(AppState.getInstance().mainFrame, panel, title, JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return null;
        }
        // Values come back in label order and are read only after OK.
        char[][] values = new char[labels.length][];
        for (int i = 0; i < labels.length; i++) {
            values[i] = fields[i].getPassword();
        }
        return values;
    }

    /**
     * Sets (when none is set), changes or (clear) removes the master password, asking for the
     * current one first, and saves the settings. The new one is asked twice.
     */
    public static void changeMasterPassword(boolean clear) {
        MasterPassword master = MasterPassword.getInstance();
        // Clearing when no password is set stops with a notice.
        if (clear && !master.isSet()) {
            info(StringUtil.tran("No master password is set."));
            return;
        }
        String title = StringUtil.tran(clear ? "Clear Master Password" : master.isSet() ? "Change Master Password"
            : "Set Master Password");
        // The labels fix the answer layout: clear gives [current], change gives [current, new,
        // confirm], set gives [new, confirm].
        String[] labels = clear ? new String[] {"Master password"} : master.isSet()
            ? new String[] {"Master password", "New master password", "Confirm"}
            : new String[] {"New master password", "Confirm"};
        char[][] answer = askPasswords(title, labels);
        if (answer == null) {
            return;
        }
        int n = answer.length;
        // The last two answers are new and confirm; in a change n is 3, so answer[2] must be
        // non-empty and equal answer[1]. Clearing skips this check.
        if (!clear && (answer[n - 1].length == 0 || !Arrays.equals(answer[n - 1], answer[n - 2]))) {
            error(StringUtil.tran("The new passwords are empty or differ."));
            return;
        }
        run(() -> {
            AccountSettings.getSites();
            // answer[0] is the current password when changing or clearing, but the new one when
            // setting; clearing passes null as the new password, and the cipher stays as it is.
            if (!master.change(answer[0], clear ? null : answer[n - 1], master.getCipher())) {
                error(StringUtil.tran("Wrong master password."));
            } else {
                // The site passwords are resealed and the settings saved only after change
                // succeeds.
                AccountSettings.resealPasswords();
                AppState.saveSettings();
                info(StringUtil.tran(clear ? "The master password is cleared." : "The master password is set."));
            }
        });
    }

    /** Chooses the cipher that seals the site passwords (asking for the master password if set). */
    public static void cipherSettings() {
        MasterPassword master = MasterPassword.getInstance();
        JComboBox<String> cipher = new JComboBox<>(MasterPassword.CIPHERS);
        cipher.setSelectedItem(master.getCipher());
        JPasswordField password = new JPasswordField(16);
        JPanel panel = new JPanel(new GridLayout(0, 2, 6, 4));
        panel.add(new JLabel(StringUtil.tran("Cipher")));
        panel.add(cipher);
        // The password row is added only when a master password is set; otherwise its field stays
        // empty but is still read below.
        if (master.isSet()) {
            panel.add(new JLabel(StringUtil.tran("Master password")));
            panel.add(password);
        }
        if (JOptionPane.showConfirmDialog(AppState.getInstance().mainFrame, panel, StringUtil.tran("Cipher Settings"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        run(() -> {
            char[] pw = password.getPassword();
            AccountSettings.getSites();
            // With a password set, the same password is passed as both current and new, so only
            // the cipher changes; without one, null is passed as the new password.
            if (!master.change(pw, master.isSet() ? pw : null, (String) cipher.getSelectedItem())) {
                error(StringUtil.tran("Wrong master password."));
            } else {
                AccountSettings.resealPasswords();
                AppState.saveSettings();
            }
        });
    }

    /**
     * Locks: the window content is hidden and the master password asked until it is given;
     * cancel ends the program.
     */
    public static void lock() {
        MasterPassword master = MasterPassword.getInstance();
        if (!master.isSet()) {
            info(StringUtil.tran("Set a master password first."));
            return;
        }
        // The master password is locked before the window content is hidden.
        master.lock();
        MainController controller = AppState.getInstance().controller;
        controller.mainPanel.setVisible(false);
        // Repeats until the right password is given; each wrong one shows an error and asks again.
        while (true) {
            char[][] answer = askPasswords(StringUtil.tran("Locked"), "Master password");
            // Cancel ends the program through exitApp and leaves the content hidden.
            if (answer == null) {
                controller.exitApp();
                return;
            }
            if (master.unlock(answer[0])) {
                break;
            }
            error(StringUtil.tran("Wrong master password."));
        }
        controller.mainPanel.setVisible(true);
    }

    // ---- help

    public static void about() {
        AppState app = AppState.getInstance();
        JOptionPane.showMessageDialog(app.mainFrame, app.appName + " " + ImageLoader.PRODUCE_VERSION + " ("
            + StringUtil.tran(app.proEdition ? "Pro edition" : "Free edition") + ")\nJava "
            + System.getProperty("java.version") + "\n" + AppState.websiteUrl, StringUtil.tran("About"),
            JOptionPane.INFORMATION_MESSAGE);
    }

    /** -1, 0 or 1 as dotted version a is older, the same or newer than b. */
    static int compareVersions(String a, String b) {
        // Splits on runs of non-digits and compares the parts as numbers, a missing or empty part
        // counting as 0: "1.10" against "1.9" compares 10 with 9 and gives 1, and "2.0" against
        // "2" gives 0.
        String[] x = a.trim().split("\\D+"), y = b.trim().split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0,
                i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Reads the newest version (the first line at the update URL that is not a # comment) and says
     * how this one stands.
     */
    public static void checkForUpdate() {
        // The current version is read on the calling thread before the background work starts.
        String current = ImageLoader.PRODUCE_VERSION;
        background(() -> {
            URLConnection connection = new java.net.URL(GlobalOptions.get(GlobalOptions.UPDATE_URL)).openConnection();
            // Connecting and reading each time out after 15 seconds, and the failure reaches the
            // user through the error path of background.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (BufferedReader in = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line = in.readLine();
                // Lines beginning with # are skipped. The first other line, once trimmed, must be
                // dotted digits such as 2.4.1; end of input or anything else becomes an
                // IOException that is shown as an error.
                while (line != null && line.startsWith("#")) {
                    line = in.readLine();
                }
                if (line == null || !line.trim().matches("\\d+(\\.\\d+)*")) {
                    throw new java.io.IOException(StringUtil.tran("No version number at") + " " + connection.getURL());
                }
                return line.trim();
            }
        }, newest -> {
            // An equal or older published version counts as up to date; a newer one asks before
            // opening the website.
            if (compareVersions(newest, current) <= 0) {
                info(StringUtil.tran("You have the newest version") + " (" + current + ").");
            } else if (confirm(StringUtil.tran("A newer version is available") + ": " + newest + " (" + current + ").\n"
                + StringUtil.tran("Open the website?"))) {
                browse("");
            }
        });
    }

    // ---- folder tools

    public static void diskReport() {
        FilePane pane = AppState.getInstance().getActivePane();
        // Needs an active pane with an open folder.
        if (pane == null || pane.currentDir == null) {
            error(StringUtil.tran("No folder is open."));
            return;
        }
        // The folder is captured now, so browsing during the report does not change what is
        // measured.
        QueueEntry dir = pane.currentDir;
        background(() -> FolderTools.diskReport(dir), rows -> {
            Object[][] shown = new Object[rows.length][];
            for (int i = 0; i < rows.length; i++) {
                // Each row from FolderTools.diskReport is read as a name at [0] and a Long byte
                // count at [1], and the count is shown formatted.
                shown[i] = new Object[] {rows[i][0], DialogUtil.formatSize((Long) rows[i][1])};
            }
            JTable table = new JTable(shown, new Object[] {StringUtil.tran("Name"), StringUtil.tran("Size")});
            JOptionPane.showMessageDialog(AppState.getInstance().mainFrame, new JScrollPane(table),
                StringUtil.tran("Disk Report"), JOptionPane.PLAIN_MESSAGE);
        });
    }

    /**
     * Compares the local pane's folder with the remote pane's, one way the user picks, and queues
     * the copies of what differs.
     */
    public static void synchronize() {
        AppState app = AppState.getInstance();
        // Uses the remote pane from AppState if there is one, or else the remote panel's pane cast
        // to RemotePane.
        RemotePane remote = AppState.getRemotePane() != null ? AppState.getRemotePane()
            : (RemotePane) app.remotePanel.pane;
        QueueEntry local = app.localPanel.pane.currentDir;
        if (!remote.isConnected() || remote.currentDir == null || local == null) {
            error(StringUtil.tran("Open a local folder and connect the remote pane first."));
            return;
        }
        Object[] choices = {StringUtil.tran("Upload"), StringUtil.tran("Download"), StringUtil.tran("Cancel")};
        int choice = JOptionPane.showOptionDialog(app.mainFrame, StringUtil.tran("Copy what differs between") + "\n"
            + local.getPath() + "\n" + remote.currentDir.getPath(), StringUtil.tran("Synchronize_Directories"),
            JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
        // Only Upload (0) or Download (1) go on; Cancel (2) and closing the dialog (-1) return.
        if (choice != 0 && choice != 1) {
            return;
        }
        // Upload copies local to remote and Download copies remote to local.
        QueueEntry source = choice == 0 ? local : remote.currentDir, target = choice == 0 ? remote.currentDir : local;
        // The differences are found on a separate thread with the remote pane passed along; an
        // empty result only reports that nothing differs.
        background(() -> FolderTools.differences(source, target, remote), jobs -> {
            if (jobs.isEmpty()) {
                info(StringUtil.tran("Nothing differs."));
            } else if (confirm(StringUtil.tran("Queue the copies?") + " " + jobs.size())) {
                // Jobs are queued only after the user confirms their count.
                app.transferManager.queue.addAll(jobs.toArray(new TransferJob[0]));
            }
        });
    }
}
