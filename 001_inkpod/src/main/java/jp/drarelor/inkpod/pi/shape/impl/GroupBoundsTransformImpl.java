/*
 * Holds one group's own optional affine transform and derives the chained transform used to map
 * the bounds, points and sizes of objects inside the group. createConcatenatedTransform walks from
 * this group's map object up through its parents, composing each group's own transform so inner
 * transforms apply first. The inherited cache keeps the result until setTransform invalidates it.
 * Rectangle forms also pass the shape's rotation to TransformUtils unless the shape is the group
 * itself. Size forms scale only by the matrix's diagonal terms. Plugins receive a proxy of this
 * object through the proxy table.
 */
package jp.drarelor.inkpod.pi.shape.impl;

import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.impl.PGroupObjectImpl;
import jp.drarelor.inkpod.pi.shape.GroupBoundsTransform;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.shape.GroupShape;
import jp.drarelor.inkpod.shape.ObjectShapeRuntimeException;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * Implementation class of group bounds transform. Registered group bounds transform may be null.
 * getTransform() returns the transform of this group; getConcatenatedTransform() returns it
 * concatenated with the transforms of the parent groups.
 * this class is mutable.
 */
public class GroupBoundsTransformImpl extends AbstractShapeTransform implements GroupBoundsTransform, PluginInterfaceHost<GroupBoundsTransform> {
    /**
     * The group whose map object starts the upward walk in createConcatenatedTransform.
     */
    private GroupShape groupShape;
    /**
     * Null means this group adds no transform of its own.
     */
    private AffineTransform transform = null;

    /**
     * Supplies the proxies returned by getPluginInterface.
     */
    private PluginProxyInterfaceTable<GroupBoundsTransform> proxyInterfaceTable =
        new DefaultPluginProxyInterfaceTable<GroupBoundsTransform>(GroupBoundsTransform.class, this);

    /**
     * constractor
     * @param groupShape attached group shape.
     */
    public GroupBoundsTransformImpl(GroupShape groupShape) {
        this.groupShape = groupShape;
    }

    @Override
    public GroupBoundsTransform getPluginInterface(Plugin<?> plugin) {
        return proxyInterfaceTable.getProxy(plugin);
    }

    /**
     * this methods does not accept non invertable affine transform.
     * @param affineTransform transform from origin bounds(mm unit) to transformed bounds(mm unit)
     */
    public void setTransform(AffineTransform affineTransform) {
        // Null is accepted and clears the group's own transform. A singular matrix is rejected
        // because the inverse forms invert the chained result.
        if (affineTransform != null && affineTransform.getDeterminant() == 0.0) {
            throw new IllegalArgumentException("non invertible transform matrix:" + affineTransform);
        }
        this.transform = affineTransform;
        // Drops the cached chain so the next read rebuilds it with the new matrix.
        invalidateTransform();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AffineTransform getTransform() {
        return transform;
    }

    /**
     * {@inheritDoc}
     * Concatenates the group bounds transforms from this group up to, but excluding, the top group.
     */
    @Override
    protected AffineTransform createConcatenatedTransform(PGroupObject top) {
        GroupObject object = groupShape.getMapObject();
        GroupObject unwrappedTop = null;
        AffineTransform newTx;

        if (top != null) {
            // The top arrives as a plugin-facing object; unwrapping it to its inner map object
            // lets the walk below compare it by identity with the map objects it visits.
            PGroupObjectImpl impl = PluginProxyInterfaceUtils.unwrap(top, PGroupObjectImpl.class);
            unwrappedTop = impl.getInnerObject();
        }

        AffineTransform transform = null;
        // The walk stops at the root or at top, and top itself is excluded; if top is not an
        // ancestor, the walk reaches the root. Prepending each parent's matrix makes inner
        // transforms apply first. For example, a child scale of 2 under a parent translation of
        // (10, 0) maps (1, 1) to (2, 2), then to (12, 2).
        while (object != null && object != unwrappedTop) {
            GroupShape shape = object.getShape();
            // Groups without a transform of their own are skipped; when none has one, the result
            // stays null.
            AffineTransform tx = shape.getGroupBoundsTransform().getTransform();
            if (tx != null) {
                if (transform == null) {
                    transform = new AffineTransform(tx);
                }
                else {
                    newTx = new AffineTransform(tx);
                    newTx.concatenate(transform);
                    transform = newTx;
                }
            }
            object = object.getParent();
        }

        // The product is checked again before being returned and cached.
        if (transform != null
                && transform.getDeterminant() == 0.0) {
            throw new ObjectShapeRuntimeException("invalidate affine transofrom;");
        }

        return transform;
    }

    @Override
    public Class<? extends GroupBoundsTransform> getPluginInterfaceClass() {
        return GroupBoundsTransform.class;
    }

    /**
     * {@inheritDoc}
     * @param rect raw bounds
     * @return resulting bounds
     */
    @Override
    @Deprecated
    public MapRectangle transform(MapRectangle rect) {
        return TransformUtils.transformRect(getConcatenatedTransform(), rect);
    }

    @Override
    public Rectangle2D transform(Rectangle2D rect) {
        return TransformUtils.transformRect(getConcatenatedTransform(), rect);
    }

    @Override
    public Rectangle2D transform(Rectangle2D rect, PObjectShape shape) {
        // A group mapping its own bounds gets a plain rectangle transform; any other shape also
        // passes its rotation.
        if (groupShape.getPublicInterface() == ObjectShapeWrapper.unwrap(shape)) {
            return TransformUtils.transformRect(getConcatenatedTransform(), rect);
        }
        return TransformUtils.transformRect(getConcatenatedTransform(), rect, shape.getRotation());
    }

    /**
     * {@inheritDoc}
     * @param rect raw bounds
     * @return resulting bounds
     */
    @Override
    @Deprecated
    public MapRectangle transformInverse(MapRectangle rect) {
        return TransformUtils.transformRect(getInverseConcatenatedTransform(), rect);
    }

    @Override
    public Rectangle2D transformInverse(Rectangle2D rect) {
        return TransformUtils.transformRect(getInverseConcatenatedTransform(), rect);
    }

    @Override
    public Rectangle2D transformInverse(Rectangle2D rect, PObjectShape shape) {
        if (groupShape.getPublicInterface() == ObjectShapeWrapper.unwrap(shape)) {
            return TransformUtils.transformRect(getInverseConcatenatedTransform(), rect);
        }
        return TransformUtils.transformRect(getInverseConcatenatedTransform(), rect, shape.getRotation());
    }

    @Override
    public Dimension2D transform(Dimension2D size) {
        AffineTransform at = getConcatenatedTransform();
        // A null or identity chain returns the same object unchanged.
        if (at == null || at.isIdentity()) {
            return size;
        }

        // Only the diagonal scale terms are used, so translation does not affect the size. A scale
        // of (2, 0.5) turns 10 x 10 into 20 x 5. The argument is changed in place and returned.
        size.setSize(size.getWidth() * at.getScaleX(),
                size.getHeight() * at.getScaleY());
        return size;
    }

    @Override
    public Dimension2D transformInverse(Dimension2D size) {
        AffineTransform at = getConcatenatedTransform();
        if (at == null || at.isIdentity()) {
            return size;
        }

        // Divides by the same scale terms of the forward chain to undo it, so 20 x 5 under a scale
        // of (2, 0.5) returns to 10 x 10.
        size.setSize(size.getWidth() / at.getScaleX(),
                size.getHeight() / at.getScaleY());
        return size;
    }
}
