/*
 * List cell renderer that draws an object shape type's sample shape in a box of fixed cell size,
 * with the type's label text drawn to its left when enabled. It accepts either an
 * ObjectShapeTypeWrapper or an IObjectShapeType. It remembers the type so that paintComponent can
 * call paintSampleShape on it. The preferred and maximum size come from cellSize, and the margins
 * only move and shrink the painted sample area.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeWrapper;

/**
 * 骨格タイプのリストレンダラクラス。
 */
public class ObjectShapeTypeListCellRenderer extends DefaultListCellRenderer {

    /**
     * 表示中の骨格タイプ。
     */
    private IObjectShapeType objectShapeType;

    /**
     * セルサイズ。
     */
    private Dimension cellSize = new Dimension();

    /**
     * セルに形状名を表示するかどうか。
     */
    private boolean paintShapeName;

    /**
     * セル内のマージン。
     */
    private Insets cellMargin = new Insets(5, 10, 5, 10);

    public ObjectShapeTypeListCellRenderer() {

       this(new Dimension(100, 24));
       // Opacity is reset on each getListCellRendererComponent call, so this setting holds only
       // until the first cell is rendered.
       this.setOpaque(false);
    }

    public ObjectShapeTypeListCellRenderer(Dimension cellSize) {

        setCellSize(cellSize);
    }

    public void setPaintShapeName(boolean paintShapeName) {
        this.paintShapeName = paintShapeName;
    }

    public boolean isPaintShapeName() {
        return paintShapeName;
    }

    /*
     * (非 Javadoc)
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    public java.awt.Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus ) {

        // Without the shape name, a single space is used as the text. The label therefore shows no
        // visible text.
        String text = " ";
        if (value instanceof ObjectShapeTypeWrapper) {
            ObjectShapeTypeWrapper typeWrapper = (ObjectShapeTypeWrapper)value;
            setObjectShapeType(typeWrapper.getIObjectShapeType());
            if (paintShapeName) {
                text = typeWrapper.getLabelText();
            }
        } else if (value instanceof IObjectShapeType) {
            IObjectShapeType type = (IObjectShapeType)value;
            setObjectShapeType(type);
            if (paintShapeName) {
                text = type.getLabelText();
            }
        }
        // A null value clears the type, so an empty cell paints no sample shape.
        if (value == null) {
            objectShapeType = null;
        }

        // The superclass sets the label text from the string passed in. This replaces the label
        // text that setObjectShapeType just set.
        Component c = super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        setOpaque(isSelected);
        return c;
    }

    @Override
    public Dimension getPreferredSize() {

        Dimension size = new Dimension(super.getPreferredSize());
        Insets insets = this.getInsets();

        // セルサイズ + Insetとした大きさを得る
        size.width = cellSize.width + insets.left + insets.right;
        size.height = Math.max(cellSize.height + insets.top + insets.bottom, size.height);
        return size;
    }

    @Override
    public Dimension getMaximumSize() {
        // The maximum size equals the preferred size, so the cell never grows beyond its cell
        // size.
        return getPreferredSize();
    }

    public void setObjectShapeType(IObjectShapeType objectShapeType) {
        this.objectShapeType = objectShapeType;
        setText(objectShapeType.getLabelText());
    }

    public Dimension getCellSize() {
        return cellSize;
    }

    public void setCellSize(Dimension cellSize) {

        Dimension size = super.getPreferredSize();

        // The width is widened to the label's current preferred width plus 10 if that is larger.
        // The height is kept as given. Example: 80x24 with a 20-pixel label stays 80x24.
        this.cellSize = new Dimension(Math.max(cellSize.width, size.width + 10), cellSize.height);
    }

    public Insets getCellMargin() {
        return cellMargin;
    }

    public void setCellMargin(Insets cellMargin) {
        this.cellMargin = cellMargin;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D cg = (Graphics2D)g.create();

        cg.setColor(getForeground());
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // インセットはアイテムサイズから取り除いて考えるので操作しない
        int width = this.getWidth();
        int height = this.getHeight();
        Insets insets = this.getInsets();

        // 幅をpreferredより大きくしない
        width = Math.min(this.cellSize.width, width);
        height = Math.min(this.cellSize.height, height);

        int x = cellMargin.left;
        int labelWidth = cellMargin.left + cellMargin.right;
        if (paintShapeName) {
            // With the name shown, the sample starts after the label text's preferred width, and
            // that width is also taken out of the sample's width.
            Dimension size = super.getPreferredSize();
            x = size.width + cellMargin.left;
            labelWidth = size.width + cellMargin.left + cellMargin.right;
        }
        // This centres the cell-size box horizontally and vertically within the actual component
        // bounds.
        x += (this.getWidth() - width) / 2;
        int y = (this.getHeight() - height) / 2;

        Rectangle rectangle = new Rectangle();
        rectangle.x = insets.left + x;
        rectangle.y = insets.top + cellMargin.top + y;
        // Example: a component of 82x26 with insets of 1, an 80x24 cell, default margins and no
        // name gives x = 1 + 10 + 1 = 12, y = 1 + 5 + 1 = 7, width = 80 - 2 - 20 = 58 and height =
        // 24 - 2 - 10 = 12.
        rectangle.width = width - insets.left - insets.right - labelWidth;
        rectangle.height = height - (insets.top + insets.bottom) - cellMargin.top - cellMargin.bottom;

        if (objectShapeType != null) {
            objectShapeType.paintSampleShape(cg, rectangle);
        }
    }
}
