/*
 * Draws each RightAngleLineType as a small black polyline instead of text.
 * getListCellRendererComponent stores the value in lineType and gives the label a single space.
 * paintComponent then paints the label and draws the matching path inside the area left after
 * insets. One component is reused for every cell, so lineType is reset on each call, before that
 * cell paints.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.RightAngleLineType;

public class RightAngleLineTypeListCellRenderer extends DefaultListCellRenderer {
    /**
     * Null when the value is not a RightAngleLineType, which leaves the cell blank apart from the
     * label's background.
     */
    private RightAngleLineType lineType;
    private Dimension size;

    public RightAngleLineTypeListCellRenderer() {
        this(new Dimension(40, 30));
    }

    public RightAngleLineTypeListCellRenderer(Dimension size) {
        // The given size is copied, so later changes to the caller's Dimension do not resize the
        // cells.
        this.size = new Dimension(size);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        lineType = null;
        if (value instanceof RightAngleLineType) {
            lineType = (RightAngleLineType) value;
        }
        // The space keeps the label from printing the enum name; the sample is drawn in
        // paintComponent instead.
        return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The label paints its background and selection colour first, so the sample lands on top
        // of them.
        super.paintComponent(g);

        g.setColor(Color.BLACK);

        //サンプル線を描画する領域の設定
        Rectangle bounds = getBounds();
        Insets insets = getInsets();
        // getBounds is in parent coordinates, but painting uses the component's own, so the origin
        // moves to the top-left inset. With the default 40x30 size and 1-pixel insets, the region
        // is x=1, y=1, width 38, height 28.
        bounds.x = insets.left;
        bounds.y = insets.top;
        bounds.width -= insets.left + insets.right;
        bounds.height -= insets.top + insets.bottom;

        if (lineType == RightAngleLineType.HORIZONTAL) {
            paintHorzSample(g, bounds);
        }
        else if (lineType == RightAngleLineType.VERTICAL) {
            paintVertSample(g, bounds);
        }
        else if (lineType == RightAngleLineType.HORIZONTAL_VERTICAL) {
            paintHorzVertSample(g, bounds);
        }
        else if (lineType == RightAngleLineType.VERTICAL_HORIZONTAL) {
            paintVertHorzSample(g, bounds);
        }
    }
    @Override
    public Dimension getPreferredSize() {
        return size;
    }

    private void paintHorzSample(Graphics g, Rectangle region) {
        // A copy keeps the antialiasing hint and stroke out of the Graphics the label uses, and it
        // inherits the black colour set before the call.
        Graphics2D cg = (Graphics2D) g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        //線の設定
        cg.setStroke(LineStroke.NORMAL.getStroke(1f, 1d));

        //線の描画
        Path2D path = new Path2D.Float();
        // Down, across at mid-height, then down, keeping 8 pixels in from the sides and 3 from the
        // top and bottom: region 1,1,38,28 gives (9,4), (9,15), (31,15), (31,26).
        path.moveTo(region.x + 8, region.y + 3);
        path.lineTo(region.x + 8, region.getCenterY());
        path.lineTo(region.getMaxX() - 8d, region.getCenterY());
        path.lineTo(region.getMaxX() - 8d, region.getMaxY() - 3d);
        cg.draw(path);

        cg.dispose();
    }

    private void paintVertSample(Graphics g, Rectangle region) {
        Graphics2D cg = (Graphics2D) g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        //線の設定
        cg.setStroke(LineStroke.NORMAL.getStroke(1f, 1d));

        //線の描画
        Path2D path = new Path2D.Float();
        path.moveTo(region.x + 8, region.y + 3);
        // Across, down the centre, then across: region 1,1,38,28 gives (9,4), (20,4), (20,26),
        // (31,26).
        path.lineTo(region.getCenterX(), region.y + 3);
        path.lineTo(region.getCenterX(), region.getMaxY() - 3d);
        path.lineTo(region.getMaxX() - 8d, region.getMaxY() - 3d);
        cg.draw(path);

        cg.dispose();
    }

    private void paintHorzVertSample(Graphics g, Rectangle region) {
        Graphics2D cg = (Graphics2D) g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        //線の設定
        cg.setStroke(LineStroke.NORMAL.getStroke(1f, 1d));

        //線の描画
        Path2D path = new Path2D.Float();
        path.moveTo(region.x + 8, region.y + 3);
        // Across then down: (9,4), (31,4), (31,26) for region 1,1,38,28.
        path.lineTo(region.getMaxX() - 8d, region.y + 3);
        path.lineTo(region.getMaxX() - 8d, region.getMaxY() - 3d);
        cg.draw(path);

        cg.dispose();
    }

    private void paintVertHorzSample(Graphics g, Rectangle region) {
        Graphics2D cg = (Graphics2D) g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        //線の設定
        cg.setStroke(LineStroke.NORMAL.getStroke(1f, 1d));

        //線の描画
        Path2D path = new Path2D.Float();
        path.moveTo(region.x + 8, region.y + 3);
        // Down then across: (9,4), (9,26), (31,26) for region 1,1,38,28.
        path.lineTo(region.x + 8, region.getMaxY() - 3d);
        path.lineTo(region.getMaxX() - 8d, region.getMaxY() - 3d);
        cg.draw(path);

        cg.dispose();
    }
}
