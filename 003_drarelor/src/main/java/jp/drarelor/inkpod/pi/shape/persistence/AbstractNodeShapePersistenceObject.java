/*
 * Maps a node shape's text, bounds, movability flags and rotation centre onto named persistence
 * properties, and applies loaded values back to the shape. Bounds and rotation centre are not
 * written straight into the shape. Their writers fill the rect and rotationCenterPoint fields, and
 * flush pushes both in one step once all properties have been set. Subclasses call
 * initNodeShapeProperties from their own property setup, and flush must run after the writers for
 * the staged values to take effect.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractNodeShape;

public abstract class AbstractNodeShapePersistenceObject<S extends AbstractNodeShape>
        extends DefaultObjectShapePersistenceObject<S,PNodeObject> {
    
    private S shape;
    
    public AbstractNodeShapePersistenceObject(S shape, PersistenceContext context) {
        super(shape, context);
        this.shape = shape;
    }
    
    /**
     * Reads of x, y, width and height come live from the shape's raw rectangle, while writes only
     * update the staged rect. If only some of the four are loaded, the missing coordinates stay at
     * 0 when flush applies the rectangle.
     */
    protected void initNodeShapeProperties(final S shape, final PersistenceContext context) {
        this.addProperty(shape, "text", String.class, true);
        this.addProperty(shape, "textRenderer", String.class, true);
        this.addProperty("x",     Double.class, new ValueReadWriter<Double>() {
            @Override
            public Double read() {
                return shape.getRawRect().getX();
            }
            @Override
            public void write(Double value) {
                rect.x = value;
            }
        });
        this.addProperty("y",     Double.class, new ValueReadWriter<Double>() {
            @Override
            public Double read() {
                return shape.getRawRect().getY();
            }
            @Override
            public void write(Double value) {
               rect.y = value;
            }
        });
        this.addProperty("width", Double.class, new ValueReadWriter<Double>() {
            @Override
            public Double read() {
                return shape.getRawRect().getWidth();
            }
            @Override
            public void write(Double value) {
                rect.width = value;
            }
        });
        this.addProperty("height", Double.class, new ValueReadWriter<Double>() {
            @Override
            public Double read() {
                return shape.getRawRect().getHeight();
            }
            @Override
            public void write(Double value) {
                rect.height = value;
            }
        });
        addProperty(new BasicProperty(shape, "unmovable",     Boolean.class));
        addProperty(new BasicProperty(shape, "unresizable",   Boolean.class));
        addProperty(new BasicProperty("rotationCenterPoint",  
            new Point2DPersistenceValue(new ValueReadWriter<Point2D>() {
            @Override
            public Point2D read() {
                return shape.getRotationCenterPoint();
            }
            @Override
            public void write(Point2D value2d) {
                // Cloned, so the staged centre is a separate Point2D instance from the one handed
                // in by the value decoder.
                rotationCenterPoint = (Point2D) value2d.clone();
            }
        })));
    }
    
    /**
     * Staged bounds, starting as an empty rectangle at the origin. Each coordinate is filled by
     * its own property and the whole rectangle is applied in flush.
     */
    private Rectangle2D.Double rect = new Rectangle2D.Double();
    private Point2D rotationCenterPoint = null;
    
    @Override
    public void flush() {
        super.flush();
        // The bounds go in before the rotation transform is rebuilt, because the fallback centre
        // below is taken from the same rect.
        shape.setRawRect(rect);
        
        if (this.rotationCenterPoint != null) {
            shape.getRotationTransform().updateTransform(rotationCenterPoint);
        } else {
            // Without a loaded centre the middle of the rectangle is used. For example, x=10,
            // y=20, width=100 and height=40 give (60, 40). The coordinates are narrowed to float
            // here.
            shape.getRotationTransform().updateTransform(new Point2D.Float(
                (float) rect.getCenterX(), (float) rect.getCenterY()));
        }
        shape.invalidateTransform();
    }
    
}
