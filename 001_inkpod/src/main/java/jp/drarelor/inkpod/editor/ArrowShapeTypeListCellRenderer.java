/*
 * List cell renderer that draws an arrow sample instead of text. Each cell is a horizontal line
 * across its width with the arrow shape of the cell's ArrowShapeType at one end, or a bare line
 * for a null value. getListCellRendererComponent stores the value's type and sample shape in
 * fields that paintComponent then reads, so for each cell the two must run in that order. The size
 * is fixed to the configured cell size plus insets.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;

public class ArrowShapeTypeListCellRenderer extends DefaultListCellRenderer {
    private ArrowShapeType arrowShapeType;
    private ArrowShape arrowShape;
    private boolean reverse = false;
    private Dimension cellSize;

    public ArrowShapeTypeListCellRenderer() {
        this(false);
    }

    public ArrowShapeTypeListCellRenderer(boolean reverse) {
        this(new Dimension(50, 25), reverse);
    }

    public ArrowShapeTypeListCellRenderer(Dimension size, boolean reverse) {
        this.reverse = reverse;
        // The size is copied, so later changes to the caller's Dimension don't affect the
        // renderer; setCellSize, by contrast, keeps the Dimension it is given.
        this.cellSize = new Dimension(size);
    }

    public void setReverse(boolean b) {
        reverse = b;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setCellSize(Dimension cellSize) {
        this.cellSize = cellSize;
    }

    public Dimension getCellSize() {
        return cellSize;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Only ArrowShapeType values replace the stored type and sample shape. Null clears the
        // type, and any other value keeps the previous cell's type.
        if (value != null && (value instanceof ArrowShapeType)) {
            arrowShapeType = (ArrowShapeType)value;
            arrowShape = arrowShapeType.getSampleInstance();
        }
        if (value == null)
            arrowShapeType = null;

        // A single space is passed as text, so the default renderer shows no label but still sizes
        // and colours the cell; the arrow itself is painted in paintComponent.
        Component c = super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
        // Opaque only when selected, so the selection background is painted while unselected cells
        // let the list show through.
        setOpaque(isSelected);
        setForeground(Color.BLACK);
        return c;
    }

    public Dimension getPreferredSize() {
        Dimension size = new Dimension();
        Insets insets = getInsets();
        // For example, the combo box's 40x24 cell with insets of 1 on every side gives a preferred
        // size of 42x26.
        size.width = cellSize.width + insets.left + insets.right;
        size.height = cellSize.height + insets.top + insets.bottom;
        return size;
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }


    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Painting uses a copy of the Graphics so the colour and antialiasing changes don't leak
        // into other painting, and the copy is disposed at the end.
        Graphics2D cg = (Graphics2D)g.create();
        cg.setColor(getForeground());
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Rectangle rect = new Rectangle();
        Insets insets = new Insets(0,0,0,0);
        getBounds(rect);
        getInsets(insets);
        // Switches to local coordinates with a 1-pixel margin on each side. For example, width 42
        // with insets of 1 gives rect.x 2 and width 38, so x1 = 2 + 38 - 1 = 39.
        rect.x = insets.left + 1;
        rect.y = insets.top;
        rect.width -= (insets.left + insets.right + 2);
        rect.height -= (insets.top + insets.bottom);

        // The line runs along the vertical centre, and x0 and x1 are the first and last usable
        // pixel columns.
        int y = rect.y + rect.height / 2;
        int x0 = rect.x;
        int x1 = rect.x + rect.width - 1;

        cg.setColor(getForeground());
        if (arrowShapeType == null) {
            cg.drawLine(x1, y, x0, y);
        } else {
            // With reverse the arrowhead sits at the left end x0, otherwise at x1. At the head end
            // the line is shortened by getArrowLocation(1) so the stroke stops where the arrow
            // shape begins.
            if (reverse) {
                Line2D line = new Line2D.Double(x1, y, (int) (x0 + arrowShape.getArrowLocation(1)), y);
                arrowShape.update(new Point(x0, y), new Point(x1, y), 1, 0.8);
                drawArrow(cg, line, arrowShape);
            } else {
                Line2D line = new Line2D.Double(
                        (int) (x1 - arrowShape.getArrowLocation(1)), y, x0, y);

                arrowShape.update(new Point(x1, y), new Point(x0, y), 1, 0.8);
                drawArrow(cg, line, arrowShape);
            }
        }
        cg.dispose();
    }

    private void drawArrow(Graphics2D g, Shape line, ArrowShape arrowShape) {
        BasicStroke stroke = new BasicStroke();

        // The line becomes a filled outline through the default 1-pixel BasicStroke and is merged
        // with the arrow path, so one fill draws both.
        Path2D shape = new Path2D.Double(stroke.createStrokedShape(line));
        shape.append(arrowShape.getPath(), false);

        g.fill(shape);

        Shape fillShape;
        // When the shape has a fill path, it is painted afterwards in the type's fill colour, on
        // top of the outline.
        if ((fillShape = arrowShape.getFillPath()) != null) {
            g.setColor(arrowShape.getArrowShapeType().getFillShapeColor());
            g.fill(fillShape);
        }
    }

}
