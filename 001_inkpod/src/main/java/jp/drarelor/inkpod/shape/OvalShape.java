/*
 * Defines an oval node shape whose hit testing, text insets, connector endpoints and text-editor
 * resizing all treat the shape as the ellipse inscribed in its bounding rectangle. The insets put
 * the text area at the ellipse's 45-degree points, and the editor target reverses that ratio when
 * the text grows, so the two stay consistent. The Insets result and the editor target are
 * transient per-instance state that clone and deserialization rebuild, while the scratch rectangle
 * is one static shared by every instance.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Insets;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.OvalShapeRenderer;

public class OvalShape extends AbstractRectangleShape implements TextEditable {
    
    public OvalShape(NodeObject object) {
        super(object);
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The editor target is an inner-class object bound to the original shape, so it is cleared
        // and the clone builds its own on first use. The insets get a new object so the two shapes
        // never overwrite each other's results.
        OvalShape shape = (OvalShape) super.clone();
        shape.textEditorTarget = null;
        shape.contentInsets = new Insets(0, 0, 0, 0);
        return shape;
    }
    
    /**
     * @serialData Read serializable fields and non-static, non-transient
     *      fields required for a correct recovery of this object.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // Transient fields come back null after default deserialization, so the insets object is
        // rebuilt here. textEditorTarget may stay null because it is created lazily.
        contentInsets = new Insets(0, 0, 0, 0);
    }
    
    @Override
    protected ObjectRenderer createObjectRenderer() {
        return new OvalShapeRenderer(this);
    }
    
    @Override
    public ObjectShapeType<NodeObject> getObjectShapeType() {
        return OvalShapeType.getInstance();
    }
    
    @Override
    protected RectangleBodyHandle createHandle() {
        return new RectangleBodyHandle();
    }
    
    @Override
    protected boolean contains(long x, long y, boolean alwaysIncludeInnerPart,
            int margin) {
        
        long ox = getX();
        long oy = getY();
        long ex = ox + getWidth();
        long ey = oy + getHeight();
        // An unfilled oval is hit only on a ring: inside the ellipse grown by margin and outside
        // the one shrunk by margin. With width 100, height 60 and margin 4, the semi-axes are
        // 52/32 and 48/28. A point 50 right of centre gives r1≈0.92 and r2≈1.09, which is a hit,
        // while the centre gives r2=0, which is a miss.
        if((alwaysIncludeInnerPart == false) && (isFill() == false)) {
            double a1 = (getWidth() + margin) / 2.0;
            double b1 = (getHeight() + margin) / 2.0;
            double a2 = (getWidth() - margin) / 2.0;
            double b2 = (getHeight() - margin) / 2.0;
            double cx = (ox + ex) / 2.0;
            double cy = (oy + ey) / 2.0;
            
            double xa1 = (x - cx) / a1;
            double xb1 = (y - cy) / b1;
            double r1 = xa1 * xa1 +  xb1 * xb1;
            
            double xa2 = (x - cx) / a2;
            double xb2 = (y - cy) / b2;
            double r2 = xa2 * xa2 +  xb2 * xb2;
            
            return (r1 <= 1.0 && r2 >= 1.0);
            
        } else {
            // Filled ovals, or callers asking for the inner part, are hit anywhere inside the
            // ellipse enlarged by margin.
            double a = (getWidth() + margin) / 2.0;
            double b = (getHeight() + margin) / 2.0;
            double cx = (ox + ex) / 2.0;
            double cy = (oy + ey) / 2.0;
            
            double xa = (x - cx) / a;
            double xb = (y - cy) / b;
            double r = xa * xa +  xb * xb;
            
            return (r <= 1.0);
        }
    }
    
    private transient Insets contentInsets = new Insets(0, 0, 0, 0);
    
    private transient TextEditorTarget textEditorTarget = null;
    
    @Override
    public Insets getContentInsets() {
        MapRectangle rect = getRect(tempRect);
        return getContentInsets(rect);
    }
    
    @Override
    public Insets getRendereringContentInsets() {
        MapRectangle rect = getRenderingRect(tempRect);
        return getContentInsets(rect);
    }
    
    private static MapRectangle tempRect = new MapRectangle();
    
    private static final double COS = Math.cos(Math.PI / 4);
    
    private static final double SIN = Math.sin(Math.PI / 4);
    
    /**
     * Each side is padded by the gap between the box and the ellipse point at 45 degrees. For
     * width 100, a=50 and the padding is about 14.64, so left is 15 and right is 14. The same
     * Insets object is overwritten and returned on every call.
     */
    private Insets getContentInsets(MapRectangle rect) {
        double a = rect.width / 2.0;
        double b = rect.height / 2.0;
        
        double xPadding = a - a * COS;
        double yPadding = b - b * SIN;
        
        contentInsets.left = (int) Math.ceil(xPadding);
        contentInsets.top = (int) Math.ceil(yPadding);
        contentInsets.right = (int) Math.floor(xPadding);
        contentInsets.bottom = (int) Math.floor(yPadding);
        return contentInsets;
    }
    
    @Override
    public MapPoint getConnectionPoint(MapPoint connecterPoint,
            MapPoint point) {
        MapPoint center = getCenterPoint();
        MapPoint target = point;
        MapRectangle rect = getRenderingRect(tempRect);
        
        // Intersects the ray from the centre toward point with the rendering ellipse, using slope
        // a. x and y are magnitudes whose signs come from the quadrant tests below. For example,
        // half-width 50, half-height 30 and a horizontal target give x=50, y=0.
        if(target.x != center.x) {
            double a = (target.y - center.y) / (double)(target.x - center.x);
            double w = rect.width / 2.0;
            double h = rect.height / 2.0;
            double x = Math.abs(w * h / Math.sqrt((a * a) * (w * w) + (h * h)));
            double y = Math.abs(w * h * a / Math.sqrt(a * a * w * w + h * h));
            
            if(target.x > center.x) {
                if(target.y > center.y) {
                    connecterPoint.x = (long) (center.x + x);
                    connecterPoint.y = (long) (center.y + y);
                } else {
                    connecterPoint.x = (long) (center.x + x);
                    connecterPoint.y = (long) (center.y - y);
                }
            } else {
                if(target.y > center.y) {
                    connecterPoint.x = (long) (center.x - x);
                    connecterPoint.y = (long) (center.y + y);
                } else {
                    connecterPoint.x = (long) (center.x - x);
                    connecterPoint.y = (long) (center.y - y);
                }
            }
            
        } else  {
            
            // Equal x values would divide by zero in the slope, so the middle of the bottom edge
            // is used for a target below the centre and the middle of the top edge otherwise,
            // including a target at the centre itself.
            connecterPoint.x = rect.x + rect.width / 2L;
            if(target.y > center.y) {
                connecterPoint.y = rect.y + rect.height;
            } else {
                connecterPoint.y = rect.y;
            }
        }
        
        return connecterPoint;
    }

    
    protected class OvalShapeTextEditorTarget
            extends AbstractRectangleShape.RectangleShapeTextEditorTarget {
        
        protected OvalShapeTextEditorTarget() {
            super();
        }
        
        @Override
        public void updateBounds(MapRectangle bounds) {
            MapRectangle rect = new MapRectangle(OvalShape.this.getEdittingRect());
            // Reverses the 45-degree inset by scaling the text size by about 1.414, rounded up, so
            // text of 100 by 20 gives 142 by 29. The editing rectangle keeps its x and y.
            rect.width = (long) Math.ceil(bounds.width / OvalShape.COS);
            rect.height = (long) Math.ceil(bounds.height / OvalShape.SIN);
            OvalShape.this.setEdittingRect(rect);
        }
        
    }
    
    @Override
    public TextEditorTarget getTextEditorTarget () {
        if(textEditorTarget == null) {
            textEditorTarget = new OvalShapeTextEditorTarget();
        }
        return textEditorTarget;
    }
    
}
