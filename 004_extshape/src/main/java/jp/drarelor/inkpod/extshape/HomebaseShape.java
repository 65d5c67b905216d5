/*
 * Models a home-plate-shaped pentagon: a rectangular box with a triangle that points out of one
 * side (direction) by triangleSize, its apex placed along that side by trianglePointLocationRatio.
 * Geometry is built on demand in getBorderLines, which caches five thick border segments and, as
 * side effects, the apex point and the box rectangle; getTrianglePointLocation and getBoxRect call
 * it first so those values are current. The triangle size is stored untransformed and scaled by
 * the group transform on read. beginEditting, cancelEditting and endEditting snapshot, restore and
 * announce the three triangle properties around an edit, and getContentInsets turns the geometry
 * into text insets.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

/**
 * ホームベースのような五角形(四角形+三角形)のシェイプ
 */
public class HomebaseShape extends AbstractRectangleShape implements IHomebaseShape {

    public static final HomebaseShapeType TYPE = new HomebaseShapeType();

    /**
     * Side the triangle sticks out of; setDirection maps null to EAST, so the setter never stores
     * null.
     */
    private HomebaseDirection direction = HomebaseDirection.EAST;

    /**
     * Stored in untransformed units; getTriangleSize scales it by the group transform and
     * setTriangleSize divides back out.
     */
    private double triangleSize = 30;

    /** 三角形の頂点の位置を境界矩形のどの位置で指定すか */
    private double trianglePointLocationRatio = 0.5;

    /**
     * Read only by getContentInsets, to choose between the inset inside the triangle and the plain
     * inset that stops at the box edge.
     */
    private boolean maxContentAreaMode = false;

    /**
     * Snapshot taken by beginEditting; cancelEditting restores from it and endEditting uses it as
     * the old values of its change events.
     */
    private transient HomebaseDirection oldDirection = HomebaseDirection.EAST;
    private transient double oldTriangleSize = 30;
    private transient double oldTrianglePointLocationRatio = 0.5;

    /**
     * Built lazily by getRenderer and getHandle; clone clears them so a copy builds its own, bound
     * to the copy.
     */
    private transient HomebaseShapeRenderer renderer = null;
    private transient HomebaseShapeHandle handle = null;

    /**
     *
     * @param o どのオブジェクトに対するシェイプか.
     */
    public HomebaseShape(PNodeObject o) {
        super(o);
    }

    @Override
    public Object clone(PMapObject clonedObject) {
            HomebaseShape shape = (HomebaseShape) super.clone(clonedObject);
        shape.handle = null;
        shape.renderer = null;
        // getContentInsets writes into this Insets in place and returns it, so the copy gets its
        // own instance.
        shape.contentInsets = new Insets(0, 0, 0, 0);
        return shape;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // contentInsets is transient, so it comes back null after deserialization and its field
        // initializer does not run; it is recreated here.
        contentInsets = new Insets(0, 0, 0, 0);
    }

    /**
     * このシェイプのシェイプタイプを返す.
     * @return このシェイプのシェイプタイプ.
     */
    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    public String getShapeTypeName() {
        return "ext.homebase";
    }

    @Override
    public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
        if (handle == null) {
            handle = new HomebaseShapeHandle(this);
        }
        return handle;
    }

    public Handle getTrianglePointLocationHandle() {
        // Returns null until getHandle has created the handle.
        if (handle == null) {
            return null;
        }
        return handle.getTrianglePointLocationHandle();
    }

    public Handle getBoxSizeHandle() {
        if (handle == null) {
            return null;
        }
        return handle.getBoxSizeHandle();
    }

    /**
     * 描画用のレンダラーを取得する。.
     */
    @Override
    public AbstractRectangleShapeRenderer getRenderer() {
        if (renderer == null) {
            renderer = new HomebaseShapeRenderer(this);
        }
        return renderer;
    }

    /**
     * @return the direction
     */
    public HomebaseDirection getDirection() {
        return direction;
    }

    /**
     * @param direction the direction to set
     */
    public void setDirection(HomebaseDirection direction) {
        if (direction == null) {
            direction = HomebaseDirection.EAST;
        }
        
        HomebaseDirection oldValue = this.direction;

        this.direction = direction;
        // The event carries the normalized value, so a null argument is reported as EAST.
        firePropertyChange("direction", oldValue, direction);
    }

    protected double transformTriangleSize(double triangleSize) {
        return transformTriangleSize(getGroupBoundsTransform().getConcatenatedTransform(), triangleSize);
    }

    /**
     * Only the scale along the triangle's axis applies: with direction EAST, scaleX 2 and size 30
     * this gives 60; NORTH or SOUTH would use scaleY. A null transform leaves the size unchanged.
     */
    protected double transformTriangleSize(AffineTransform tx, double triangleSize) {
        if (tx != null) {
            if ((direction == HomebaseDirection.WEST) || (direction == HomebaseDirection.EAST)) {
                triangleSize *= tx.getScaleX();
            } else {
                triangleSize *= tx.getScaleY();
            }
        }

        return triangleSize;
    }

    /**
     * Inverse of transformTriangleSize, turning a displayed size back into the stored one: EAST,
     * scaleX 2, 60 gives 30.
     */
    protected double transformInverseTriangleSize(double triangleSize) {
        AffineTransform tx = getGroupBoundsTransform().getConcatenatedTransform();

        if (tx != null) {
            if ((direction == HomebaseDirection.WEST) || (direction == HomebaseDirection.EAST)) {
                triangleSize /= tx.getScaleX();
            } else {
                triangleSize /= tx.getScaleY();
            }
        }

        return triangleSize;
    }

    /**
     * Raw accessors bypass scaling, clamping and change events; the persistence object uses them
     * to save and load the stored value.
     */
    public double getRawTriangleSize() {
        return triangleSize;
    }

    public void setRawTriangleSize(double triagnleSize) {
        triangleSize = triagnleSize;
    }

    /**
     * @return the triangleSize
     */
    public double getTriangleSize() {
        return transformTriangleSize(triangleSize);
    }

    /**
     * 三角形部分の高さ(四角形からの突き出し量)を設定する.
     * @param triangleSize the triangleSize to set
     */
    public void setTriangleSize(double triangleSize) {
        // Clamped to 0 and then to the raw rectangle's extent along the triangle's axis, width for
        // WEST or EAST and height for NORTH or SOUTH.
        if (triangleSize < 0) {
            triangleSize = 0;
        }
        
        Rectangle2D.Double rect = getRawRect();

        if ((direction == HomebaseDirection.WEST) || (direction == HomebaseDirection.EAST)) {
            if (triangleSize > rect.width) {
                triangleSize = rect.width;
            }
        } else {
            if (triangleSize > rect.height) {
                triangleSize = rect.height;
            }
        }

        // Converted to stored units after clamping; the old and new values in the event both come
        // from getTriangleSize, so they are in displayed units.
        triangleSize = transformInverseTriangleSize(triangleSize);

        double oldValue = getTriangleSize();
        
        this.triangleSize = triangleSize;
        firePropertyChange("triangleSize", oldValue, getTriangleSize());
    }

    @Override
    public void transformShape(AffineTransform affineTransform) {
        super.transformShape(affineTransform);
        // Bakes the applied transform's scale into the stored size, so the triangle keeps its
        // proportion to the resized rectangle.
        triangleSize = transformTriangleSize(affineTransform, triangleSize);
    }

    public double getTrianglePointLocationRatio() {
        return trianglePointLocationRatio;
    }

    public void setTrianglePointLocationRatio(double trianglePointLocationRatio) {
        // Clamped to [0, 1]: 0 puts the apex at the left or top end of its side, 1 at the right or
        // bottom end.
        if (trianglePointLocationRatio < 0) {
            trianglePointLocationRatio = 0;
        }
        if (trianglePointLocationRatio > 1) {
            trianglePointLocationRatio = 1;
        }

        double oldValue = this.trianglePointLocationRatio;

        this.trianglePointLocationRatio = trianglePointLocationRatio;
        firePropertyChange("trianglePointLocationRatio", oldValue, trianglePointLocationRatio);
    }

    /**
     * このシェイプサイズを変更するハンドルをドラッグしているかを返す
     * @return このシェイプサイズを変更するハンドルをドラッグしている場合はtrue、そうでない場合はfalse
     */
    public boolean isDragginReshapeHandles() {
        Handle boxSizeHandle = getBoxSizeHandle();
        Handle trianglePointLocationHandle = getTrianglePointLocationHandle();

        return ((boxSizeHandle != null) && boxSizeHandle.isDragging()) || ((trianglePointLocationHandle != null) && trianglePointLocationHandle.isDragging());
    }

    @Override
    public void beginEditting() {
        super.beginEditting();

        // Raw fields are saved, not the scaled getter values, so cancelEditting restores exactly
        // what was stored.
        oldDirection = direction;
        oldTriangleSize = triangleSize;
        oldTrianglePointLocationRatio = trianglePointLocationRatio;
    }

    @Override
    public void cancelEditting() {
        super.cancelEditting();
        
        // Restores the fields directly, without firing property changes.
        direction = oldDirection;
        triangleSize = oldTriangleSize;
        trianglePointLocationRatio = oldTrianglePointLocationRatio;
    }

    @Override
    public void endEditting() {
        super.endEditting();
        
        // Fires one event for each triangle property; triangleSize is reported in raw,
        // untransformed units here.
        firePropertyChange("direction", oldDirection, direction);
        firePropertyChange("triangleSize", oldTriangleSize, triangleSize);
        firePropertyChange("trianglePointLocationRatio", oldTrianglePointLocationRatio, trianglePointLocationRatio);
    }

    @Override
    public void invalidateTransform() {
        super.invalidateTransform();
        
        // Drops the cached border so the next getBorderLines call rebuilds it with the new
        // transform.
        borderLines = null;
    }
    /**
     * Cache for getBorderLines. It is rebuilt whenever the rectangle, direction, scaled triangle
     * size or ratio differs from the value stored at the last build.
     */
    private transient ShapeLine[] borderLines = null;
    private transient MapRectangle cachedRect = null;
    private transient HomebaseDirection cachedDirection = null;
    private transient double cachedTrianglePointLocationRatio;
    private transient double cachedTriangleSize;

    protected ShapeLine[] getBorderLines() {
        MapRectangle rect = getRect();
        // Border segments are made 5 wider than the shape's line width.
        int lineWith = getLineWidth() + 5;
        double triangleSize = getTriangleSize();

        if ((borderLines == null)
                || (cachedRect == null)
                || (!cachedRect.equals(rect))
                || (cachedDirection != direction)
                || (cachedTriangleSize != triangleSize)
                || (cachedTrianglePointLocationRatio != trianglePointLocationRatio)) {

            borderLines = new LineSegment[5];
            Point2D.Double[] points = new Point2D.Double[5];

            // Clamps the local copy so the box width or height never goes negative when the
            // triangle is larger than the rectangle.
            if ((direction == HomebaseDirection.WEST) || (direction == HomebaseDirection.EAST)) {
                if (triangleSize > rect.width) {
                    triangleSize = rect.width;
                }
            } else {
                if (triangleSize > rect.height) {
                    triangleSize = rect.height;
                }
            }
            
            // The box is the rectangle minus the triangle strip. For EAST with rect (0,0,100,60)
            // and size 30, it is (0,0,70,60). The long casts truncate any fractional size for the
            // box, while the apex keeps double coordinates.
            MapRectangle box = new MapRectangle();
            if (direction == HomebaseDirection.WEST) {
                box.x = (long) (rect.x + triangleSize);
            } else {
                box.x = rect.x;
            }
            if (direction == HomebaseDirection.NORTH) {
                box.y = (long) (rect.y + triangleSize);
            } else {
                box.y = rect.y;
            }
            
            if ((direction == HomebaseDirection.WEST) || (direction == HomebaseDirection.EAST)) {
                box.width = (long) (rect.width - triangleSize);
            } else {
                box.width = rect.width;
            }
            if ((direction == HomebaseDirection.NORTH) || (direction == HomebaseDirection.SOUTH)) {
                box.height = (long) (rect.height - triangleSize);
            } else {
                box.height = rect.height;
            }
            
            // Walks the box corners clockwise from top-left and inserts the apex after the corner
            // that starts the triangle's side. Either way there are exactly five points. EAST
            // example: (0,0), (70,0), apex (100,30) at ratio 0.5, (70,60), (0,60).
            int index = 0;
            points[index++] = new Point2D.Double(box.x, box.y);
            if (direction == HomebaseDirection.NORTH) {
                points[index++] = trianglePointLocation = new Point2D.Double(rect.x + rect.width * trianglePointLocationRatio, rect.y);
            }
            points[index++] = new Point2D.Double(box.x + box.width, box.y);
            if (direction == HomebaseDirection.EAST) {
                points[index++] = trianglePointLocation = new Point2D.Double(rect.x + rect.width, rect.y + rect.height * trianglePointLocationRatio);
            }
            points[index++] = new Point2D.Double(box.x + box.width, box.y + box.height);
            if (direction == HomebaseDirection.SOUTH) {
                points[index++] = trianglePointLocation = new Point2D.Double(rect.x + rect.width * trianglePointLocationRatio, rect.y + rect.height);
            }
            points[index++] = new Point2D.Double(box.x , box.y + box.height);
            if (direction == HomebaseDirection.WEST) {
                points[index++] = trianglePointLocation = new Point2D.Double(rect.x, rect.y + rect.height * trianglePointLocationRatio);
            }
            
            boxRect = box;

            // The index wraps with % 5, so the last segment closes the outline back to the first
            // point.
            for (int i = 0; i < 5; i++) {
                int startIndex = i;
                int endIndex = (i + 1) % 5;
                borderLines[i] = new ThickLineSegment(points[startIndex], points[endIndex], lineWith);
            }
            
            // A copy of the rectangle is cached, so later changes to the object returned by
            // getRect are not seen as a cache hit.
            cachedRect = new MapRectangle(rect);
            cachedDirection = direction;
            cachedTriangleSize = triangleSize;
            cachedTrianglePointLocationRatio = trianglePointLocationRatio;
        }

        return borderLines;
    }

    /**
     * Set only as a side effect of getBorderLines, in the shape's unrotated coordinates.
     */
    private transient Point2D.Double trianglePointLocation;
    
    public Point2D.Double getTrianglePointLocation() {
        getBorderLines();
        return trianglePointLocation;
    }
    
    private transient MapRectangle boxRect;
    
    public MapRectangle getBoxRect() {
        getBorderLines();
        return boxRect;
    }

    /**
     * Shared, mutable result: each getContentInsets call overwrites and returns this same
     * instance.
     */
    private transient Insets contentInsets = new Insets(0, 0, 0, 0);
    
    public Insets getContentInsets() {
        MapRectangle rect = getRect();
        double triangleSize = getTriangleSize();
        
        // The content area extends into the triangle by triangleSize*parameter and is narrowed on
        // the two adjacent sides by (1-parameter), split by the ratio. EAST with rect 100x60, size
        // 80 and ratio 0.5: parameter 0.625, right 50, top and bottom ceil(11.25)=12.
        if (maxContentAreaMode) {
            double parameter = getMaxContentRectAreaParameter(rect, triangleSize);
            double complement = 1 - parameter;
            
            if (direction == HomebaseDirection.NORTH) {
                contentInsets.top = (int) Math.ceil(triangleSize * parameter);
                contentInsets.left =   (int) Math.ceil(rect.width * trianglePointLocationRatio * complement);
                contentInsets.right = (int) Math.ceil(rect.width * (1 - trianglePointLocationRatio) * complement);
                contentInsets.bottom = 0;
            } else if (direction == HomebaseDirection.SOUTH) {
                contentInsets.bottom = (int) Math.ceil(triangleSize * parameter);
                contentInsets.left =   (int) Math.ceil(rect.width * trianglePointLocationRatio * complement);
                contentInsets.right =  (int) Math.ceil(rect.width * (1 - trianglePointLocationRatio) * complement);
                contentInsets.top = 0;
            } else if (direction == HomebaseDirection.WEST) {
                contentInsets.left = (int) Math.ceil(triangleSize * parameter);
                contentInsets.top =    (int) Math.ceil(rect.height * trianglePointLocationRatio * complement);
                contentInsets.bottom = (int) Math.ceil(rect.height * (1 - trianglePointLocationRatio) * complement);
                contentInsets.right = 0;
            } else if (direction == HomebaseDirection.EAST) {
                contentInsets.right = (int) Math.ceil(triangleSize * parameter);
                contentInsets.top =    (int) Math.ceil(rect.height * trianglePointLocationRatio * complement);
                contentInsets.bottom = (int) Math.ceil(rect.height * (1 - trianglePointLocationRatio) * complement);
                contentInsets.left = 0;
            }
        } else {
            // Reserves the whole triangle strip on its side only, rounded up: a size of 29.2 gives
            // an inset of 30.
            contentInsets.top = 0;
            contentInsets.bottom = 0;
            contentInsets.left = 0;
            contentInsets.right = 0;

            if (direction == HomebaseDirection.NORTH) {
                contentInsets.top = (int) Math.ceil(triangleSize);
            } else if (direction == HomebaseDirection.SOUTH) {
                contentInsets.bottom = (int) Math.ceil(triangleSize);
            } else if (direction == HomebaseDirection.WEST) {
                contentInsets.left = (int) Math.ceil(triangleSize);
            } else if (direction == HomebaseDirection.EAST) {
                contentInsets.right = (int) Math.ceil(triangleSize);
            }
        }
        return contentInsets;
    }

    public double getMaxContentRectAreaParameter() {
        return getMaxContentRectAreaParameter(getRect(), getTriangleSize());
    }
    
    public double getMaxContentRectAreaParameter(MapRectangle rect, double triangleSize) {
        double length;
        
        // Measured along the triangle's axis: width for WEST or EAST, height for NORTH or SOUTH.
        if ((direction == HomebaseDirection.WEST) || (direction == HomebaseDirection.EAST)) {
            length = rect.width;
        } else {
            length = rect.height;
        }
        
        // A zero-size triangle returns 1 directly, which both avoids the division by zero and
        // yields zero side insets.
        if (triangleSize == 0) {
            return 1;
        }
        
        // length/(2*size), clamped to [0, 1]: width 100 and size 80 give 0.625, while size 40
        // gives 1.25, which becomes 1.
        double p = length / (2 * triangleSize);
        if (p > 1) {
            p = 1;
        }
        if (p < 0) {
            p = 0;
        }
        
        return p;
    }
    
}
