/*
 * Static helpers that apply an AffineTransform to points, map points, rectangles and shapes,
 * treating a null transform as the identity. Most overloads write the result into an object passed
 * in, which is the source itself in the shorter forms, and return that object, so callers must
 * expect their argument to change. The rectangle helpers map two opposite corners, and a rotation
 * angle decides whether the transform is first wrapped in a quarter-turn. transformBounds instead
 * maps all four corners and returns their axis-aligned hull.
 */
package jp.drarelor.inkpod.shape.util;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;

/**
 * Map座標のオブジェクトのトランスフォーマー
 */
public class TransformUtils {

    private TransformUtils() {
    }

    /**
     * AffineTransformのtransform()のnullexceptionを防ぐ。
     */
    public static Point2D transform(final AffineTransform affineTransform, final Point2D p) {
        if (affineTransform == null) {
            return p;
        }
        // The source point is also the destination, so p is moved in place.
        return affineTransform.transform(p, p);
    }

    public static Point2D transform(final AffineTransform affineTransform, final Point2D p, final Point2D newp) {
        if (affineTransform == null) {
            newp.setLocation(p);
            return newp;
        }
        return affineTransform.transform(p, newp);
    }

    /**
     * A new point is built on every call, so no caller object is changed.
     */
    public static Point2D transform(final AffineTransform tx, double x, double y) {
        Point2D p = new Point2D.Double(x, y);
        if (tx != null) {
            tx.transform(p, p);
        }
        return p;
    }

    public static MapPoint transform(final AffineTransform affineTransform, final MapPoint p) {
        if (affineTransform == null) {
            return p;
        }
        // The MapPoint is converted to a Point2D.Double, transformed, and the result is written
        // back into p.
        Point2D.Double p2d = p.toPoint2D();
        affineTransform.transform(p2d, p2d);
        p.setLocation(p2d);
        return p;
    }

    /**
     * AffineTransformのtransform()のnullexceptionを防ぐ。
     */
    public static MapPoint transform(final AffineTransform affineTransform, final MapPoint p, final MapPoint newp) {
        if (affineTransform == null) {
            newp.setLocation(p);
            return newp;
        }
        Point2D.Double p2d = p.toPoint2D();
        affineTransform.transform(p2d, p2d);
        newp.setLocation(p2d);
        return newp;
    }

    /**
     * Returns a new MapPoint on every call, built from the raw coordinates when there is no
     * transform.
     */
    public static MapPoint transform(final AffineTransform affineTransform, long x, long y) {
        if (affineTransform == null) {
            return new MapPoint(x, y);
        }
        Point2D.Double p = new Point2D.Double(x, y);
        affineTransform.transform(p, p);
        return new MapPoint(p);
    }

    public static MapRectangle transformRect(final AffineTransform affineTransform, final MapRectangle rect) {
        return transformRect(affineTransform, rect, rect);
    }

    public static MapRectangle transformRect(final AffineTransform affineTransform, final MapRectangle rect, final MapRectangle newRect) {
        if (affineTransform == null) {
            // With no transform, the source is copied only when the destination is a different
            // object.
            if (newRect != rect) {
                newRect.setBounds(rect);
            }
            return newRect;
        }
        // Only the left-top and right-bottom corners are mapped, and the new width and height are
        // the differences between them.
        Point2D leftTop = rect.getLeftTop().toPoint2D();
        Point2D rightBottom = rect.getRightBottom().toPoint2D();
        affineTransform.transform(leftTop, leftTop);
        affineTransform.transform(rightBottom, rightBottom);
        Rectangle2D.Double transformedRect = new Rectangle2D.Double(
                leftTop.getX(), leftTop.getY(), rightBottom.getX() - leftTop.getX(), rightBottom.getY() - leftTop.getY());
        newRect.setBounds(transformedRect);
        return newRect;
    }

    public static Rectangle2D transformRect(final AffineTransform affineTransform, final Rectangle2D rect) {
        return transformRect(affineTransform, rect, rect);
    }

    public static Rectangle2D transformRect(final AffineTransform affineTransform, final Rectangle2D rect, double rotation) {
        return transformRect(affineTransform, rect, rect, rotation);
    }

    public static Rectangle2D transformRect(final AffineTransform affineTransform, final Rectangle2D rect, final Rectangle2D newRect) {
        return transformRect(affineTransform, rect, newRect, 0);
    }

    public static Rectangle2D transformRect(AffineTransform at, final Rectangle2D rect, final Rectangle2D dstRect, double rotation) {
        if (at == null) {
            if (dstRect != rect) {
                dstRect.setRect(rect);
            }
            return dstRect;
        }

        AffineTransform rat;
        // ra picks the quarter-turn band of rotation. For example, 0 gives 315/90 truncated to 3,
        // 90 gives 4, 180 gives 5 and 270 gives 6; even values, that is angles nearer 90 or 270,
        // take the wrapped path.
        int ra = (int) ((rotation - 45 + 360) / 90);
        if (ra % 2 == 0) {
            // (ra + 1) * 90 度の回転で at を挟んだAffineTransformを作る
            double a = ((ra + 1) * 90) % 360;
            // a comes out as 90 for ra 4 and 270 for ra 6. rat rotates about the source centre and
            // must be built before the next call moves center through at.
            Point2D center = new Point2D.Double(rect.getCenterX(), rect.getCenterY());
            rat = AffineTransform.getRotateInstance(Math.toRadians(a), center.getX(), center.getY());
            transform(at, center);
            // irat turns back by a about the mapped centre. The concatenations give irat·at·rat,
            // so points are turned by a, mapped by at, and then turned back.
            AffineTransform irat = AffineTransform.getRotateInstance(-Math.toRadians(a), center.getX(), center.getY());
            // nat is the same object as irat, so the concatenations below modify irat.
            AffineTransform nat = irat;
            nat.concatenate(at);
            nat.concatenate(rat);
            at = nat;
        }

        Point2D leftTop = new Point2D.Double(rect.getMinX(), rect.getMinY());
        Point2D rightBottom = new Point2D.Double(rect.getMaxX(), rect.getMaxY());
        at.transform(leftTop, leftTop);
        at.transform(rightBottom, rightBottom);
        dstRect.setRect(leftTop.getX(), leftTop.getY(), rightBottom.getX() - leftTop.getX(), rightBottom.getY() - leftTop.getY());
        return dstRect;
    }

    /**
     * 変換後の4隅を内包する、回転されていないboundsを返す。
     *
     * @return 変換後のbounds
     */
    public static Rectangle2D transformBounds(final AffineTransform tx, final Rectangle2D bounds) {
        // The hull goes into a fresh rectangle first because the corners are read from bounds
        // while the hull grows.
        Rectangle2D transformedBounds = transformBounds(tx, bounds, new Rectangle2D.Double());
        bounds.setRect(transformedBounds);
        return bounds;
    }

    /**
     * 変換後の4隅を内包する、回転されていないboundsを返す。
     * <p>
     * 即ち、回転Affine変換を受けた場合、元のboundsを内包し、かつ回転されていない固定四辺のboundsを返す。
     *
     * @param tx Affine変換
     * @param bounds 変換前のbounds。回転を受けている場合でも、回転無しであると想定して変換する。
     * @param transformedBounds 変換後のbounds
     * @return transformedBounds
     */
    public static Rectangle2D transformBounds(final AffineTransform tx, final Rectangle2D bounds, final Rectangle2D transformedBounds) {
        // The hull starts at the first mapped corner with zero size and grows through add. A
        // quarter turn about the origin maps the corners of (0,0,10,5) to (0,0), (-5,0), (0,10)
        // and (-5,10), giving (-5,0,5,10); a null tx gives back the same bounds.
        Point2D p = transform(tx, bounds.getMinX(), bounds.getMinY());
        transformedBounds.setRect(p.getX(), p.getY(), 0, 0);
        transformedBounds.add(transform(tx, bounds.getMinX(), bounds.getMaxY()));
        transformedBounds.add(transform(tx, bounds.getMaxX(), bounds.getMinY()));
        transformedBounds.add(transform(tx, bounds.getMaxX(), bounds.getMaxY()));
        return transformedBounds;
    }

    /**
     * transformを適用出来る(平行移動・90度回転のみできる)Boundsを返す。
     */
    public static Rectangle2D getTransformableBounds(Rectangle2D bounds, double rotation) {
        // A fresh rectangle is returned, and bounds is left untouched.
        return getTransformableBounds(new Rectangle2D.Double(), bounds, rotation);
    }

    /**
     * transformを適用出来る(平行移動・90度回転のみできる)Boundsを返す。
     */
    public static Rectangle2D getTransformableBounds(Rectangle2D transformableBounds, Rectangle2D bounds, double rotation) {
        int ra = (int) ((rotation - 45 + 360) / 90);
        // Uses the same band test as transformRect: odd bands copy bounds unchanged.
        if ((ra & 1) == 1) {
            transformableBounds.setRect(bounds);
        } else {
            // boundsに対し90度回転の変換を行なう。
            AffineTransform at = AffineTransform.getRotateInstance(Math.PI / 2, bounds.getCenterX(), bounds.getCenterY());
            Point2D.Double p = new Point2D.Double(bounds.getX(), bounds.getY() + bounds.getHeight());
            transform(at, p);          // 左下隅を回転し、変換後の矩形の左上隅とする
            // Width and height swap. For bounds (0,0,10,4) with centre (5,2), the bottom-left
            // corner (0,4) turns to (3,-3), giving (3,-3,4,10) with the same centre.
            transformableBounds.setRect(p.getX(), p.getY(), bounds.getHeight(), bounds.getWidth());
        }
        return transformableBounds;
    }

    /**
     * txが恒等変換ならばshapeをそのまま返す。
     */
    public static Shape transform(AffineTransform tx, Shape shape) {
        // An identity transform returns the same Shape object rather than a copy.
        if (tx.isIdentity()) {
            return shape;
        }
        return new Path2D.Float(shape, tx);
    }
}
