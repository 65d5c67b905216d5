/*
 * Builds one preview outline per block arrow direction and hands it to the enum list renderer base
 * class, which is given the enum class and optionally a cell size. Outlines live in a 100 by 100
 * box. The east arrow and the horizontal double arrow are drawn once, and every other direction is
 * a rotation of one of them about the box centre (50, 50).
 */
package jp.drarelor.inkpod.extshape.blockarrow;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.util.EnumMap;

import jp.drarelor.inkpod.extshape.BlockArrowDirection;
import jp.drarelor.inkpod.extshape.util.AbstractEnumListCellRenderer;

/**
 * ブロック矢⇒の方向リスト用レンダラ．
 */
public class BlockArrowDirectionListCellRenderer extends AbstractEnumListCellRenderer<BlockArrowDirection> {
    /**
     * Shared by every instance and filled once in the static block. getShapeTable returns this
     * same map, not a copy.
     */
    private static EnumMap<BlockArrowDirection, Shape> shapeTable = new EnumMap<>(BlockArrowDirection.class);
    static {
        // The shaft spans y 25 to 75 and x 0 to 75, and the head runs from x 75 to the tip at
        // (100, 50).
        Path2D singleArrowShape = new Path2D.Float();
        singleArrowShape.moveTo(0, 25);
        singleArrowShape.lineTo(0, 75);
        singleArrowShape.lineTo(75, 75);
        singleArrowShape.lineTo(75, 100);
        singleArrowShape.lineTo(100, 50);
        singleArrowShape.lineTo(75, 0);
        singleArrowShape.lineTo(75, 25);
        singleArrowShape.closePath();
        
        shapeTable.put(BlockArrowDirection.EAST  , singleArrowShape);
        // With y pointing down, a positive angle turns clockwise on screen. The tip (100, 50) goes
        // to (50, 100) here for south, to (0, 50) at PI for west, and to (50, 0) at 1.5 PI for
        // north.
        shapeTable.put(BlockArrowDirection.SOUTH , AffineTransform.getRotateInstance(Math.PI / 2, 50, 50).createTransformedShape(singleArrowShape));
        shapeTable.put(BlockArrowDirection.WEST  , AffineTransform.getRotateInstance(Math.PI    , 50, 50).createTransformedShape(singleArrowShape));
        shapeTable.put(BlockArrowDirection.NORTH , AffineTransform.getRotateInstance(Math.PI*1.5, 50, 50).createTransformedShape(singleArrowShape));
        
        Path2D doubleArrowShape = new Path2D.Float();
        doubleArrowShape.moveTo( 0  , 50);
        doubleArrowShape.lineTo(25  , 100);
        doubleArrowShape.lineTo(25  , 75);
        doubleArrowShape.lineTo(75  , 75);
        doubleArrowShape.lineTo(75  , 100);
        doubleArrowShape.lineTo(100 , 50);
        doubleArrowShape.lineTo(75  , 0);
        doubleArrowShape.lineTo(75  , 25);
        doubleArrowShape.lineTo(25  , 25);
        doubleArrowShape.lineTo(25  , 0);
        doubleArrowShape.closePath();
        shapeTable.put(BlockArrowDirection.BOTH_HORIZONTAL, doubleArrowShape);
        shapeTable.put(BlockArrowDirection.BOTH_VERTICAL, AffineTransform.getRotateInstance(Math.PI / 2, 50, 50).createTransformedShape(doubleArrowShape));
    }
    
    
    public BlockArrowDirectionListCellRenderer() {
        super(BlockArrowDirection.class);
    }
    
    public BlockArrowDirectionListCellRenderer(Dimension size) {
        super(BlockArrowDirection.class, size);
    }
    

    @Override
    protected EnumMap<BlockArrowDirection, Shape> getShapeTable() {
        return shapeTable;
    }
}
