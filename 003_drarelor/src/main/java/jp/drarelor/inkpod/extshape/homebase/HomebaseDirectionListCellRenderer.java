/*
 * Gives the enum list-cell renderer one icon outline per HomebaseDirection. The outlines are built
 * once in a static initializer and shared by every instance through getShapeTable; the
 * constructors only choose between the default icon size and a given one.
 */
package jp.drarelor.inkpod.extshape.homebase;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.util.EnumMap;

import jp.drarelor.inkpod.extshape.HomebaseDirection;
import jp.drarelor.inkpod.extshape.util.AbstractEnumListCellRenderer;

/**
 * HomebaseDirectionListCellRenderer
 *
 *
 */
public class HomebaseDirectionListCellRenderer extends AbstractEnumListCellRenderer<HomebaseDirection>
{
    private static EnumMap<HomebaseDirection, Shape> shapeTable = new EnumMap<HomebaseDirection, Shape>(HomebaseDirection.class);

    static
    {
        final Path2D homebaseShapePath = new Path2D.Float();

        // East-pointing pentagon in a 100×100 box: the body reaches x = 75 and the tip sits at
        // (100, 50).
        homebaseShapePath.moveTo(0, 0);
        homebaseShapePath.lineTo(75, 0);
        homebaseShapePath.lineTo(100, 50);
        homebaseShapePath.lineTo(75, 100);
        homebaseShapePath.lineTo(0, 100);
        homebaseShapePath.closePath();

        shapeTable.put(HomebaseDirection.EAST, homebaseShapePath);
        // Rotations are about the box centre (50, 50); with y pointing down, +π/2 carries the tip
        // (100, 50) to (50, 100) at the bottom, π to (0, 50) and 3π/2 to (50, 0).
        shapeTable.put(HomebaseDirection.SOUTH,
                       AffineTransform.getRotateInstance(Math.PI / 2.0, 50.0, 50.0).createTransformedShape(homebaseShapePath));
        shapeTable.put(HomebaseDirection.WEST,
                       AffineTransform.getRotateInstance(Math.PI, 50.0, 50.0).createTransformedShape(homebaseShapePath));
        shapeTable.put(HomebaseDirection.NORTH,
                       AffineTransform.getRotateInstance(3 * Math.PI / 2.0, 50.0, 50.0).createTransformedShape(homebaseShapePath));
    }


    /**
     * Constructs HomebaseDirectionListCellRenderer instance.
     */
    public HomebaseDirectionListCellRenderer()
    {
        super(HomebaseDirection.class);
    }


    /**
     * Constructs HomebaseDirectionListCellRenderer instance.
     */
    public HomebaseDirectionListCellRenderer(Dimension iconSize)
    {
        super(HomebaseDirection.class, iconSize);
    }


    /**
     * Returns shape table.
     */
    @Override
    protected EnumMap<HomebaseDirection, Shape> getShapeTable()
    {
        return shapeTable;
    }
}
