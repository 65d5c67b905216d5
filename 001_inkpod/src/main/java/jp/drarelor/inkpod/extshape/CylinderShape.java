/*
 * A cylinder node shape: a rectangle whose top ellipse height is a fraction, ovalSize, of the
 * rectangle height. The frame outline and frame line come from static builders on
 * CylinderShapeRenderer. Hit testing uses cached thick arcs and segments that are cleared whenever
 * the geometry, line width or oval fraction changes. An edit session saves ovalSize in
 * beginEditting, so cancelEditting can restore it and endEditting can report the change.
 * Auto-resizing is skipped while the oval handle is being dragged.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.cylinder.CylinderShapeHandle;
import jp.drarelor.inkpod.extshape.cylinder.CylinderShapeRenderer;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.line.ThickArc;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

public class CylinderShape extends AbstractRectangleShape implements ICylinderShape {

    private static final long serialVersionUID = 1L;
    public static final CylinderShapeType TYPE = new CylinderShapeType();
    /**
     * Fraction of the rectangle height used by the top ellipse, so 0.3 on a height of 100 gives an
     * ellipse 30 high.
     */
    private double ovalSize = 0.3;
    /**
     * Snapshot taken by beginEditting; it is only meaningful between begin and cancel or end.
     */
    private transient double preOvalSize;
    private transient CylinderShapeHandle handle = null;
    private transient CylinderShapeRenderer renderer = null;

    public CylinderShape(PNodeObject parent) {
        super(parent);
    }

    @Override
    public Object clone(PMapObject newParent) {
        CylinderShape shape = (CylinderShape) super.clone(newParent);
        // The cached handle and renderer were built with the original shape as their argument, so
        // the copy drops them and lazily builds its own on first request.
        shape.handle = null;
        shape.renderer = null;
        return shape;
    }

    @Override
    public void beginEditting() {
        super.beginEditting();
        preOvalSize = ovalSize;
    }

    @Override
    public void cancelEditting() {
        super.cancelEditting();
        ovalSize = preOvalSize;
    }

    @Override
    public void endEditting() {
        super.endEditting();
        firePropertyChange("ovalSize", preOvalSize, ovalSize);
    }

    @Override
    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    @Override
    public String getShapeTypeName() {
        return "ext.cylinder";
    }

    @Override
    public AbstractRectangleShapeRenderer getRenderer() {
        if (this.renderer == null) {
            renderer = new CylinderShapeRenderer(this);
        }
        return this.renderer;
    }

    @Override
    public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
        if (this.handle == null) {
            handle = new CylinderShapeHandle(this);
        }
        return handle;
    }

    /**
     * Shares the lazily created handle with getHandle, so both return parts of the same
     * CylinderShapeHandle.
     */
    public Handle getOvalSizeHandle() {
        if (handle == null) {
            handle = new CylinderShapeHandle(this);
        }
        return handle.getOvalSizeHandle();
    }

    /**
     * Reports false rather than creating a handle, so querying never allocates one.
     */
    public boolean isOvalSizeEditting() {
        if (handle == null) {
            return false;
        }
        Handle h = handle.getOvalSizeHandle();
        if (h == null) {
            return false;
        }
        return h.isDragging();
    }

    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
        // The builder receives an absolute ellipse height, the current height times ovalSize.
        return CylinderShapeRenderer.createCylinderShape(rect, this.getHeight() * this.ovalSize);
    }

    @Override
    protected Shape createFrameLineShape(Rectangle2D rect) {
        return CylinderShapeRenderer.createCylinderLineShape(rect, this.getHeight() * this.ovalSize);
    }

    /**
     * One Insets instance is reused, and each call to getContentInsets overwrites it.
     */
    private Insets contentInsets = new Insets(0, 0, 0, 0);

    public Insets getContentInsets() {
        Rectangle2D.Double rect = new Rectangle2D.Double();
        getRect(rect);
        // The top inset covers the whole upper ellipse, rounded up, and the bottom covers half an
        // ellipse, rounded down. With a height of 50 and ovalSize 0.3 this gives 15 at the top and
        // floor(7.5) = 7 at the bottom.
        contentInsets.top = (int) Math.ceil(rect.height * this.ovalSize);
        contentInsets.bottom = (int) Math.floor(rect.height * this.ovalSize / 2);
        return contentInsets;
    }

    private transient ShapeLine[] borderLines = null;
    private transient MapRectangle preRect;
    private transient int preLineWidth = 0;
    private transient ShapeLine innerLine = null;

    // Rebuilds the hit-test outline only when the rectangle or line width has changed
    protected ShapeLine[] getBorderLines() {
        Rectangle2D.Double rect = new Rectangle2D.Double();
        getRect(rect);
        if (this.borderLines == null || preRect == null || !preRect.equals(rect) || preLineWidth != getLineWidth()) {
            borderLines = new ShapeLine[4];
            // With a height of 100 and ovalSize 0.3, ovalHeight is 30 and cylinderHeight is 70.
            // The ellipse centres then sit at y+15 and y+85.
            double ovalHeight = rect.height * this.ovalSize;
            double cylinderHeight = rect.height - ovalHeight;
            Point2D.Double upperOvalCenter = new Point2D.Double(rect.x + rect.width / 2d, rect.y + ovalHeight / 2d);
            Point2D.Double lowerOvalCenter = new Point2D.Double(rect.x + rect.width / 2d, rect.y + ovalHeight / 2d + cylinderHeight);
            // The hit band is 6 units wider than the drawn line, which gives a tolerance around
            // the stroke.
            int lineWidth = getLineWidth() + 6;
            // Upper arc from -π to 0, right side, lower arc from 0 to π, then left side, together
            // tracing the outer silhouette.
            borderLines[0] = new ThickArc(upperOvalCenter, rect.width / 2d, ovalHeight / 2d, -Math.PI, 0d, lineWidth);
            borderLines[1] = new ThickLineSegment(new Point2D.Double(rect.x + rect.width, rect.y + ovalHeight / 2d), new Point2D.Double(rect.x + rect.width, rect.y + ovalHeight / 2d + cylinderHeight), lineWidth);
            borderLines[2] = new ThickArc(lowerOvalCenter, rect.width / 2d, ovalHeight / 2d, 0d, Math.PI, lineWidth);
            borderLines[3] = new ThickLineSegment(new Point2D.Double(rect.x, rect.y + ovalHeight / 2d), new Point2D.Double(rect.x, rect.y + ovalHeight / 2d + cylinderHeight), lineWidth);
            // The lower half of the top ellipse lies inside the silhouette, so it is kept apart
            // from borderLines and only tested for unfilled shapes.
            innerLine = new ThickArc(upperOvalCenter, rect.width / 2, ovalHeight / 2d, 0d, Math.PI, lineWidth);
            preRect = new MapRectangle(rect);
            preLineWidth = getLineWidth();
        }
        return borderLines;
    }

    @Override
    public boolean contains(double x, double y, boolean includeFillArea) {
        // Called first so that innerLine is rebuilt, and not null, before the unfilled branch uses
        // it.
        getBorderLines();
        if (isFill()) {
            return super.contains(x, y, includeFillArea);
        } else {
            // The lines are built in unrotated rectangle coordinates, so the point is mapped back
            // through the inverse rotation.
            Point2D p = getRotationTransform().transformInverse(x, y);
            return super.contains(x, y, includeFillArea) || innerLine.isOver(p);
        }
    }

    @Override
    public void invalidateTransform() {
        super.invalidateTransform();
        this.innerLine = null;
        this.borderLines = null;
    }

    @Override
    public void autoResize() {
        // Skipped during an oval drag so that auto-resizing does not change the height the drag is
        // measured against.
        if (isOvalSizeEditting()) {
            return;
        }
        super.autoResize();
    }

    @Override
    public void autoResize(Dimension2D size) {
        if (isOvalSizeEditting()) {
            return;
        }
        super.autoResize(size);
    }

    @Override
    public void setLineWidth(int lineWidth) {
        super.setLineWidth(lineWidth);
        this.innerLine = null;
        this.borderLines = null;
    }

    public void setOvalSize(double ovalSize) {
        double oldValue = this.ovalSize;
        this.ovalSize = ovalSize;
        this.innerLine = null;
        this.borderLines = null;
        // The frame shape depends on ovalSize, so its cache is invalidated along with the hit-test
        // lines.
        invalidateFrameShapeCache();
        firePropertyChange("ovalSize", oldValue, ovalSize);
        Rectangle2D rect = getRect();
        // The position is recomputed through newInversionRotationPoint from the rectangle corner
        // and centre, then set again with the unchanged width and height.
        Point2D p = newInversionRotationPoint(rect.getX(), rect.getY(), rect.getCenterX(), rect.getCenterY());
        setRect(p.getX(), p.getY(), rect.getWidth(), rect.getHeight());
    }

    public double getOvalSize() {
        return this.ovalSize;
    }

    public long getOvalHeight() {
        // Rounded down, so a height of 55 with ovalSize 0.3 gives 16.
        return (long) Math.floor(getHeight() * ovalSize);
    }

    public void setOvalHeight(long ovalHeight) {
        // The result is clamped, so values at or below zero become 0 and values above the upper
        // bound become that bound before setOvalSize runs.
        double ovalSize = ovalHeight / getHeight();
        if (ovalSize <= 0) {
            ovalSize = 0;
        }
        if (ovalSize > 0.6451612903225806) {
            ovalSize = 0.6451612903225806;
        }
        setOvalSize(ovalSize);
    }


}
