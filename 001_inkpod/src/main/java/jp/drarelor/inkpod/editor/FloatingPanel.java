/*
 * A panel that floats over a parent component and can be dragged inside it by its header or its
 * content. A press records the start point in parent coordinates, and a drag moves the panel,
 * snapping to any parent edge within 5 pixels. Each move is clamped into the parent and remembered
 * together with the parent size. When the parent is resized, the panel is clamped again and stays
 * docked to the right or bottom edge it touched before.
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
    private JPanel panel;
    private JComponent parent;
    private JComponent content = null;

    private Point dragStartPoint;
    private Point startLocation;

    private Point location = null;
    private Dimension parentSize = null;

    public FloatingPanel(JComponent parent) {
        this.parent = parent;
        init(this);
    }

    private void init(Container container) {
        container.setLayout(new BorderLayout(0, 0));

        // An inner panel carries the decorated border, so content added by setContent sits inside
        // the etched frame, the 16-pixel gradient header and 5 pixels of padding.
        container.add(panel = new JPanel(), BorderLayout.CENTER);
        panel.setLayout(new BorderLayout(0, 0));

        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createCompoundBorder(
                        new HeaderBorder(16, new Color(0xd0d0d0), new Color(0xa0a0a0)),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5)
                )
        ));


        // Listening on the outer container catches presses on the border and header. setContent
        // adds the same listener to the content, because Swing delivers mouse events to the
        // component under the cursor that has mouse listeners.
        container.addMouseListener(mouseListener);
        container.addMouseMotionListener(mouseListener);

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

                // Recorded after each move so that fitToParentEdge can tell whether the panel
                // touched the right or bottom edge of the parent at its earlier size.
                location = getLocation();
                parentSize = parent.getSize();
            }
        });
    }

    private final MouseInputListener mouseListener = new MouseInputAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            startLocation = getLocation();
            // Points are converted to parent coordinates because the event source may be the panel
            // or its content, and the panel itself moves during the drag.
            dragStartPoint = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), parent);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            Point p = e.getPoint();
            p = SwingUtilities.convertPoint(e.getComponent(), p, parent);

            int dx = p.x - dragStartPoint.x;
            int dy = p.y - dragStartPoint.y;

            int width = parent.getWidth();
            int height = parent.getHeight();

            int x = startLocation.x + dx;
            int y = startLocation.y + dy;

            // Snapping example: with a parent 400 wide and a panel 100 wide, a drag to x=297
            // leaves 3 pixels to the right edge, under 5, so x becomes 300; a drag to x=4 becomes
            // 0.
            if(x < 5) x = 0;
            if(y < 5) y = 0;
            if(width - (x + FloatingPanel.this.getWidth()) < 5) {
                x = width - FloatingPanel.this.getWidth();
            }
            if(height - (y + FloatingPanel.this.getHeight()) < 5) {
                y = height - FloatingPanel.this.getHeight();
            }

            FloatingPanel.this.setLocation(x, y);
        }
    };

    private void restrictLocation() {
        Point p = getLocation();
        Dimension size = getSize();
        Dimension parentSize = parent.getSize();

        // Right and bottom are clamped first and left and top last, so a panel larger than its
        // parent ends at 0 and overflows to the right or bottom.
        if(p.x + size.width > parentSize.width) {
            p.x = parentSize.width - size.width;
        }

        if(p.y + size.height > parentSize.height) {
            p.y = parentSize.height - size.height;
        }

        if(p.x < 0) p.x = 0;
        if(p.y < 0) p.y = 0;

        setLocation(p);
    };

    /**
     * 移動前に右端・下端だった場合はそれを維持する
     */
    private void fitToParentEdge() {
        Point p = getLocation();
        if(location != null && parentSize != null) {
            // Example: a 100-wide panel at x=300 in a 400-wide parent touched the right edge, so
            // if the parent grows to 500 the panel moves to x=400 rather than staying at 300.
            if(location.x + getWidth() == parentSize.width) {
                p.x = parent.getWidth() - getWidth();
            }

            if(location.y + getHeight() == parentSize.height) {
                p.y = parent.getHeight() - getHeight();
            }
        }

        setLocation(p);
    }

    /**
     * Removes the previous content and its drag listeners before adding the new content; no
     * revalidate or pack is done here.
     */
    public void setContent(JComponent content) {
        if(this.content != null) {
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
     * Sized, laid out, then sized again, because the preferred size may only be right once
     * validate has laid out the children.
     */
    public void pack() {
        setSize(getPreferredSize());
        validate();
        setSize(getPreferredSize());
    }

    /**
     * Top-only border of the given height, painted as a vertical gradient from color1 to color2
     * and inset one pixel on each side; it reports itself as not opaque.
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
            return insets;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Graphics2D cg = (Graphics2D)g.create();
            try {
                Paint p = new GradientPaint(x, y, color1, x, y + this.height,
                        color2);

                cg.setPaint(p);
                cg.fillRect(x + 1, y + 1, width - 2, this.height - 2);
            } finally {
                cg.dispose();
            }
        }

        @Override
        public boolean isBorderOpaque() {
            return false;
        }
    }
}
