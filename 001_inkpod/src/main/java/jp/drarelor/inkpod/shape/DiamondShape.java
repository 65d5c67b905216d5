/*
 * A node shape that draws a diamond whose four vertices sit at the midpoints of the sides of the
 * shape's rectangle. updateFrameLineSegment builds and caches the four edges from the rendering
 * rectangle, both as thickened segments and as unbounded lines. getConnectionPoint and contains
 * call it before they read those caches, and they use the edges to find where a connector meets
 * the outline and whether a point hits the shape. Text is laid out in an inner rectangle half the
 * size of the bounds, and the text editor target doubles the text size back up when it resizes the
 * shape.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Insets;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.renderer.DiamondShapeRenderer;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.shape.util.Line;
import jp.drarelor.inkpod.shape.util.LineSegment;
import jp.drarelor.inkpod.shape.util.ThicknessLineSegment;

/**
 * 四角で定義された領域内をひし形で描画するオブジェクト。
 *
 */
public class DiamondShape
    extends AbstractRectangleShape
    implements TextEditable
{

    public DiamondShape(NodeObject object) {
        super(object);
    }

    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        // The copy must not share per-instance transient state with the original: it gets its own
        // Insets and scratch rectangle, and nulling the edge arrays forces a rebuild on first use
        // even though preRect was copied along.
        DiamondShape shape = (DiamondShape) super.clone();
        shape.textEditorTarget = null;
        shape.contentInsets = new Insets(0, 0, 0, 0);
        shape.frameLineSegments = null;
        shape.frameLines = null;
        shape.tempRect = new MapRectangle();
        return shape;
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Transient fields are not read back and this class's field initializers do not run on
        // deserialization, so the two objects used without a null check are recreated here. The
        // edge arrays and the editor target stay null and are rebuilt lazily.
        in.defaultReadObject();
        this.contentInsets = new Insets(0, 0, 0, 0);
        this.tempRect = new MapRectangle();
    }

    @Override
    protected ObjectRenderer createObjectRenderer() {
        return new DiamondShapeRenderer(this);
    }

    @Override
    public ObjectShapeType<NodeObject> getObjectShapeType() {
        return DiamondShapeType.getInstance();
    }

    @Override
    protected RectangleBodyHandle createHandle() {
        return new RectangleBodyHandle();
    }

    // =======================================================================
    // コンテンツ領域の定義

    private transient Insets contentInsets = new Insets(0, 0, 0, 0);

    /**
     * Created on first call to getTextEditorTarget and then reused.
     */
    private transient TextEditorTarget textEditorTarget = null;
    /**
     * Scratch rectangle filled by getRect/getRenderingRect, so each call to the insets getters
     * overwrites it.
     */
    private transient MapRectangle tempRect = new MapRectangle();

    @Override
    public Insets getContentInsets() {
        // Returns the shared contentInsets object, whose values change on the next call to either
        // insets getter.
        MapRectangle rect = getRect(tempRect);
        return getContentInsets(rect);
    }

    @Override
    public Insets getRendereringContentInsets() {
        MapRectangle rect = getRenderingRect(tempRect);
        return getContentInsets(rect);
    }

    /**
     * Each side gets a quarter of the size, with ceil on left/top and floor on right/bottom, so
     * the content area is the centred half-size rectangle whose corners touch the diamond edges;
     * e.g. width 10 gives left 3 and right 2, leaving 5.
     */
    private Insets getContentInsets(MapRectangle rect) {
        this.contentInsets.left = (int) Math.ceil((double) rect.width / 4);
        this.contentInsets.top = (int) Math.ceil((double) rect.height / 4);
        this.contentInsets.right = (int) Math.floor((double) rect.width / 4);
        this.contentInsets.bottom = (int) Math.floor((double) rect.height / 4);
        return contentInsets;
    }

    // =======================================================================
    // ShapeBodyHandleの実装に関わるもの
    private transient ThicknessLineSegment frameLineSegments[] = null;
    private transient Line frameLines[] = null;
    /**
     * Rendering rectangle the cached edges were built from; a different rectangle triggers a
     * rebuild.
     */
    private transient MapRectangle preRect = null;
    /**
     * Indices shared by frameLineSegments and frameLines, each edge named by the two vertices it
     * joins.
     */
    private static final int LEFT_TOP_LINE = 0;
    private static final int TOP_RIGHT_LINE = 1;
    private static final int RIGHT_BOTTOM_LINE = 2;
    private static final int BOTTOM_LEFT_LINE = 3;

    /**
     * Vertices use integer halves of the rectangle, e.g. x=0,y=0,w=100,h=60 gives top(50,0),
     * right(100,30), bottom(50,60), left(0,30). Segments are given the line width plus 6 as their
     * thickness, so hits within a band wider than the drawn stroke count.
     */
    protected void updateFrameLineSegment() {
        MapRectangle rect = getRenderingRect();
        if (frameLineSegments == null || preRect == null || !preRect.equals(rect)) {
            frameLineSegments = new ThicknessLineSegment[4];
            frameLines = new Line[4];
            // ひし形の各頂点
            MapPoint top = new MapPoint(rect.x + rect.width / 2, rect.y);
            MapPoint right = new MapPoint(rect.x + rect.width, rect.y + rect.height / 2);
            MapPoint bottom = new MapPoint(rect.x + rect.width / 2, rect.y + rect.height);
            MapPoint left = new MapPoint(rect.x, rect.y + rect.height / 2);
            int lineWidth = getLineWidth() + 6;
            frameLineSegments[LEFT_TOP_LINE] = new ThicknessLineSegment(left, top, lineWidth);
            frameLineSegments[TOP_RIGHT_LINE] = new ThicknessLineSegment(top, right, lineWidth);
            frameLineSegments[RIGHT_BOTTOM_LINE] = new ThicknessLineSegment(right, bottom, lineWidth);
            frameLineSegments[BOTTOM_LEFT_LINE] = new ThicknessLineSegment(bottom, left, lineWidth);
            frameLines[LEFT_TOP_LINE] = new Line(left, top);
            frameLines[TOP_RIGHT_LINE] = new Line(top, right);
            frameLines[RIGHT_BOTTOM_LINE] = new Line(right, bottom);
            frameLines[BOTTOM_LEFT_LINE] = new Line(bottom, left);

            preRect = new MapRectangle(rect);
        }
    }

    @Override
    public MapPoint getConnectionPoint(MapPoint connecterPoint, MapPoint point) {
        updateFrameLineSegment();
        MapPoint center = getCenterPoint();
        // When the point is the centre there is no direction to follow, so the centre itself is
        // the connection point.
        if (center.equals(point)) {
            connecterPoint.setLocation(center);
            return connecterPoint;
        }

        // A point outside or on the outline lies past an edge, so the segment from the centre to
        // it crosses the first matching thickened edge.
        LineSegment lineSegment = new LineSegment(center, point);

        for (ThicknessLineSegment boundsLineSegment : frameLineSegments) {
            Point2D.Double p = lineSegment.intersectionPoint(boundsLineSegment);
            if (p != null) {
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
                return connecterPoint;
            }
        }

        // A point strictly inside never reaches an edge, so the line through it is extended and
        // cut with the edge of its quadrant (y grows downward). Equal x goes to the right edges
        // and equal y to the lower ones.
        Line line = new Line(center, point);
        Point2D.Double p = null;
        if (point.x < center.x && point.y < center.y) {
            p = line.intersectionPoint(frameLineSegments[LEFT_TOP_LINE]);
            if (p != null) {
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
            }
        } else if (point.x < center.x && point.y >= center.y) {
            p = line.intersectionPoint(frameLineSegments[BOTTOM_LEFT_LINE]);
            if (p != null) {
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
            }
        } else if (point.x >= center.x && point.y < center.y) {
            p = line.intersectionPoint(frameLineSegments[TOP_RIGHT_LINE]);
            if (p != null) {
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
            }
        } else {
            p = line.intersectionPoint(frameLineSegments[RIGHT_BOTTOM_LINE]);
            if (p != null) {
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
            }
        }
        // If even the extended line misses, the connector falls back to the centre.
        if (p == null) {
            connecterPoint.setLocation(center);
        }
        return connecterPoint;
    }

    @Override
    public boolean contains(MapPoint p, boolean alwaysIncludeInnerPart) {
        return contains(p.x, p.y, alwaysIncludeInnerPart);
    }

    @Override
    public boolean contains(long x, long y, boolean alwaysIncludeInnerPart) {
        // A point on any thickened edge always hits. The interior counts only when the shape is
        // filled or the caller asks for it, and it is tested as lying on the inner side of all
        // four edge lines.
        updateFrameLineSegment();
        for (ThicknessLineSegment lineSegment : frameLineSegments) {
            if (lineSegment.isOver(x, y)) {
                return true;
            }
        }
        if (!alwaysIncludeInnerPart && !isFill()) {
            return false;
        }
        return frameLines[TOP_RIGHT_LINE].isLower(x, y)
               && frameLines[LEFT_TOP_LINE].isLower(x, y)
               && frameLines[RIGHT_BOTTOM_LINE].isUpper(x, y)
               && frameLines[BOTTOM_LEFT_LINE].isUpper(x, y);
    }

    // =======================================================================
    // テキストフィールド関係

    protected class DiamondShapeTextEditorTarget
        extends RectangleShapeTextEditorTarget
    {

        protected DiamondShapeTextEditorTarget() {
            super();
        }

        @Override
        public void updateBounds(MapRectangle bounds) {
            // Inverse of the quarter insets: the text box is half the shape, so a 40x20 text area
            // makes the shape 80x40 while its x and y stay put.
            MapRectangle rect = new MapRectangle(DiamondShape.this.getEdittingRect());
            rect.width = bounds.width * 2;
            rect.height = bounds.height * 2;
            DiamondShape.this.setEdittingRect(rect);
        }

    }

    @Override
    public TextEditorTarget getTextEditorTarget() {
        // The inner class is bound to this shape, which is why clone clears it so a copy builds
        // its own target.
        if (textEditorTarget == null) {
            this.textEditorTarget = new DiamondShapeTextEditorTarget();
        }
        return textEditorTarget;
    }

}
