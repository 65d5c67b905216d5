/*
 * Draws enum values in list cells as shapes instead of text. getListCellRendererComponent records
 * the cell's value when it belongs to the enum class, and paintComponent then looks that constant
 * up in the subclass's shape table and strokes the shape, scaled to fit inside the insets and
 * centered. The recorded constant is state shared by these two calls, so painting shows whichever
 * cell was configured last. Every cell reports the fixed preferred size given at construction,
 * 40x40 by default.
 */
package jp.drarelor.inkpod.extshape.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.EnumMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public abstract class AbstractEnumListCellRenderer<E extends Enum<E>>
        extends DefaultListCellRenderer {

    /**
     * Holds the constant of the cell being painted; null when the value is not of the enum type,
     * and EnumMap.get(null) then returns null, so nothing is drawn.
     */
    private E direction;
    private Dimension size;
    private Class<E> enumClass;

    public AbstractEnumListCellRenderer(Class<E> enumClass) {
        this(enumClass, new Dimension(40, 40));
    }

    public AbstractEnumListCellRenderer(Class<E> enumClass, Dimension size) {
        this.enumClass = enumClass;
        this.size = new Dimension(size);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Cleared first so a non-enum value does not reuse the previous cell's constant.
        direction = null;
        if (enumClass.isInstance(value)) {
            direction = enumClass.cast(value);
        }
        // the value is drawn as a shape in paintComponent, not as text
        return super.getListCellRendererComponent(
                list, " ", index, isSelected, cellHasFocus);
    }

    protected abstract EnumMap<E, Shape> getShapeTable();

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle bounds = getBounds();
        Insets insets = getInsets();
        // getBounds is relative to the parent, so the origin is moved to the insets to give the
        // content area in this component's own coordinates.
        bounds.x = insets.left;
        bounds.y = insets.top;
        bounds.width -= insets.left + insets.right;
        bounds.height -= insets.top + insets.bottom;
        Shape shape = getShapeTable().get(direction);
        if (shape != null) {
            Graphics2D cg = (Graphics2D) g.create();
            cg.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            cg.setColor(Color.BLACK);
            cg.setStroke(new BasicStroke(1f));
            // shapes are defined in a 100x100 box; scale it to fit and center it
            double scale = Math.min(
                    bounds.width/100.0, bounds.height/100.0);
            double w = 100.0 * scale;
            double h = 100.0 * scale;
            AffineTransform at = AffineTransform.getTranslateInstance(
                    bounds.x+(bounds.width-w)/2.0, bounds.y+(bounds.height-h)/2.0);
            // Concatenating applies the scale to the shape first and the translation after it.
            at.concatenate(AffineTransform.getScaleInstance(scale, scale));
            cg.draw(at.createTransformedShape(shape));
            cg.dispose();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        return size;
    }

}
