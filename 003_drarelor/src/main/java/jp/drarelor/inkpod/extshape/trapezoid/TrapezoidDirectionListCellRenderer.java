/*
 * Supplies the generic enum list cell renderer with a preview outline for each trapezoid
 * direction. The four shapes are built once in the static initializer into a table that every
 * instance shares and returns from getShapeTable.
 */
package jp.drarelor.inkpod.extshape.trapezoid;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.util.EnumMap;

import jp.drarelor.inkpod.extshape.TrapezoidDirection;
import jp.drarelor.inkpod.extshape.util.AbstractEnumListCellRenderer;

/**
 * 台形図形方向のリストセルレンダラです。
 */
public class TrapezoidDirectionListCellRenderer extends AbstractEnumListCellRenderer<TrapezoidDirection> {

    /**
     * Shared by all instances and filled only by the static block below. Its declaration must come
     * before that block so the map exists when the block fills it.
     */
    private static EnumMap<TrapezoidDirection, Shape> shapeTable = new EnumMap<TrapezoidDirection, Shape>(TrapezoidDirection.class);

    /**
     * インスタンスを作成します。
     */
    public TrapezoidDirectionListCellRenderer() {
        super(TrapezoidDirection.class);
    }

    /**
     * セルサイズを指定してインスタンスを作成します。
     * @param size セルサイズ
     */
    public TrapezoidDirectionListCellRenderer(Dimension size) {
        super(TrapezoidDirection.class, size);
    }

    /**
     * @see jp.drarelor.inkpod.extshape.util.AbstractEnumListCellRenderer#getShapeTable()
     */
    @Override
    protected EnumMap<TrapezoidDirection, Shape> getShapeTable() {
        return shapeTable;
    }

    static {
        // The base shape sits in a 100×100 box with the narrow side on top (x 25 to 75) and is
        // used as is for NORTH.
        Path2D trapezoidPath = new Path2D.Float();

        trapezoidPath.moveTo(25, 0);
        trapezoidPath.lineTo(0, 100);
        trapezoidPath.lineTo(100, 100);
        trapezoidPath.lineTo(75, 0);
        trapezoidPath.closePath();

        shapeTable.put(TrapezoidDirection.NORTH, trapezoidPath);
        // EAST, SOUTH and WEST are the base shape rotated 90°, 180° and 270° about the box centre
        // (50, 50), so every preview stays inside the same 100×100 box.
        shapeTable.put(TrapezoidDirection.EAST, AffineTransform.getRotateInstance(Math.PI / 2, 50, 50).createTransformedShape(trapezoidPath));
        shapeTable.put(TrapezoidDirection.SOUTH, AffineTransform.getRotateInstance(Math.PI, 50, 50).createTransformedShape(trapezoidPath));
        shapeTable.put(TrapezoidDirection.WEST, AffineTransform.getRotateInstance(Math.PI * 1.5, 50, 50).createTransformedShape(trapezoidPath));
    }
}
