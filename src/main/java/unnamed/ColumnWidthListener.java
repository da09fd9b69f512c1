/*
 * Sets a FilePane's column width once, from the width the scroll pane's viewport shows, then
 * unregisters itself so later resizes leave the width alone.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;

public final class ColumnWidthListener extends ComponentAdapter {
    @Override
    public final void componentResized(ComponentEvent e) {
        // The cast assumes this listener is registered on a JScrollPane; on any other component it
        // throws ClassCastException here.
        JScrollPane scrollPane = (JScrollPane) e.getComponent();
        FilePane.setColumnWidth(owner, scrollPane.getViewport().getSize().width);
        // only the first resize is needed
        scrollPane.removeComponentListener(this);
    }


    public final FilePane owner;

    public ColumnWidthListener(FilePane owner) {
        super();
        this.owner = owner;
    }
}
