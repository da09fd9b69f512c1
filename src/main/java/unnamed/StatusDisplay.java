package unnamed;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * The splash window shown during startup: the logo with one status line below it.
 */
public class StatusDisplay extends JWindow {
    private static StatusDisplay instance;
    private final JLabel image = new JLabel();
    private final JLabel message = new JLabel(" ");

    private StatusDisplay() {
        getContentPane().add(image, BorderLayout.CENTER);
        getContentPane().add(message, BorderLayout.SOUTH);
    }

    public static synchronized StatusDisplay getInstance() {
        if (instance == null) {
            instance = new StatusDisplay();
        }
        return instance;
    }

    /** Shows the window, centred, with the image. */
    public void showImage(Image logo) {
        image.setIcon(new ImageIcon(logo));
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void showMessage(String text) {
        message.setText(text);
    }

    public void close() {
        dispose();
    }
}
