/*
 * Supplies one icon shape per triangle direction to a generic enum list-cell renderer. A 100 by
 * 100 upward triangle is built once in a static block, and the other three directions are
 * rotations of that path about the square's center at (50, 50). Both constructors pass the enum
 * class to the base class, and the second also passes a size.
 */
package jp.drarelor.inkpod.extshape.triangle;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.util.EnumMap;

import jp.drarelor.inkpod.extshape.TriangleDirection;
import jp.drarelor.inkpod.extshape.util.AbstractEnumListCellRenderer;

public class TriangleDirectionListCellRenderer extends
	AbstractEnumListCellRenderer<TriangleDirection> {

    /**
     * Static, so every renderer instance shares these four shapes; getShapeTable hands out this
     * same map.
     */
    private static EnumMap<TriangleDirection,Shape> shapeTable = new EnumMap<TriangleDirection, Shape>(TriangleDirection.class);
    static {
	Path2D trianglePath = new Path2D.Float();
	trianglePath.moveTo(50, 0);
	trianglePath.lineTo(0, 100);
	trianglePath.lineTo(100, 100);
	trianglePath.closePath();
	shapeTable.put(
	    TriangleDirection.NORTH,
	    trianglePath);
	shapeTable.put(
	    TriangleDirection.EAST,
	    AffineTransform.getRotateInstance(Math.PI / 2, 50, 50).createTransformedShape(trianglePath));
	shapeTable.put(
	    TriangleDirection.SOUTH,
	    AffineTransform.getRotateInstance(Math.PI, 50, 50).createTransformedShape(trianglePath));
	shapeTable.put(
	    TriangleDirection.WEST,
	    AffineTransform.getRotateInstance(Math.PI * 3 / 2, 50, 50).createTransformedShape(trianglePath));
    }

    public TriangleDirectionListCellRenderer() {
        super(TriangleDirection.class);
    }

    public TriangleDirectionListCellRenderer(Dimension size) {
	super(TriangleDirection.class, size);
    }

    @Override
    protected EnumMap<TriangleDirection, Shape> getShapeTable() {
        return shapeTable;
    }
}
