package unnamed;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** The tests' one way to answer a dialog and to wait for a state. */
final class Dialogs {
    static final long WAIT_MS = 30_000;

    private Dialogs() {
    }

    /**
     * Answers, from a daemon thread, the dialog whose title starts with title (with title null: the dialog that
     * has the button): once it has shown and handled its own shown event (a JOptionPane clears its value there,
     * which would eat an earlier press), runs fill and presses button (either may be null) on the event thread,
     * again while it stays showing half a second after a press, until it has closed. {@link Answer#done()} fails
     * when that did not happen in time.
     */
    static Answer answer(String title, String button, Consumer<JDialog> fill) {
        Answer a = new Answer(title, button, fill, null);
        a.start();
        return a;
    }

    /** Answers the dialog (see answer) with button and waits until it has closed. */
    static JDialog press(String title, String button) {
        return answer(title, button, null).done();
    }

    static final class Answer extends Thread {
        final String title;
        final String button;
        final Consumer<JDialog> fill;
        final Answer before;
        volatile JDialog dialog;
        volatile boolean busy;
        long pressed;
        volatile boolean closed;

        Answer(String title, String button, Consumer<JDialog> fill, Answer before) {
            this.title = title;
            this.button = button;
            this.fill = fill;
            this.before = before;
            setDaemon(true);
        }

        /** The next answer: like {@link Dialogs#answer}, once this one has closed its dialog. */
        Answer then(String title, String button, Consumer<JDialog> fill) {
            Answer a = new Answer(title, button, fill, this);
            a.start();
            return a;
        }

        public void run() {
            try {
                if (before != null)
                    before.join();
            } catch (InterruptedException e) {
                return;
            }
            if (before != null && !before.closed)
                return;
            long end = System.currentTimeMillis() + WAIT_MS;
            for (JDialog seen = null; System.currentTimeMillis() < end; pause(100)) {
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        closed = true;
                        return;
                    }
                } else if (seen != null && seen.isShowing()) {
                    dialog = seen;
                } else {
                    seen = Dialogs.showing(title, button);
                    continue;
                }
                if (!busy)
                    SwingUtilities.invokeLater(this::press);
            }
        }

        /** One press, unless the dialog's shown event is still queued, the button is not there yet or was just pressed. */
        private void press() {
            AbstractButton b = button == null ? null : find(dialog, AbstractButton.class, button);
            if (Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent(ComponentEvent.COMPONENT_SHOWN) != null
                || button != null && (b == null || !b.isEnabled()) || busy || !dialog.isShowing()
                || System.currentTimeMillis() - pressed < 500)
                return;
            busy = true;
            pressed = System.currentTimeMillis();
            try {
                if (fill != null)
                    fill.accept(dialog);
                if (b != null)
                    b.doClick();
            } finally {
                busy = false;
            }
        }

        /** Waits for the answer (and those before it); fails when a dialog did not show and close in time. */
        JDialog done() {
            if (before != null)
                before.done();
            try {
                join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (!closed)
                fail("dialog " + (title != null ? "'" + title + "'" : "with " + button) + (dialog == null
                    ? " never showed" : " did not close on " + button) + "; showing: " + showingTitles());
            return dialog;
        }
    }

    /** The showing dialog whose title starts with title (with title null: that has the button), or null. */
    static JDialog showing(String title, String button) {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && (title == null ? find((JDialog) w, AbstractButton.class,
                button) != null : ((JDialog) w).getTitle().startsWith(title)))
                return (JDialog) w;
        return null;
    }

    static List<String> showingTitles() {
        List<String> shown = new ArrayList<>();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                shown.add(w instanceof JDialog ? ((JDialog) w).getTitle() : w.getClass().getSimpleName());
        return shown;
    }

    /** The first component of the type in c (depth first) whose text, as a button, is text (any with null). */
    static <T> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || child instanceof AbstractButton
                && text.equals(((AbstractButton) child).getText())))
                return type.cast(child);
            T found = child instanceof Container ? find((Container) child, type, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Polls the condition until it holds; fails after 30 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out; showing: " + showingTitles());
            pause(50);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
