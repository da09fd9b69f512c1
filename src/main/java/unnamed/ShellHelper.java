package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * The platform shell (file manager) side of local file operations.
 */
public class ShellHelper {
    private static final boolean WINDOWS = File.separatorChar == '\\';

    /**
     * Releases the handles other programs hold on files, so a delete can be retried. On POSIX
     * systems file locks are advisory and never stop a delete, so there is nothing to release.
     */
    public static void unlock() throws ShellException {
        if (WINDOWS) {
            // For a Windows host: releasing another process's handles needs the Windows shell,
            // which this program does not call, so the caller is told it cannot.
            throw new ShellException(StringUtil.tran("Unlocking files is not supported on this platform"));
        }
    }

    /**
     * Tells the shell that its items changed. Only the Windows shell has shell items; other
     * file managers watch their folders themselves.
     */
    public static void refresh() throws ShellException {
        if (WINDOWS) {
            // For a Windows host: the Windows shell's change notification is not sent from here,
            // so the caller is told it cannot.
            throw new ShellException(StringUtil.tran("Refreshing the shell is not supported on this platform"));
        }
    }

    /**
     * Opens a console window running the system shell (cmd.exe, else /bin/sh) in dir: a typed line
     * goes to the shell's input, its output and errors show above. Closing the window ends the
     * shell.
     */
    public static JFrame openConsole(File dir) throws IOException {
        Process shell = new ProcessBuilder(WINDOWS ? "cmd.exe" : "/bin/sh").directory(dir)
                .redirectErrorStream(true).start();
        Charset cs = Charset.defaultCharset();
        OutputStream toShell = shell.getOutputStream();
        JTextArea output = new JTextArea(24, 80);
        output.setEditable(false);
        output.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JTextField input = new JTextField();
        input.addActionListener(e -> {
            output.append("> " + input.getText() + "\n");
            try {
                toShell.write((input.getText() + "\n").getBytes(cs));
                toShell.flush();
            } catch (IOException ex) {
                output.append(ex.getMessage() + "\n");
            }
            input.setText("");
        });
        JFrame frame = new JFrame(StringUtil.tran("Shell Console") + " - " + dir.getPath());
        frame.add(new JScrollPane(output), BorderLayout.CENTER);
        frame.add(input, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                shell.destroy();
            }
        });
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(shell.getInputStream(), cs))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String text = line;
                    SwingUtilities.invokeLater(() -> output.append(text + "\n"));
                }
            } catch (IOException e) {
                // the window was closed and the shell ended
            }
            SwingUtilities.invokeLater(() -> output.append("[" + StringUtil.tran("Shell ended") + "]\n"));
        }, "ShellConsole");
        reader.setDaemon(true);
        reader.start();
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        input.requestFocusInWindow();
        return frame;
    }
}
