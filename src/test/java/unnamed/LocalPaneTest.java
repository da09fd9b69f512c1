/*
 * Drives a LocalPane against real files in a JUnit temporary folder, covering listing, sorting,
 * filtering, type-ahead, navigation, selection, rename, delete, checksums, new files, editing and
 * the raw listing. Each test first points the settings folder into that temp folder, then creates
 * files, then opens the pane and waits until the table lists the expected count. The pane fills
 * and changes its table on the Swing event thread, so every read goes through onEdt, and waitFor
 * polls until the expected state shows. Actions that open modal dialogs are usually posted with
 * invokeLater, which leaves the test thread free to answer them through the Dialogs helpers.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The local pane on real temp folders; dialogs are answered here. */
class LocalPaneTest {
    /**
     * JUnit injects a new folder for each test, so files and settings from one test never reach
     * the next.
     */
    @TempDir
    Path dir;
    /**
     * Set by open; names, select and the tests all read its table, so they must run after open.
     */
    LocalPane pane;

    /**
     * The settings folder is moved into the temp dir before both init calls, so GlobalSettings and
     * AppState load and save there and each test starts from default settings.
     */
    @BeforeEach
    void fresh() {
        AppPaths.folder = dir.resolve(".app").toFile();
        GlobalSettings.init();
        AppState.init();
    }

    /**
     * Creates or overwrites the file directly in the temp folder and returns its path.
     */
    Path file(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text);
    }

    /** A local pane on the temp folder, once it lists n entries. */
    void open(int n) throws Exception {
        pane = new LocalPane(new FileComparator());
        // The pane becomes the active pane before it loads, because actions built later with a
        // null argument are expected to act on it.
        AppState.getInstance().setActivePane(pane);
        pane.changeDirectory(QueueEntry.fromFile(dir.toFile()));
        // The listing arrives asynchronously, so the test waits for it; n does not count the
        // parent row.
        waitFor(() -> names().size() == n);
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        // Row 0 is the parent row, so names starts at row 1; a table of 7 rows gives 6 names, and
        // a null cell stays null in the list.
        for (int row = 1; row < pane.fileTable.getRowCount(); row++) {
            FileSource entry = (FileSource) pane.fileTable.getValueAt(row, 0);
            names.add(entry == null ? null : entry.getName());
        }
        return names;
    }

    void select(String... names) throws Exception {
        onEdt(() -> {
            pane.fileTable.clearSelection();
            for (String name : names) {
                // The index is shifted by one for the parent row; a name that is not listed gives
                // indexOf -1 and so selects row 0, the parent row.
                int row = names().indexOf(name) + 1;
                pane.fileTable.addRowSelectionInterval(row, row);
            }
            return true;
        });
    }

    static void key(Component c, int code) {
        // Listeners are called directly on the calling thread instead of going through the event
        // queue, and the key char is the code cast to char, so VK_B also gives the char 'B'.
        for (KeyListener l : c.getKeyListeners())
            l.keyReleased(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, code, (char) code));
    }

    static boolean onEdt(Supplier<Boolean> check) throws Exception {
        // The one-element array carries the result out of the lambda, because a lambda can only
        // capture effectively final locals.
        boolean[] result = new boolean[1];
        // invokeAndWait blocks until the check has run on the event thread, so the result is set
        // before it is read; an exception from the check comes back wrapped in
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> result[0] = check.get());
        return result[0];
    }

    static void waitFor(Supplier<Boolean> check) throws Exception {
        // 200 tries with 50 ms between them gives up after about ten seconds.
        for (int i = 0; i < 200; i++) {
            if (onEdt(check))
                return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** The showing dialog with the title, once it shows. */
    static JDialog dialog(String title) {
        Dialogs.waitFor(() -> Dialogs.showing(title, null) != null);
        // The dialog is looked up again after the wait, because the wait only reports that it
        // exists.
        return Dialogs.showing(title, null);
    }

    /** Answers the dialog: types text into its field (unless null) and presses the button. */
    static void answer(String title, String text, String button) {
        Dialogs.answer(title, button, text == null ? null : d -> Dialogs.find(d, JTextField.class, null).setText(text)).done();
    }

    /**
     * Checksum of the text's bytes in the platform default charset, as eight uppercase hex digits
     * with leading zeros, for example a value of 0x1A gives 0000001A.
     */
    static String crc(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes());
        return String.format("%08X", crc.getValue());
    }

    @Test
    void browseSortsFiltersTypesAheadAndEntersFolders() throws Exception {
        Files.createDirectories(dir.resolve("zdir"));
        Files.createDirectories(dir.resolve("adir"));
        file("b.txt", "x".repeat(300));
        file("a.txt", "x".repeat(10));
        file("c.log", "x".repeat(100));
        file("bb.log", "");
        file(".hidden", "");
        // Six entries are expected because .hidden is not listed while hidden files are off.
        open(6);
        assertNull(pane.fileTable.getValueAt(0, 0), "row 0 is the parent row");
        assertEquals(List.of("adir", "zdir", "a.txt", "b.txt", "bb.log", "c.log"), names());

        // The click lands 5 px inside the header cell of column 1, so the header's own mouse
        // handling picks the column.
        MouseEvent click = new MouseEvent(pane.fileTable.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0,
                pane.fileTable.getTableHeader().getHeaderRect(1).x + 5, 5, 1, false);
        SwingUtilities.invokeAndWait(() -> pane.fileTable.getTableHeader().dispatchEvent(click));
        // Column 1 sorts by size: bb.log 0, a.txt 10, c.log 100, b.txt 300 bytes, with folders
        // still first.
        waitFor(() -> names().equals(List.of("adir", "zdir", "bb.log", "a.txt", "c.log", "b.txt")));
        pane.sortBy(1);
        // Sorting the same column again reverses both groups: folders by name descending and files
        // largest first.
        waitFor(() -> names().equals(List.of("zdir", "adir", "b.txt", "c.log", "a.txt", "bb.log")));
        pane.sortBy(0);
        waitFor(() -> names().get(2).equals("a.txt"));

        // type-ahead: B jumps to the first b-name, again to the next one
        assertTrue(onEdt(() -> {
            pane.fileTable.clearSelection();
            // With the parent row at 0 the rows are adir 1, zdir 2, a.txt 3, b.txt 4, bb.log 5, so
            // the first B must select row 4 and the second row 5.
            key(pane.fileTable, KeyEvent.VK_B);
            int first = pane.fileTable.getSelectedRow();
            key(pane.fileTable, KeyEvent.VK_B);
            return first == 4 && pane.fileTable.getSelectedRow() == 5;
        }));

        pane.searchField.setText("*.log");
        // Typing is simulated by setting the text and then firing a key release, which makes the
        // pane apply the filter.
        key(pane.searchField, KeyEvent.VK_G);
        waitFor(() -> names().equals(List.of("bb.log", "c.log")));
        // While a filter is active the search button shows the clear icon.
        assertSame(AppState.searchClearIcon, pane.searchField.button.getIcon());
        pane.searchField.setText("b");
        key(pane.searchField, KeyEvent.VK_B);
        // The plain text b keeps b.txt and bb.log and drops both folders, a.txt and c.log.
        waitFor(() -> names().equals(List.of("b.txt", "bb.log")));
        // The last mouse listener on the button is called with a null event; it clears the filter,
        // so all six entries come back and the search icon returns.
        pane.searchField.button.getMouseListeners()[pane.searchField.button.getMouseListeners().length - 1]
                .mouseClicked(null);
        waitFor(() -> names().size() == 6);
        assertSame(AppState.searchIcon, pane.searchField.button.getIcon());

        GlobalSettings.getInstance().showHiddenFiles = true;
        // The setting takes effect only after reload, which lists the folder again.
        pane.reload();
        waitFor(() -> names().contains(".hidden"));

        select("zdir");
        // Enter on a folder opens it; zdir is empty, so no names remain below the parent row.
        pane.fileTable.getActionMap().get("enter").actionPerformed(null);
        waitFor(() -> names().isEmpty());
        assertEquals(dir.resolve("zdir").toFile(), pane.currentDir.getFile());
        onEdt(() -> {
            // Row 0 is the parent row, so Enter on it goes back up; 7 is the six names plus
            // .hidden, which is still shown.
            pane.fileTable.setRowSelectionInterval(0, 0);
            return true;
        });
        pane.fileTable.getActionMap().get("enter").actionPerformed(null);
        waitFor(() -> names().size() == 7);
        // History keeps the folders in the order they were entered.
        assertEquals(List.of(dir.toFile(), dir.resolve("zdir").toFile()),
                List.of(pane.history.get(0).getFile(), pane.history.get(1).getFile()));
    }

    @Test
    void selectRenameAndDeleteStoppingAtTheFirstFailure() throws Exception {
        // Each file holds its own name as text.
        for (String name : new String[] {"a.txt", "b.txt", "c.txt", "d.txt"})
            file(name, name);
        open(4);
        select("b.txt");
        // Inverting a selection of b.txt alone also selects row 0, so the parent row counts as a
        // row.
        new InvertSelectionAction(null).actionPerformed(null);
        assertArrayEquals(new int[] {0, 1, 3, 4}, pane.fileTable.getSelectedRows());
        new UnselectAllAction(null).actionPerformed(null);
        assertEquals(0, pane.fileTable.getSelectedRowCount());

        select("a.txt");
        assertTrue(new RenameFileAction(pane).isEnabled());
        // The rename is posted to the event thread, so its modal prompt does not block the test
        // thread that answers it.
        SwingUtilities.invokeLater(() -> new RenameFileAction(pane).actionPerformed(null));
        answer("Rename", "b.txt", "OK");
        // Renaming onto the existing b.txt brings up an error and leaves a.txt in place.
        answer("Error", null, "OK");
        assertTrue(Files.exists(dir.resolve("a.txt")), "never renamed over another entry");
        SwingUtilities.invokeLater(() -> new RenameFileAction(pane).actionPerformed(null));
        answer("Rename", "a2.txt", "OK");
        waitFor(() -> names().equals(List.of("a2.txt", "b.txt", "c.txt", "d.txt")));

        new SelectAllAction(null).actionPerformed(null);
        assertTrue(new DeleteFilesAction(pane, false).isEnabled());
        // c.txt is removed behind the pane's back, so deleting it fails while it is still listed.
        Files.delete(dir.resolve("c.txt"));
        new DeleteFilesAction(pane, false).actionPerformed(null);
        answer("Confirm", null, "Yes");
        answer("Error", null, "OK");
        // a2.txt and b.txt go first, the failure on c.txt stops the run, and d.txt stays.
        waitFor(() -> names().equals(List.of("d.txt")));
    }

    @Test
    void checksumFilesAreWrittenAndVerified() throws Exception {
        file("a.txt", "hello");
        file("my file.txt", "some data");
        open(2);
        select("a.txt", "my file.txt");
        SwingUtilities.invokeLater(() -> new CreateCrcChecksumsAction(null).actionPerformed(null));
        // The checksum file name is asked for in an Input dialog.
        answer("Input", "sums.sfv", "OK");
        Path sums = dir.resolve("sums.sfv");
        // The wait needs both content on disk and the name in the listing, since the file is
        // written and listed asynchronously.
        waitFor(() -> sums.toFile().length() > 0 && names().contains("sums.sfv"));
        List<String> lines = Files.readAllLines(sums);
        assertTrue(lines.get(0).startsWith("; Generated by DalriNex"));
        assertEquals(List.of("a.txt " + crc("hello"), "my file.txt " + crc("some data")), lines.subList(2, 4));

        // bad.sfv holds a comment, one good line, one wrong checksum, one missing file and blank
        // lines.
        file("bad.sfv", "; comment\nmy file.txt " + crc("some data") + "\na.txt 00000000\nmissing.txt 12345678\n\n");
        pane.reload();
        waitFor(() -> names().contains("bad.sfv"));
        select("bad.sfv", "sums.sfv");
        new VerifyCrcChecksumsAction(null).actionPerformed(null);
        JTextArea log = Dialogs.find(dialog("Verify CRC Checksums"), JTextArea.class, null);
        // The log fills while the files are checked, so the test waits for the all-good summary
        // before reading the whole text.
        waitFor(() -> log.getText().contains("OK 2/2"));
        String text = log.getText();
        assertTrue(text.contains("OK 1/2, Error 2 (CRC Error 1, IO Error 0, File Not Exist Error 1)"), text);
        assertTrue(text.contains("OK 2/2, Error 0 (CRC Error 0, IO Error 0, File Not Exist Error 0)"), text);
        answer("Verify CRC Checksums", null, "Close");
    }

    @Test
    void newFilesAndEditingWithTheSizeConfirmation() throws Exception {
        Files.createDirectories(dir.resolve("sub"));
        file("big.txt", "0123456789");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(dir.resolve("m.zip")))) {
            zip.putNextEntry(new ZipEntry("in.txt"));
        }
        // Three entries: the folder, big.txt and the archive.
        open(3);
        select("sub");
        new NewFileAction(pane, "New File", null).actionPerformed(null);
        new NewFileAction(pane, "New File", null).actionPerformed(null);
        // With a folder selected the file goes inside it, and a second file with the same name
        // gets the suffix (2).
        assertTrue(Files.exists(dir.resolve("sub/New File")) && Files.exists(dir.resolve("sub/New File (2)")));
        // an archive lists as a folder, but the new file goes beside it
        select("m.zip");
        // Posted to the event thread, so the test only waits for the file to appear.
        SwingUtilities.invokeLater(() -> new NewFileAction(pane, "New File", null).actionPerformed(null));
        Dialogs.waitFor(() -> Files.exists(dir.resolve("New File")));

        long limit = AppState.sizeLimit;
        // A 5-byte limit makes the 10-byte big.txt too large, which brings up Confirm Editing; the
        // old limit is put back before the editor is answered.
        AppState.sizeLimit = 5;
        select("big.txt");
        SwingUtilities.invokeLater(() -> new EditFileAction(pane).actionPerformed(null));
        // No cancels the edit; the second run answers Yes and opens the editor.
        answer("Confirm Editing", null, "No");
        SwingUtilities.invokeLater(() -> new EditFileAction(pane).actionPerformed(null));
        answer("Confirm Editing", null, "Yes");
        AppState.sizeLimit = limit;
        // The editor's title holds the full path, and Save writes the text area to the file.
        Dialogs.answer("Edit - " + dir.resolve("big.txt"), "Save",
                d -> Dialogs.find(d, JTextArea.class, null).setText("changed")).done();
        assertEquals("changed", Files.readString(dir.resolve("big.txt")));
    }

    /** Show Raw Directory on 150 files: the Info dialog keeps the listing in a bounded, read-only scrolled area. */
    @Test
    void longRawListingScrolls() throws Exception {
        // 150 empty files, each one listed.
        for (int i = 0; i < 150; i++)
            file("f" + i, "");
        open(150);
        // The answer callback stores the text area and the dialog height here for the checks after
        // done.
        Object[] seen = new Object[2];
        // The answer is set up before showRawContent, which opens the Info dialog.
        Dialogs.Answer info = Dialogs.answer("Info", "OK", d -> {
            seen[0] = Dialogs.find(d, JTextArea.class, null);
            seen[1] = d.getHeight();
        });
        pane.model.showRawContent();
        info.done();
        JTextArea area = (JTextArea) seen[0];
        assertFalse(area.isEditable());
        // A parent of type JViewport means the area sits in a scroll pane, and the dialog stays
        // under 700 px high.
        assertTrue(area.getParent() instanceof JViewport && (int) seen[1] < 700, seen[1] + " px high");
    }
}
