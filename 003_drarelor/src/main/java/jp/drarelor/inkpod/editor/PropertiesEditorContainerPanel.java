package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * The panel of the property editor groups inside a vertical scroll pane. It follows the width of
 * the view, and while a size is saved it asks for at least that height, so rebuilding the groups
 * for a new selection does not make the scroll position jump.
 */
public class PropertiesEditorContainerPanel extends JPanel implements Scrollable {

    private Dimension savedSize = null;

    public void saveSize() {
        // While a size is saved, the panel never asks for less than its height.
        savedSize = getSize();
    }

    public void clearSize() {
        savedSize = null;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Only the height is kept. The width still follows the children, and content taller than
        // the saved height wins.
        if (savedSize != null && savedSize.height > size.height) {
            size = new Dimension(size.width, savedSize.height);
        }
        return size;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 16;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A page minus one unit keeps one row in view, so a view 300 high scrolls by 284; the step
        // never drops below 16.
        return Math.max(16, visibleRect.height - 16);
    }

    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    /**
     * False, so the panel can grow taller than the view and scroll vertically.
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
