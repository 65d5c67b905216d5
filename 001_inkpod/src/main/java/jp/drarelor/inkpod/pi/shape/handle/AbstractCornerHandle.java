/*
 * Base for square handles on a shape's corners that resize the shape when dragged. readyDrag asks
 * the subclass to set the dragged and opposite corners, then caches the shape's rotation transform
 * and its inverse. filter uses both, so that with only Shift held the dragged point is pulled onto
 * the diagonal through the two corners to keep the aspect ratio. When a drag passes to another
 * corner handle, the points and transforms go with it.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.pi.shape.line.Line;
import jp.drarelor.inkpod.shape.util.TransformUtils;

public abstract class AbstractCornerHandle<S extends PObjectShape>
        extends AbstractSquareHandle<S> {

    /**
     * Shift must be down and Ctrl and Alt must be up for the aspect-ratio constraint to apply.
     */
    private final int OFF_MASK = MouseEvent.CTRL_DOWN_MASK
            | MouseEvent.ALT_DOWN_MASK;
    private final int ON_MASK = MouseEvent.SHIFT_DOWN_MASK;
    private final int MASK = OFF_MASK | ON_MASK;

    private Point2D cornerPoint;

    private Point2D oppositeCornerPoint;

    private AffineTransform rat;
    private AffineTransform irat;

    public AbstractCornerHandle(AbstractHandle<S> parent, Color fillColor, S shape) {
        super(parent, fillColor, shape);
    }

    public AbstractCornerHandle(AbstractHandle<S> parent, S shape) {
        super(parent, shape);
    }

    /**
     * The receiving corner handle takes this handle's opposite corner as its own corner and the
     * reverse, plus the cached transforms, so its filter works without a readyDrag of its own.
     */
    @Override
    protected boolean delegate(AbstractHandle<S> targetHandle) {
        boolean result = super.delegate(targetHandle);
        if (result) {
            if (targetHandle instanceof AbstractCornerHandle) {
                ((AbstractCornerHandle) targetHandle).cornerPoint = oppositeCornerPoint;
                ((AbstractCornerHandle) targetHandle).oppositeCornerPoint = cornerPoint;
                ((AbstractCornerHandle) targetHandle).rat = rat;
                ((AbstractCornerHandle) targetHandle).irat = irat;
            }
        }
        return result;
    }

    public boolean readyDrag(Point2D startPoint, MouseEvent mouseEvent, final EditorViewConfiguration configuration) {
        updatePoints();


        RotationTransform rtx = getTargetShape().getRotationTransform();
        rat = rtx.getConcatenatedTransform();
        try {
            // A transform with no inverse, such as one with zero scale, stops the drag before any
            // event is fired.
            irat = rat.createInverse();
        } catch (NoninvertibleTransformException e) {
            return false;
        }

        return super.readyDrag(startPoint, mouseEvent, configuration);
    }

    protected abstract void updatePoints();

    @Override
    protected void filter(Point2D point, MouseEvent event, final EditorViewConfiguration configuration) {
        super.filter(point, event, configuration);
        if (isEnableKeepAspectRatio() && (event.getModifiersEx() & MASK) == ON_MASK) {

            // Works in the shape's unrotated frame, where the diagonal is a plain line, and maps
            // the result back with rat at the end. The side of the diagonal the point lies on
            // decides which coordinate stays: with corners (0,0) and (10,5) and point (8,2),
            // keeping x gives (8,4) and keeping y gives (4,2).
            TransformUtils.transform(irat, point);
            Point2D oppositeCorner = getOppositeCornerPoint();
            Point2D corner = getCornerPoint();

            boolean upper;
            if (oppositeCorner.getY() < corner.getY()) {
                upper = true;
            } else {
                upper = false;
            }


            double x = point.getX();
            double y = point.getY();

            Line line = new Line(oppositeCorner, corner);
            double coefX = line.getCoefficientX();
            double coefY = line.getCoefficientY();
            double constant = line.getConstantTerm();

            if ((upper && line.isUpper(point)) || (!upper && line.isLower(point)) ) {
                y = -((coefX * x) + constant) / coefY;
            } else {
                x = -((coefY * y) + constant) / coefX;
            }

            point.setLocation(x, y);

            TransformUtils.transform(rat, point);
        }
    }

    protected abstract boolean isEnableKeepAspectRatio();

    protected void setCornerPoint(Point2D cornerPoint) {
        this.cornerPoint = cornerPoint;
    }

    protected void setOppositeCornerPoint(Point2D oppositeCornerPoint) {
        this.oppositeCornerPoint = oppositeCornerPoint;
    }

    protected Point2D getCornerPoint() {
        return cornerPoint;
    }

    protected Point2D getOppositeCornerPoint() {
        return oppositeCornerPoint;
    }
}
