package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J27, J28, J34: bookmarks, the master password and synchronize directories. */
class MenuToolsTest {
    @TempDir
    Path home;
    /** Messages of the option panes the test answered. */
    final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    @BeforeEach
    void freshState() {
        AppPaths.folder = home.toFile();
        FormatterProvider.init();
        AppState.init();
    }

    /** Answers the next dialogs in turn, one action each, from another thread. */
    @SafeVarargs
    final Thread answer(Consumer<JDialog>... actions) {
        Set<Window> done = Collections.newSetFromMap(new IdentityHashMap<>());
        Thread t = new Thread(() -> {
            for (Consumer<JDialog> action : actions) {
                JDialog dialog = null;
                for (int i = 0; i < 300 && dialog == null; i++) {
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing() && done.add(w))
                            dialog = (JDialog) w;
                    sleep(50);
                }
                JDialog d = dialog;
                assertNotNull(d, "no dialog");
                try {
                    SwingUtilities.invokeAndWait(() -> action.accept(d));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        t.start();
        return t;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static <T> List<T> all(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                all((Container) child, type, found);
        }
        return found;
    }

    /** Types the passwords into the pane's fields and presses OK; records a message dialog's text. */
    Consumer<JDialog> ok(String... passwords) {
        return d -> {
            JOptionPane pane = all(d, JOptionPane.class, new ArrayList<>()).get(0);
            List<JPasswordField> fields = all(d, JPasswordField.class, new ArrayList<>());
            for (int i = 0; i < passwords.length; i++)
                fields.get(i).setText(passwords[i]);
            if (pane.getMessage() instanceof String)
                messages.add((String) pane.getMessage());
            pane.setValue(JOptionPane.OK_OPTION);
        };
    }

    static Consumer<JDialog> choose(File file) {
        return d -> {
            JFileChooser chooser = all(d, JFileChooser.class, new ArrayList<>()).get(0);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }

    @Test
    void bookmarksExportImportAndBadFile() throws Exception {
        Bookmarks bookmarks = Bookmarks.getInstance();
        bookmarks.local.clear();
        bookmarks.remote.clear();
        bookmarks.local.add("/tmp/a b");
        bookmarks.remote.add("/pub");
        File exported = home.resolve("exported.txt").toFile();
        Thread t = answer(choose(exported));
        MainController.exportBookmarks();
        t.join();
        assertEquals(Arrays.asList("local\t/tmp/a b", "remote\t/pub"), Files.readAllLines(exported.toPath()));

        bookmarks.local.clear();
        t = answer(choose(exported));
        MainController.importBookmarks();
        t.join();
        assertEquals(Arrays.asList("/tmp/a b"), bookmarks.local);
        assertTrue(new File(home.toFile(), "bookmarks.txt").isFile());

        File bad = home.resolve("bad.txt").toFile();
        Files.write(bad.toPath(), Arrays.asList("# mine", "local\t/x", "ftp\t/y"));
        t = answer(choose(bad), ok());
        MainController.importBookmarks();
        t.join();
        assertTrue(messages.get(0).contains("bad.txt:3:"), messages.get(0));
        assertEquals(Arrays.asList("/tmp/a b"), bookmarks.local);
    }

    @Test
    void masterPasswordRefusesAWrongOne() throws Exception {
        JFrame frame = new JFrame();
        MainController controller = new MainController(frame, frame.getContentPane(), new ConnectionSettings());
        MasterPassword master = MasterPassword.getInstance();
        Thread t = answer(ok("secret", "secret"), ok());
        controller.setMasterPassword();
        t.join();
        assertTrue(master.isSet());
        String sealed = master.seal("site password");
        assertFalse(sealed.contains("site password"));

        t = answer(ok("wrong"), ok(), ok("secret"));
        MainController.lock();
        t.join();
        assertEquals("Wrong master password.", messages.get(1));
        assertTrue(master.isUnlocked() && controller.mainPanel.isVisible());
        assertEquals("site password", master.open(sealed));

        master.lock();
        assertThrows(Exception.class, () -> master.open(sealed));
        assertFalse(master.unlock("Secret".toCharArray()));
        assertFalse(master.change("wrong".toCharArray(), null, master.getCipher()));
        assertTrue(master.isSet());
        t = answer(ok("secret"), ok());
        MainController.clearMasterPassword();
        t.join();
        assertFalse(master.isSet());
        assertEquals("plain", master.seal("plain"));
        frame.dispose();
    }

    @Test
    void synchronizeQueuesWhatDiffers() throws Exception {
        Path src = Files.createDirectories(home.resolve("src")), dst = Files.createDirectories(home.resolve("dst"));
        for (Path dir : new Path[] {src, dst}) {
            Files.write(dir.resolve("same.txt"), "abc".getBytes());
            Files.createDirectories(dir.resolve("sub"));
        }
        Files.write(src.resolve("changed.txt"), "abc".getBytes());
        Files.write(dst.resolve("changed.txt"), "abcde".getBytes());
        Files.write(src.resolve("only.txt"), "x".getBytes());
        Files.write(dst.resolve("theirs.txt"), "x".getBytes());
        Files.write(src.resolve("sub/new.txt"), "x".getBytes());
        Files.createDirectories(src.resolve("newdir/deep"));
        Files.write(src.resolve("kind"), "x".getBytes());
        Files.createDirectories(dst.resolve("kind"));
        Files.write(src.resolve("skip.tmp"), "x".getBytes());
        AppState.getInstance().prefs.setProperty(GlobalOptions.FILTERS, "*.bak\n*.tmp");

        List<String> found = new ArrayList<>();
        for (TransferJob job : FolderTools.differences(QueueEntry.fromFile(src.toFile()), QueueEntry.fromFile(dst.toFile()), null))
            found.add(src.relativize(job.file.getFile().toPath()) + " -> " + dst.relativize(job.target.getFile().toPath()));
        Collections.sort(found);
        assertEquals(Arrays.asList("changed.txt -> ", "kind -> ", "newdir -> ", "only.txt -> ", "sub/new.txt -> sub"), found);
    }
}
