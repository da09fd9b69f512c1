package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;

import javax.swing.AbstractButton;
import javax.swing.JTable;

/**
 * Small helpers shared by the dialogs and panes.
 */
public class DialogUtil {
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    /**
     * Byte count for people: 512 gives "512 B", 1536 gives "1.5 KB".
     */
    public static String formatSize(long size) {
        if (size < 1024)
            return size + " B";
        double value = size;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < UNITS.length - 1);
        return new DecimalFormat("0.##").format(value) + " " + UNITS[unit];
    }

    /**
     * Opens the URL in the host's web browser: java.awt.Desktop where it can browse, else
     * xdg-open.
     */
    public static void openUrl(String url) throws IOException, URISyntaxException {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            Desktop.getDesktop().browse(new URI(url));
        else
            new ProcessBuilder("xdg-open", url).start();
    }

    /**
     * Opens a file or folder with the host's default program (a folder in the file manager):
     * java.awt.Desktop where it can open it, else xdg-open.
     */
    public static void openFile(File file) throws IOException {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            try {
                Desktop.getDesktop().open(file);
                return;
            } catch (IOException e) {
                // no handler for it on this desktop: xdg-open may have one
            }
        }
        new ProcessBuilder("xdg-open", file.getPath()).start();
    }

    /**
     * Selects the row and scrolls the table so that it shows.
     */
    public static void scrollToRow(JTable table, int row) {
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
    }

    /**
     * Prepares a component before it is shown: a window is centered over its owner, a button gets
     * the compact, unfocusable toolbar look.
     */
    public static void setup(Component c) {
        if (c instanceof Window) {
            GuiUtils.centerDialog((Window) c);
        } else if (c instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) c;
            button.setFocusable(false);
            button.setMargin(new Insets(1, 1, 1, 1));
        }
    }
}
