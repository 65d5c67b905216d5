/*
 * A list cell renderer that shows no text and instead paints a horizontal sample line with an
 * arrow head taken from the cell's ArrowShapeType, or a bare line for a null value.
 * getListCellRendererComponent stores the type and its sample shape in fields that paintComponent
 * then reads. One instance therefore serves every cell by being reconfigured just before each
 * paint. The size is fixed to cellSize plus insets, and the reverse flag picks which way the
 * sample is laid out.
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
import java.awt.geom.Point2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;

public class ArrowShapeTypeListCellRenderer extends DefaultListCellRenderer {
  /**
   * The current cell's type and sample shape; both are overwritten for each rendered cell.
   */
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
    // The constructor copies the given size, whereas setCellSize stores the caller's Dimension
    // object itself.
    this.cellSize = new Dimension(size);
  }

  public void setReverse(boolean reverse) {
    this.reverse = reverse;
  }

  public boolean isReverse() {
    return this.reverse;
  }

  public void setCellSize(Dimension cellSize) {
    this.cellSize = cellSize;
  }

  public Dimension getCellSize() {
    return cellSize;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // A fresh sample instance is fetched for each ArrowShapeType value and is reshaped to the cell
    // during painting.
    if (value != null && value instanceof ArrowShapeType) {
      this.arrowShapeType = (ArrowShapeType) value;
      this.arrowShape = this.arrowShapeType.getSampleInstance();
    }
    if (value == null) {
      // A null value clears the type, which makes paintComponent draw a plain line.
      this.arrowShapeType = null;
    }
    // A single space is passed as the text, so the label shows nothing while keeping the default
    // renderer's colours and border handling.
    Component c = super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
    // The cell is opaque only when selected, so only a selected cell paints its background.
    setOpaque(isSelected);
    setForeground(Color.BLACK);
    return c;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = new Dimension();
    Insets insets = getInsets();
    // For example, a 40x24 cell with 1-pixel insets on every side gives 42x26.
    size.width = cellSize.width + insets.left + insets.right;
    size.height = cellSize.height + insets.top + insets.bottom;
    return size;
  }

  @Override
  public Dimension getMinimumSize() {
    // Minimum and maximum equal the preferred size, so a layout cannot resize the cell.
    return getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D cg = (Graphics2D) g.create();
    cg.setColor(getForeground());
    cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    Rectangle rect = new Rectangle();
    Insets insets = new Insets(0, 0, 0, 0);
    getBounds(rect);
    getInsets(insets);
    // The x and y from getBounds are overwritten, which turns the rectangle into local coordinates
    // with a 1-pixel horizontal margin. For a width of 42 and insets of 1, x0 is 2 and x1 is 39.
    rect.x = insets.left + 1;
    rect.y = insets.top;
    rect.width = rect.width - insets.left - insets.right - 2;
    rect.height = rect.height - insets.top - insets.bottom;
    // The line runs along the vertical centre of the content area.
    int y = rect.y + rect.height / 2;

    final int x0 = rect.x;
    final int x1 = (rect.x + rect.width) - 1;
    cg.setColor(getForeground());
    if (arrowShapeType == null) {
      cg.drawLine(x1, y, x0, y);
    }
    else {
      if (reverse) {
        // In reverse, the arrow shape is laid out from x0 toward x1. The shaft then runs from x1
        // to the head's inner point, so it stops where the head begins.
        arrowShape.update(new Point(x0, y), new Point(x1, y), 1, 0.8);
        Point2D end = arrowShape.getInnerHeadPoint();
        Line2D line = new Line2D.Double(x1, y, end.getX(), end.getY());
        drawArrow(cg, line, arrowShape);
      }
      else {
        // Otherwise the layout goes from x1 toward x0, and the shaft runs from the head's inner
        // point to x0.
        arrowShape.update(new Point(x1, y), new Point(x0, y), 1, 0.8);
        Point2D start = arrowShape.getInnerHeadPoint();
        Line2D line = new Line2D.Double(start.getX(), start.getY(), x0, y);
        drawArrow(cg, line, arrowShape);
      }
    }
    // Disposing the copy keeps the antialias hint and colour changes away from the caller's
    // Graphics.
    cg.dispose();
  }

  private void drawArrow(Graphics2D g, Shape line, ArrowShape arrowShape) {
    BasicStroke stroke = new BasicStroke();
    // The shaft is stroked with a default BasicStroke into an outline, so that the shaft and the
    // head are filled together in a single call.
    Path2D shape = new Path2D.Float(stroke.createStrokedShape(line));
    shape.append(arrowShape.getShape(), false);
    g.fill(shape);
    Shape fillShape = arrowShape.getFillShape();
    // The optional fill shape is painted last, in the type's fill colour, on top of the outline.
    if (fillShape != null) {
      g.setColor(arrowShape.getArrowShapeType().getFillShapeColor());
      g.fill(fillShape);
    }
  }
}
