/*
 * Computes the rotation, optionally with a horizontal mirror, that a shape applies about a stored
 * center, and combines it with the rotations of its enclosing groups. getTransform returns null
 * until updateTransform has supplied a center. createConcatenatedTransform walks from the shape's
 * object up through its parent groups, summing angles and composing each level's rotation after
 * mapping its center through a group-bounds transform. The rendering and bounds methods build on
 * that combined result, and plugins receive proxies from a per-instance table.
 */
package jp.drarelor.inkpod.pi.shape.impl;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.GroupBoundsTransform;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.shape.ObjectShapeRuntimeException;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * Rotation transform manager.
 */
public class RotationTransformImpl extends AbstractShapeTransform
        implements RotationTransform, PluginInterfaceHost<RotationTransform> {

    /**
     * Shared instance returned by getParent when the shape's object has no parent group.
     */
    private static final NullRotationTransform nullRotationTransform = new NullRotationTransform();

    private PObjectShape shape;
    private Point2D center;
    /**
     * Summed angle in degrees, reduced modulo 360; it is assigned only when the concatenated
     * transform is built with no top group.
     */
    private double concatenatedRotation;

    private PluginProxyInterfaceTable<RotationTransform> proxyInterfaceTable
            = new DefaultPluginProxyInterfaceTable<>(RotationTransform.class, this);

    public RotationTransformImpl(PObjectShape shape) {
        this.shape = shape;
    }

    @Override
    public RotationTransform getPluginInterface(Plugin<?> plugin) {
        return proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public Class<? extends RotationTransform> getPluginInterfaceClass() {
        return RotationTransform.class;
    }

    @Override
    public RotationTransform getParent() {
        PGroupObject parent = shape.getObject().getParent();
        if (parent == null) {
            return nullRotationTransform;
        }
        else {
            return parent.getShape().getRotationTransform();
        }
    }

    @Override
    public double getRotation() {
        return shape.getRotation();
    }

    @Override
    public boolean isFlip() {
        return shape.isFlip();
    }

    @Override
    public void updateTransform(Point2D center) {
        if (center != null) {
            // The copy keeps later edits to the caller's point from moving the center; a null
            // argument leaves the old center in place and skips invalidateTransform.
            this.center = (Point2D) center.clone();
            invalidateTransform();
        }
    }

    @Override
    public Point2D getRotationCenterPoint() {
        return center != null ? (Point2D) center.clone() : null;
    }

    @Override
    public AffineTransform getTransform() {
        return getTransform(null);
    }

    @Override
    public AffineTransform getTransform(AffineTransform groupBoundsAt) {
        if (this.center == null) {
            return null;
        }
        Point2D center = (Point2D) this.center.clone();
        TransformUtils.transform(groupBoundsAt, center);

        double rotation = shape.getRotation();
        double theta = Math.toRadians(rotation);

        // Applied right to left, a point is shifted so the center is the origin, rotated, mirrored
        // across the vertical axis, then shifted back; with center (0,0) and rotation 0, the point
        // (1,0) becomes (-1,0).
        if (shape.isFlip()) {
            AffineTransform at =
                    AffineTransform.getTranslateInstance(center.getX(), center.getY());
            at.scale(-1d, 1d);
            at.rotate(theta);
            at.translate(-center.getX(), -center.getY());
            return at;
        }
        else {
            return AffineTransform.getRotateInstance(theta,
                    center.getX(), center.getY());
        }
    }

    @Override
    public double getConcatenatedRotation() {
        // concatenatedRotation is only written inside createConcatenatedTransform, so the update
        // must run before the field is read.
        updateConcatenatedTransform();
        return concatenatedRotation;
    }

    @Override
    protected AffineTransform createConcatenatedTransform(PGroupObject top) {
        PMapObject o = shape.getObject();

        GroupBoundsTransform gtx = null;
        AffineTransform at = null;
        double rotation = 0;

        // The walk stops before top, or after the root when top is null; top itself contributes
        // nothing.
        for (; o != null && o != top; o = o.getParent()) {
            PObjectShape s = o.getShape();

            // rotation
            RotationTransform tx = s.getRotationTransform();

            double r = tx.getRotation();

            // A mirrored level counts its angle negatively: a child at 30 under a flipped parent
            // at 45 sums to 30 - 45 = -15 degrees.
            if (tx.isFlip()) {
                r = -r;
            }
            rotation += r;

            // group scale
            if (o instanceof PGroupObject) {
                // A group maps its center through its own group-bounds transform, a leaf through
                // its parent's unless that parent is top; gtx is not cleared between levels, so a
                // level that assigns none keeps the previous level's value.
                gtx = ((PGroupObject) o).getShape().getGroupBoundsTransform();
            }
            else {
                PGroupObject parent = s.getObject().getParent();
                if (parent != null && parent != top) {
                    gtx = parent.getShape().getGroupBoundsTransform();
                }
            }

            AffineTransform gat = null;
            if (gtx != null) {
                gat = gtx.getConcatenatedTransform(top);
            }
            AffineTransform tat = tx.getTransform(gat);

            // Levels without a center give null and are skipped; each higher level goes on the
            // left (nat = tat · at), so a point passes the child's transform first and its
            // ancestors' after it.
            if (tat != null) {
                if (at == null) {
                    at = new AffineTransform(tat);
                }
                else {
                    AffineTransform nat = new AffineTransform(tat);
                    nat.concatenate(at);
                    at = nat;
                }
            }
        }

        // A zero determinant means the combined mapping cannot be inverted, so it is rejected with
        // an exception.
        if (at != null && at.getDeterminant() == 0d) {
            throw new ObjectShapeRuntimeException("invalidate affine transoform;");
        }

        // Java's % keeps the sign of the sum, so -15 stays -15 and 390 becomes 30.
        if (top == null) {
            this.concatenatedRotation = rotation % 360d;
        }
        return at;
    }

    @Override
    public AffineTransform getRenderingTransform(EditorViewConfiguration viewConfiguration) {
        AffineTransform rtx = getConcatenatedTransform();
        if (rtx == null) {
            return new AffineTransform(); // identity
        }
        double scale = viewConfiguration.getScale();

        AffineTransform tx1 = AffineTransform.getTranslateInstance(
                - viewConfiguration.getOffsetX(),
                - viewConfiguration.getOffsetY());
        AffineTransform tx2 = AffineTransform.getScaleInstance(1d/scale, 1d/scale);
        AffineTransform tx3 = AffineTransform.getScaleInstance(scale, scale);
        AffineTransform tx4 = AffineTransform.getTranslateInstance(
                viewConfiguration.getOffsetX(), viewConfiguration.getOffsetY());

        // Right to left, a point is shifted by minus the view offset, divided by the scale,
        // rotated in model units, then rescaled and shifted back; with no rotation the whole
        // product is the identity. tx4 itself is reused as the accumulator.
        AffineTransform tx = tx4;
        tx.concatenate(tx3);
        tx.concatenate(rtx);
        tx.concatenate(tx2);
        tx.concatenate(tx1);

        return tx;
    }

    /**
     * {@inheritDoc}
     * @param screenCenterPoint screen coordinate
     */
    @Override
    public AffineTransform getRenderingTransform(Point2D screenCenterPoint) {
        // Only the summed angle is used, turned about the given screen point; 90 degrees gives
        // theta = π/2.
        double rotation = getConcatenatedRotation();
        double theta = rotation * Math.PI / 180d;
        return AffineTransform.getRotateInstance(theta,
                screenCenterPoint.getX(), screenCenterPoint.getY());
    }

    @Override
    public Rectangle2D transformBounds(Rectangle2D bounds) {
        return TransformUtils.transformBounds(getConcatenatedTransform(), bounds);
    }

    @Override
    public Rectangle2D transformBounds(Rectangle2D bounds, Rectangle2D transformedBounds) {
        return TransformUtils.transformBounds(getConcatenatedTransform(),
                bounds, transformedBounds);
    }
}
