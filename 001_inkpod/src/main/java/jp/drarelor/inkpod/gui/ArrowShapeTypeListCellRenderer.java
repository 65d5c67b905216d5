/*
 * Renders each list entry of arrow shape types as a small picture of a horizontal arrow instead of
 * text. The list calls getListCellRendererComponent first, which stores the entry's type and a
 * sample shape in fields. The later paintComponent call reads those fields to draw the arrow. The
 * reverse flag decides which end of the line the shape is drawn at, and a fixed cell size sets
 * every size the renderer reports.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;

/**
 * ListCellRenderer for ArrowShapeType.
 */
@SuppressWarnings("serial")
public class ArrowShapeTypeListCellRenderer extends DefaultListCellRenderer
{
    private ArrowShapeType arrowShapeType;

    private ArrowShape arrowShape;

    private boolean reverse = false;

    private Dimension cellSize;

    public ArrowShapeTypeListCellRenderer()
    {
        this(false);
    }

    public ArrowShapeTypeListCellRenderer(boolean reverse)
    {
        this(new Dimension(50, 25), reverse);
    }

    public ArrowShapeTypeListCellRenderer(Dimension size, boolean reverse)
    {
        this.reverse = reverse;
        // Copies the given size, so later changes to the caller's object do not resize cells.
        cellSize = new Dimension(size);
    }

    public void setReverse(boolean reverse)
    {
        this.reverse = reverse;
    }

    public boolean isReverse()
    {
        return reverse;
    }

    public void setCellSize(Dimension cellSize)
    {
        // Keeps the given object itself, unlike the constructor, so later changes to it change the
        // reported sizes.
        this.cellSize = cellSize;
    }

    public Dimension getCellSize()
    {
        return cellSize;
    }

    @Override
    public Component getListCellRendererComponent(JList list,
                                                         Object value,
                                                         int index,
                                                         boolean isSelected,
                                                         boolean cellHasFocus)
    {
        // A non-null value of any other type leaves the previous entry's type and shape in place
        // for painting.
        if(value!=null && value instanceof ArrowShapeType)
        {
            arrowShapeType = (ArrowShapeType)value;
            arrowShape = arrowShapeType.getSampleInstance();
        }
        if(value==null)
        {
            arrowShapeType = null;
        }

        // Passes a single space so the label shows no text, while the superclass still applies the
        // list's selection colors.
        Component c = super.getListCellRendererComponent(list, " ", index, isSelected,
                                                         cellHasFocus);
        // The background is filled only for the selected cell; other cells stay transparent.
        setOpaque(isSelected);
        setForeground(Color.BLACK);

        return c;
    }

    /**
     * Overridden to return the fixed cell size plus insets, regardless of the text label.
     */
    @Override
    public Dimension getPreferredSize()
    {
        Dimension size = new Dimension();
        Insets insets = getInsets();
        size.width = cellSize.width + insets.left + insets.right;
        size.height = cellSize.height + insets.top + insets.bottom;
        return size;
    }

    @Override
    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);


        // Draws on a copy so the antialiasing hint does not carry over to the caller's Graphics.
        Graphics2D cg = (Graphics2D)g.create();
        cg.setColor(getForeground());
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);


        Rectangle rect = new Rectangle();
        Insets insets = new Insets(0,0,0,0);
        getBounds(rect);
        getInsets(insets);
        // Leaves a 3-pixel margin at each side; with 50x25 bounds and zero insets this gives x0=3,
        // x1=46 and y=12.
        rect.x = insets.left + 3;
        rect.y = insets.top;
        rect.width -= insets.left + insets.right + 6;
        rect.height -= insets.top + insets.bottom;

        int y = rect.y + rect.height/2;
        int x0 = rect.x;
        int x1 = rect.x+ rect.width -1;

        cg.setColor(getForeground());
        if(arrowShapeType==null)
        {
            cg.drawLine( x1 , y, x0 , y);
        }
        else if(reverse)
        {
            // Shortens the line at the x0 end by the shape's getArrowLocation(1) offset, and that
            // end is the first point passed to draw.
            cg.drawLine( x1, y, (int)(x0 + arrowShape.getArrowLocation(1)), y);
            arrowShape.draw(cg, new Point(x0, y), new Point(x1, y), 1, 1.0);
        }
        else
        {
            cg.drawLine((int)(x1 - arrowShape.getArrowLocation(1)), y, x0 , y);
            arrowShape.draw(cg, new Point(x1, y), new Point(x0, y), 1, 1.0);
        }

        cg.dispose();
    }

}
