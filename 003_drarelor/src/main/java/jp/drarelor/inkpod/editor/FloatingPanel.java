/*
 * Provides a panel that floats over a parent component and can be dragged by its frame or by its
 * content. A drag turns pointer positions into the parent's coordinates and moves the panel by the
 * offset from the press point. It also snaps the panel onto any parent edge it comes within 5
 * pixels of. Each move clamps the panel inside the parent and records its location and the
 * parent's size. When the parent is resized, those records let a panel that sat flush against the
 * right or bottom edge follow that edge.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

public class FloatingPanel extends JPanel {

    /**
     * Inner panel that carries the etched and header borders and holds the content in its centre.
     */
    private JPanel panel;

    private JComponent parent;

    private JComponent content = null;

    /**
     * Pointer position at press time, in parent coordinates; null while no drag is active, so drag
     * events without a preceding press here are ignored.
     */
    private Point dragStartPoint;

    /**
     * Panel location at press time; each drag event offsets from it rather than adding to the
     * previous event's result.
     */
    private Point startLocation;

    /**
     * Last location and parent size seen by the move listener, compared after a parent resize to
     * tell whether the panel was flush with the right or bottom edge.
     */
    private Point location = null;

    private Dimension parentSize = null;

    private final MouseInputListener mouseListener = new MouseInputAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            startLocation = getLocation();
            // Converting to the parent's coordinates keeps the delta stable while the panel itself
            // moves under the pointer.
            dragStartPoint = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), parent);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            dragStartPoint = null;
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (dragStartPoint == null) {
                return;
            }

            Point p = e.getPoint();
            p = SwingUtilities.convertPoint(e.getComponent(), p, parent);
            int dx = p.x - dragStartPoint.x;
            int dy = p.y - dragStartPoint.y;

            int width = parent.getWidth();
            int height = parent.getHeight();
            int x = startLocation.x + dx;
            int y = startLocation.y + dy;

            // A result within 5 pixels of an edge is pulled onto it. Example: parent 800 wide,
            // panel 200 wide, computed x 597 leaves 3 pixels on the right, so x becomes 600. The
            // right and bottom checks run last, so for a panel larger than the parent they win and
            // can give a negative value, which the move listener's clamp then raises to 0.
            if (x < 5) {
                x = 0;
            }
            if (y < 5) {
                y = 0;
            }
            if (width - (x + getWidth()) < 5) {
                x = width - getWidth();
            }
            if (height - (y + getHeight()) < 5) {
                y = height - getHeight();
            }

            setLocation(x, y);
        }
    };

    public FloatingPanel(JComponent parent) {
        super();

        this.parent = parent;
        init(this);
    }

    private void init(Container container) {
        container.setLayout(new BorderLayout(0, 0));

        container.add(panel = new JPanel(), BorderLayout.CENTER);
        panel.setLayout(new BorderLayout(0, 0));
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createCompoundBorder(
                        new HeaderBorder(16, new Color(0xd0d0d0), new Color(0xa0a0a0)),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5)
                ))
        );

        container.addMouseListener(mouseListener);
        container.addMouseMotionListener(mouseListener);

        // A parent resize first clamps the panel back inside, then re-pins it to an edge it
        // touched before the resize.
        parent.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                restrictLocation();
                fitToParentEdge();
            }
        });

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                restrictLocation();
                // Records the state that fitToParentEdge compares against on the next parent
                // resize.
                location = getLocation();
                parentSize = parent.getSize();
            }
        });
    }

    /**
     * Keeps the panel fully inside the parent; right and bottom are clamped before left and top,
     * so a panel bigger than the parent ends at 0,0.
     */
    private void restrictLocation() {
        Point p = getLocation();
        Dimension size = getSize();
        Dimension parentSize = parent.getSize();

        if (p.x + size.width > parentSize.width) {
            p.x = parentSize.width - size.width;
        }
        if (p.y + size.height > parentSize.height) {
            p.y = parentSize.height - size.height;
        }
        if (p.x < 0) {
            p.x = 0;
        }
        if (p.y < 0) {
            p.y = 0;
        }
        setLocation(p);
    }

    private void fitToParentEdge() {
        Point p = getLocation();

        // Example: the parent was 800 wide and the panel, 200 wide, sat at x 600; after the parent
        // grows to 1000 the panel moves to x 800. Nothing is adjusted until a move has recorded
        // both values.
        if (this.location != null && parentSize != null) {
            if (location.x + getWidth() == parentSize.width) {
                p.x = parent.getWidth() - getWidth();
            }
            if (location.y + getHeight() == parentSize.height) {
                p.y = parent.getHeight() - getHeight();
            }
        }
        setLocation(p);
    }

    /**
     * Swaps the content and moves the drag listener onto it, so pressing on the content also drags
     * the panel.
     */
    public void setContent(JComponent content) {
        if (this.content != null) {
            panel.remove(this.content);
            this.content.removeMouseListener(mouseListener);
            this.content.removeMouseMotionListener(mouseListener);
        }
        panel.add(content, BorderLayout.CENTER);

        this.content = content;
        this.content.addMouseListener(mouseListener);
        this.content.addMouseMotionListener(mouseListener);
    }

    /**
     * Sizing once before validate gives the layout a real size to work with; the preferred size is
     * read again afterwards so it reflects the laid-out children.
     */
    public void pack() {
        setSize(getPreferredSize());
        validate();
        setSize(getPreferredSize());
    }

    /**
     * Border that reserves a strip of the given height above the content and fills it with a
     * vertical gradient from the first colour to the second.
     */
    private static class HeaderBorder implements Border {

        private Insets insets;

        private Color color1;

        private Color color2;

        private int height;

        public HeaderBorder(int height, Color color1, Color color2) {
            this.height = height;
            this.insets = new Insets(height, 0, 0, 0);
            this.color1 = color1;
            this.color2 = color2;
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return this.insets;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // Paints on a copy of the graphics so the paint change does not reach the caller; the
            // fill stays 1 pixel inside each side of the strip.
            Graphics2D cg = (Graphics2D) g.create();
            try {
                Paint p = new GradientPaint(
                        x, y, this.color1,
                        x, y + this.height, this.color2
                );
                cg.setPaint(p);
                cg.fillRect(x + 1, y + 1, width - 2, this.height - 2);
            } finally {
                cg.dispose();
            }
        }

        @Override
        public boolean isBorderOpaque() {
            // Not opaque because only the header strip is filled; the rest of the border area is
            // left unpainted.
            return false;
        }
    }

}
