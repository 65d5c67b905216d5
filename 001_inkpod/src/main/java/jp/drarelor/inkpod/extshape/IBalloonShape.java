package jp.drarelor.inkpod.extshape;

import java.awt.geom.Point2D;

/**
 * <p>
 * Interface of shape with arrow point.
 * </p>
 */
public interface IBalloonShape {
    /**
     * Sets coordinates of arrow point in relative ratio to the content shape.
     * @param _arrowPoint Coordinates of arrow point in relative ratio to the content shape.
     * ((0.0 - 1.0) and ( 0.0 - 1.0))
     */
    void setArrowPoint(Point2D _arrowPoint);

    /**
     * Returns coordinates of arrow point in relative ratio to the content shape.
     * @return Relative coordinates of arrow point (0.0-1.0).
     */
    Point2D getArrowPoint();

    /**
     * Sets coordinates of arrow point in relative ratio to the shape coords.
     * @param _arrowPoint Coordinates of arrow point in relative ratio to the shape coords.
     * (not scaled shape point param )
     */
    void setRawArrowPoint(Point2D _arrowPoint);

    /**
     * Returns arrow point location in canvas coordinates.
     * @return Arrow point.
     */
    Point2D getRawArrowPoint();

    /**
     * Return true if the arrow point handle is in editting.
     * @return If arrow is in drgging state, true.
     */
    boolean isEditingArrowPoiint();

}
