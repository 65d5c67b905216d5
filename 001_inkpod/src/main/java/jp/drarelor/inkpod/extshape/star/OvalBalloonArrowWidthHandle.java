/*
 * Lets the user drag a circular handle to set the arrow width of an oval balloon-style shape. The
 * handle is drawn only when both arrow base points exist, and it sits at the first base point
 * mapped through the shape's rotation. On drag, setLocation first undoes the rotation. It then
 * takes the chord of the arrow base oval that runs through the rect center, perpendicular to the
 * center-to-tip line. It intersects that chord with the line from the arrow tip to the mouse.
 * Finally it stores the crossing's distance from the chord midpoint, relative to half the chord,
 * as the arrow width ratio.
 */
package jp.drarelor.inkpod.extshape.star;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.line.Arc;
import jp.drarelor.inkpod.pi.shape.line.Line;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class OvalBalloonArrowWidthHandle<S extends IOvalBalloonArrowWidthHandleTargetShape> extends AbstractCircleHandle<S> {

    /**
     * Creates handle object.
     *
     * @param parent 親ハンドル
     * @param shape 対象図形
     */
    public OvalBalloonArrowWidthHandle(AbstractHandle<S> parent, S shape) {
        super(parent, new Color(0x4169E1), shape);
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public void drawHandle(Graphics g, ShapeRenderingContext context) {
        S shape = getTargetShape();
        // Drawing is skipped unless both base points exist, although getLocation only reads the
        // first one.
        if (shape.getArrowBasePoint1() != null && shape.getArrowBasePoint2() != null) {
            super.drawHandle(g, context);
        }
    }

    @Override
    protected void filter(Point2D point, MouseEvent event,
            EditorViewConfiguration configuration) {
    }

    @Override
    public void setLocation(double x, double y, MouseEvent event,
            EditorViewConfiguration configuration) {
        S shape = getTargetShape();

        /*
         * 回転考慮
         */
        Point2D p = shape.getRotationTransform().transformInverse(x, y);

        /*
         * 矢印根元の楕円の円周と、楕円中心を通り矢印に直交する
         * 直線の交点を求める
         */
        Point2D arrowPoint = shape.getArrowPoint();
        Rectangle2D rect = shape.getRect();
        Point2D.Double center = new Point2D.Double(rect.getCenterX(), rect.getCenterY());
        Line arrowLine = new Line(center, arrowPoint);
        Line rotatedArrowLine = arrowLine.rotateRightAngle(center);
        Arc oval = shape.getArrowBaseOval();
        // Elements 0 and 1 are taken as the two chord ends, and len is the full chord length.
        Point2D.Double[] intersectionPoints = oval.intersectionPoints(rotatedArrowLine);
        double len = intersectionPoints[0].distance(intersectionPoints[1]);

        /*
         * 交点同士を結ぶ線分と、矢印先端とマウス位置を結ぶ直線との交点から、
         * 線分の中点までの距離を求める
         */
        LineSegment cutLine = new LineSegment(intersectionPoints[0], intersectionPoints[1]);
        Line handleLine = new Line(arrowPoint, p);
        Point2D.Double crossPoint = cutLine.intersectionPoint(handleLine);
        // When no crossing is found, this drag step returns and the stored ratio stays as it was.
        if (crossPoint == null) {
            return;
        }
        Point2D cutLineCenter = new Point2D.Double(
                (intersectionPoints[0].x + intersectionPoints[1].x) / 2.,
                (intersectionPoints[0].y + intersectionPoints[1].y) / 2.);
        // The ratio is arrowWidth over half the chord. A chord 100 long with the crossing 25 from
        // its midpoint gives 25 / 100 * 2 = 0.5, and a crossing at a chord end gives 1.0.
        double arrowWidth = crossPoint.distance(cutLineCenter);

        /*
         * 比率が設定される
         */
        shape.setArrowWidthRatio(arrowWidth / len * 2.);
    }

    @Override
    public Point2D getLocation(Point2D point) {
        S shape = getTargetShape();
        Point2D arrowBasePoint1 = shape.getArrowBasePoint1();
        if (arrowBasePoint1 != null) {
            /*
             * 矢印根元の一方の点を返す。
             */
            point.setLocation(arrowBasePoint1);
            // The base point is in the unrotated frame, so it is rotated into view coordinates
            // here; with no base point the caller's point is returned as passed.
            shape.getRotationTransform().transform(point);
        }
        return point;
    }
}
