/*
 * Maps a relation shape's text, line style, arrows, labels and endpoint geometry onto persistence
 * properties. Endpoints are exposed in two forms. startPoint and endPoint give the visible end
 * whether or not an object is attached. lineStartPoint and lineEndPoint carry the raw free end
 * only when no object is attached. Loaded points go into staging fields through the inner
 * read-writers, and flush resolves them into the shape's raw line ends and rotation centre.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.Color;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;

public class AbstractRelationShapePersistenceObject<S extends AbstractRelationShape>
        extends DefaultObjectShapePersistenceObject<S,PRelationObject> {

    /**
     * Reads the attached endpoint when the relation has a start object, and otherwise the free
     * line start. As a non-static inner class, it writes into the enclosing instance's startPoint
     * field.
     */
    protected class StartPointReadWriter implements ValueReadWriter<Point2D> {
        public Point2D read() {
            if (((PRelationObject) shape.getObject()).getStartObject() != null) {
                return shape.getStartPoint();
            } else {
                return shape.getLineStartPoint();
            }
        }
        public void write(Point2D value) {
            // Copied into a new Point2D.Double, so the staged value is independent of the decoded
            // point object.
            startPoint = new Point2D.Double(value.getX(), value.getY()); 
        }
    }
    
    /**
     * Null until a start point is loaded; flush falls back to it when no lineStartPoint was
     * loaded.
     */
    private Point2D.Double startPoint = null;
    
    protected class EndPointReadWriter implements ValueReadWriter<Point2D> {
        public Point2D read() {
            if (((PRelationObject) shape.getObject()).getEndObject() != null) {
                return shape.getEndPoint();
            } else {
                return shape.getLineEndPoint();
            }
        }
        public void write(Point2D value) {
            endPoint = new Point2D.Double(value.getX(), value.getY()); 
        }
    }

    private Point2D.Double endPoint = null;
    private Point2D.Double lineStartPoint = null;
    private Point2D.Double lineEndPoint = null;
    /**
     * Explicit centre from the input; while it is null, flush derives one from startPoint and
     * endPoint.
     */
    private Point2D rotationCenterPoint = null;
    
    protected class LineStartPointReadWriter implements ValueReadWriter<Point2D> {
        public Point2D read() {
            // Returns null while the start is attached to an object, so the raw free end is only
            // reported for an unattached start.
            if (((PRelationObject) shape.getObject()).getStartObject() == null) {
                return shape.getRawLineStartPoint();
            } else {
                return null;
            }
        }
        public void write(Point2D value) {
            lineStartPoint = new Point2D.Double(value.getX(), value.getY()); 
        }
    }
    
    protected class LineEndPointReadWriter implements ValueReadWriter<Point2D> {
        public Point2D read() {
            if (((PRelationObject) shape.getObject()).getEndObject() == null) {
                return shape.getRawLineEndPoint();
            } else {
                return null;
            }
        }
        public void write(Point2D value) {
            lineEndPoint = new Point2D.Double(value.getX(), value.getY()); 
        }
    }
    
    private S shape;
    
    
    public AbstractRelationShapePersistenceObject(S shape, PersistenceContext context) {
        super(shape, context);
        this.shape = shape;
    }
    
    @Override
    protected void initProperties(final S shape, PersistenceContext context) {
        // Inherited properties are registered first, then the relation-specific ones below.
        super.initProperties(shape, context);
        
        this.addProperty(new BasicProperty(shape, "text", String.class, true));
        this.addProperty(new BasicProperty(shape, "relationLineColor", Color.class));
        this.addProperty(new BasicProperty(shape, "relationLineWidth", Integer.class));
        // line type
        this.addProperty(new BasicProperty("relationLineType", 
            new LineStrokePersistenceValue(shape, "relationLineType")));
        this.addProperty(new BasicProperty(shape, "relationLineAlpha", Integer.class));
        this.addProperty(new BasicProperty(shape, "startArrowShapeName", String.class, false, true));
        this.addProperty(new BasicProperty(shape, "endArrowShapeName",   String.class, false, true));
        this.addProperty(new BasicProperty(shape, "startLabel", String.class));
        this.addProperty(new BasicProperty(shape, "endLabel",   String.class));
        // start point
        this.addProperty(new BasicProperty("startPoint", 
            new Point2DPersistenceValue(new StartPointReadWriter())));
        // end point
        this.addProperty(new BasicProperty("endPoint",   
            new Point2DPersistenceValue(new EndPointReadWriter())));
        // line start point
        this.addProperty(new BasicProperty("lineStartPoint", 
            new Point2DPersistenceValue(new LineStartPointReadWriter())));
        // line end point
        this.addProperty(new BasicProperty("lineEndPoint",   
            new Point2DPersistenceValue(new LineEndPointReadWriter())));
        this.addProperty(new BasicProperty("rotationCenterPoint",  
            new Point2DPersistenceValue(new ValueReadWriter<Point2D>() {
            @Override
            public Point2D read() {
                return shape.getRotationCenterPoint();
            }
            @Override
            public void write(Point2D value2d) {
                rotationCenterPoint = (Point2D) value2d.clone();
            }
        })));
    }
    
    
    @Override
    public void flush() {
        // lineStartPoint takes precedence over startPoint, and if neither was loaded the shape's
        // raw start is left unchanged. The end below follows the same rule.
        if (this.lineStartPoint != null) {
            this.shape.setRawLineStartPoint(lineStartPoint);
        } else {
            if (this.startPoint != null) {
                this.shape.setRawLineStartPoint(startPoint);
            }
        }
        if (this.lineEndPoint != null) {
            this.shape.setRawLineEndPoint(lineEndPoint);
        } else {
            if (endPoint != null) {
                this.shape.setRawLineEndPoint(endPoint);
            }
        }
        // without an explicit rotation center, use the midpoint of start and end
        if (startPoint != null && this.endPoint != null && 
            rotationCenterPoint == null) {
            // Midpoint of the loaded endpoints: start (0, 0) and end (100, 50) give (50, 25). It
            // uses startPoint and endPoint even when line points were also loaded.
            Point2D center = new Point2D.Double(
                (startPoint.getX() + endPoint.getX()) / 2,
                (startPoint.getY() + endPoint.getY()) / 2
            );
            this.shape.setRotationCenterPoint(center);
        }
        // A loaded centre is applied as is. With no loaded centre and a missing start or end
        // point, the shape's centre is left unchanged.
        if (rotationCenterPoint != null) {
            this.shape.setRotationCenterPoint(rotationCenterPoint);
        }
        // Called after the line ends and centre have been set; its return value is not used here.
        this.shape.getRelationLineShape();
    }
    
}
