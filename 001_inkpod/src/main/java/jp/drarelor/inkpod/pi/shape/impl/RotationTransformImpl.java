/*
 * Builds the affine transform that rotates, and optionally mirrors, one shape about a stored
 * center. It also composes such transforms up through the shape's chain of parent groups.
 * updateTransform stores the center and invalidates the inherited cached transform.
 * createConcatenatedTransform rebuilds it by walking from this shape's object up to a given top
 * group, applying each level's group bounds transform to the pivot. The same walk sums each
 * level's angle into concatenatedRotation, but only when no top is given. getConcatenatedRotation
 * therefore runs updateConcatenatedTransform before reading that field. Rendering transforms wrap
 * the composite in the editor's offset and scale.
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

public class RotationTransformImpl extends AbstractShapeTransform implements RotationTransform, PluginInterfaceHost<RotationTransform> {
    /** parent transform used for top level objects */
    private static final NullRotationTransform	nullRotationTransform = new NullRotationTransform();

    /** target shape */
    private PObjectShape                                shape;
    /** rotation center point */
    private Point2D                                     center;
    /** concatenated rotation */
    private double                                      concatenatedRotation;
    /** proxy table */
    private PluginProxyInterfaceTable<RotationTransform> proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<RotationTransform>(RotationTransform.class, this);

    public RotationTransformImpl(PObjectShape shape) {
        this.shape = shape;
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.plugin.PluginInterfaceHost#getPluginInterface(jp.drarelor.inkpod.plugin.Plugin)
     */
    @Override
    public RotationTransform getPluginInterface(Plugin<?> plugin) {
        return this.proxyInterfaceTable.getProxy(plugin);
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.plugin.PluginInterfaceHost#getPluginInterfaceClass()
     */
    @Override
    public Class<? extends RotationTransform> getPluginInterfaceClass() {
        return RotationTransform.class;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jp.drarelor.inkpod.pi.shape.RotationTransform#getParent()
     */
	@Override
	public RotationTransform getParent() {
		// Never returns null: a top-level shape gets the shared identity transform.
		PGroupObject parent = this.shape.getObject().getParent();
		if (parent == null) {
			return nullRotationTransform;
		}
		return parent.getShape().getRotationTransform();
	}
	
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.RotationTransform#getRotation()
     */
    @Override
    public double getRotation() {
        return this.shape.getRotation();
    }

    @Override
    public boolean isFlip() {
        return this.shape.isFlip();
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.RotationTransform#updateTransform(java.awt.geom.Point2D)
     */
    @Override
    public void updateTransform(Point2D center) {
        // A null center is ignored and the previous center is kept. The stored value is a clone,
        // so later changes to the caller's point do not move the pivot.
        if (center != null) {
            this.center = (Point2D)center.clone();
            invalidateTransform();
        }
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.RotationTransform#getRotationCenterPoint()
     */
    @Override
    public Point2D getRotationCenterPoint() {
        // Returns a copy, so callers cannot move the stored center.
        return this.center != null ? (Point2D)this.center.clone() : null;
    }
    /**
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.RotationTransform#getTransform()
     */
    @Override
    public AffineTransform getTransform() {
        return getTransform(null);
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.RotationTransform#getTransform(java.awt.geom.AffineTransform)
     */
    @Override
    public AffineTransform getTransform(AffineTransform groupBoundsAt) {
        // Until updateTransform receives a center there is no rotation.
        if (this.center == null) {
            return null;
        }
        Point2D center = (Point2D)this.center.clone();
        // The pivot is mapped through the group bounds transform. The clone keeps the stored
        // center untouched.
        TransformUtils.transform(groupBoundsAt, center);
        double rotation = this.shape.getRotation();
        // Degrees to radians: 90 gives π/2.
        double theta = rotation * Math.PI / 180D;
        // A flipped shape mirrors horizontally about the center after rotating.
        if (this.shape.isFlip()) {
            // Composite T(c)·S(-1,1)·R(θ)·T(-c). With c=(10,0), θ=0, point (12,0) goes to (2,0),
            // stays (2,0), mirrors to (-2,0) and ends at (8,0).
            AffineTransform at = AffineTransform.getTranslateInstance(center.getX(), center.getY());
            at.scale(-1D, 1D);
            at.rotate(theta);
            at.translate(-center.getX(), -center.getY());
            return at;
        }
        return AffineTransform.getRotateInstance(theta, center.getX(), center.getY());
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.RotationTransform#getConcatenatedRotation()
     */
    @Override
    public double getConcatenatedRotation() {
        updateConcatenatedTransform();
        return this.concatenatedRotation;
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.impl.AbstractShapeTransform#createConcatenatedTransform(jp.drarelor.inkpod.pi.model.PGroupObject)
     */
    @Override
    protected AffineTransform createConcatenatedTransform(PGroupObject top) {
        PMapObject              object = this.shape.getObject();
        GroupBoundsTransform    gtx = null;
        AffineTransform         transform = null;
        double                  rotation = 0D;
        // Walks from this object up to, but not including, top. A null top walks to the root.
        while (object != null && object != top) {
            PObjectShape        shape = object.getShape();
            RotationTransform   rotationTransform = shape.getRotationTransform();
            // A mirror reverses the visible turn direction.
            rotation += rotationTransform.isFlip() ? -rotationTransform.getRotation() : rotationTransform.getRotation();
            if (object instanceof PGroupObject) {
                gtx = ((PGroupObject)object).getShape().getGroupBoundsTransform();
            } else {
                // For a non-group object whose parent is null or top, gtx keeps the value from the
                // previous iteration. On the first iteration that value is null.
                PGroupObject    parent = shape.getObject().getParent();
                if (parent != null && parent != top) {
                    gtx = parent.getShape().getGroupBoundsTransform();
                }
            }
            AffineTransform     gat = null;
            if (gtx != null) {
                gat = gtx.getConcatenatedTransform(top);
            }
            // A level with no center returns null and adds nothing.
            AffineTransform     tx = rotationTransform.getTransform(gat);
            if (tx != null) {
                if (transform == null) {
                    transform = new AffineTransform(tx);
                } else {
                    // ntx = tx·transform: the accumulated child transform is applied first and
                    // this ancestor's afterwards, so the outermost group acts last.
                    AffineTransform ntx = new AffineTransform(tx);
                    ntx.concatenate(transform);
                    transform = ntx;
                }
            }
            object = object.getParent();
        }
        // A singular result cannot be inverted, so it is rejected with an exception.
        if (transform != null && transform.getDeterminant() == 0D) {
            throw new ObjectShapeRuntimeException("invalidate affine transoform;");
        }
        if (top == null) {
            // The remainder keeps the sign. 370 becomes 10 and -30 stays -30.
            this.concatenatedRotation = rotation % 360D;
        }
        return transform;
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.RotationTransform#getRenderingTransform(jp.drarelor.inkpod.pi.editor.EditorViewConfiguration)
     */
    @Override
    public AffineTransform getRenderingTransform(EditorViewConfiguration viewConfiguration) {
        // With no rotation anywhere the composite is null, and identity is used.
        AffineTransform rtx = getConcatenatedTransform();
        if (rtx == null) {
            return new AffineTransform();
        }
        double  scale = viewConfiguration.getScale();
        AffineTransform tx1 = AffineTransform.getTranslateInstance(-viewConfiguration.getOffsetX(), -viewConfiguration.getOffsetY());
        AffineTransform tx2 = AffineTransform.getScaleInstance(1D / scale, 1D / scale);
        AffineTransform tx3 = AffineTransform.getScaleInstance(scale, scale);
        AffineTransform tx4 = AffineTransform.getTranslateInstance(viewConfiguration.getOffsetX(), viewConfiguration.getOffsetY());
        // Result = tx4·tx3·rtx·tx2·tx1. A view point has the offset removed, is divided by scale,
        // rotated in model terms, then rescaled and offset back. With rtx identity, scale 2 and
        // offset (100,50), every point maps to itself.
        AffineTransform tx = tx4;
        tx.concatenate(tx3);
        tx.concatenate(rtx);
        tx.concatenate(tx2);
        tx.concatenate(tx1);
        return tx;
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.RotationTransform#getRenderingTransform(java.awt.geom.Point2D)
     */
    @Override
    public AffineTransform getRenderingTransform(Point2D screenCenterPoint) {
        // Uses only the summed angle about the screen point. No mirroring is applied here.
        double rotation = getConcatenatedRotation();
        double theta = rotation * Math.PI / 180D;
        return AffineTransform.getRotateInstance(theta, screenCenterPoint.getX(), screenCenterPoint.getY());
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.impl.AbstractShapeTransform#transformBounds(java.awt.geom.Rectangle2D)
     */
    @Override
    public Rectangle2D transformBounds(Rectangle2D bounds) {
        // Returns the rectangle that bounds the input after the full composite transform.
        return TransformUtils.transformBounds(getConcatenatedTransform(), bounds);
    }
    /*
     * (non-Javadoc)
     * @see jp.drarelor.inkpod.pi.shape.impl.AbstractShapeTransform#transformBounds(java.awt.geom.Rectangle2D, java.awt.geom.Rectangle2D)
     */
    @Override
    public Rectangle2D transformBounds(Rectangle2D bounds, Rectangle2D transformedBounds) {
        // The same as the one-argument form, with the result placed in transformedBounds.
        return TransformUtils.transformBounds(getConcatenatedTransform(), bounds, transformedBounds);
    }

}
