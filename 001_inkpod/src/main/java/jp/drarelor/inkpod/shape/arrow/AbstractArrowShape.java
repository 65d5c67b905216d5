/*
 * Holds the geometry that arrowhead shapes share: the half-angle of the head derived from its
 * width and length, the line direction together with the angles of the two back edges, and the
 * sizes scaled for display. setDirection and setScale cache their inputs and report whether
 * anything changed. draw sets both the direction and the scale before delegating, while getBounds
 * sets only the direction. Both then call the overloads that take only a point, which this
 * abstract class leaves to subclasses.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Graphics;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;

public abstract class AbstractArrowShape implements ArrowShape {

    public static final int DEFAULT_ARROW_LENGTH = 20;
    /**
     * Starting at NaN makes the first setDirection call always recompute, because NaN never
     * compares equal to any value.
     */
    private double dx = Double.NaN;
    private double dy = Double.NaN;
    protected int width;
    protected int length;
    // scale
    protected double scaledWidth;
    protected double scaledLength;
    // triangle theta
    protected double theta;     // 線→右後ろ、線→左後ろ角度
    protected double cosTheta;      // cos(trangle theta) 
    // line theta
    protected double lineTheta;    // 線の向き
    protected double cosLineTheta;
    protected double sinLineTheta;
    protected double cosRightLineTheta;
    protected double cosLeftLineTheta;
    protected double sinRightLineTheta;
    protected double sinLeftLineTheta;
    /**
     * scale starts at 0, so scaledLength and scaledWidth stay 0 until setScale is first called
     * with a nonzero scale.
     */
    protected double scale;

    public AbstractArrowShape(int width, int length) {
        this.width = width;
        this.length = length;
        initTheta(width, length);
    }

    protected void initTheta(int width, int length) {
        // pi/2 minus atan2(length, width) equals atan(width / length), the angle between the line
        // and each back edge. For example, width 10 and length 20 give about 0.464 rad and
        // cosTheta about 0.894.
        theta = ((Math.PI / 2d) - Math.atan2((double) length, (double) width));
        cosTheta = Math.cos(theta);
    }

    @Override
    public long getArrowWidth() {
        // width is measured on each side of the line, so the full head is twice that value.
        return width * 2;
    }

    @Override
    public long getArrowLength() {
        return length;
    }

    @Override
    public double getArrowLocation(int lineWidth) {
        // Dividing by cosTheta makes the offset grow as the head widens; a line width of 2 with
        // cosTheta 0.894 gives about 2.24.
        return lineWidth / cosTheta;
    }

    @Override
    public boolean setDirection(double dx, double dy) {
        // Exact equality is used, and false tells callers that the cached cos and sin values still
        // hold. If dx and dy are both 0, atan2 gives 0, so the line angle is 0.
        if ((this.dx == dx) && (this.dy == dy)) {
            return false;   // 変化なし
        }
        this.dx = dx;
        this.dy = dy;
        // 線の角度
        lineTheta = Math.atan2(dy, dx);
        cosLineTheta = Math.cos(lineTheta);
        sinLineTheta = Math.sin(lineTheta);
        // 右後ろ線の角度
        cosRightLineTheta = Math.cos(lineTheta - theta);
        sinRightLineTheta = Math.sin(lineTheta - theta);
        // 左後ろ線の角度
        cosLeftLineTheta = Math.cos(lineTheta + theta);
        sinLeftLineTheta = Math.sin(lineTheta + theta);
        return true;
    }

    @Override
    public void setDirection(Point2D point, Point2D guidePoint) {
        // The direction runs from the guide point to the point.
        setDirection(point.getX() - guidePoint.getX(), point.getY() - guidePoint.getY());
    }

    @Override
    public void setDirection(double x, double y, double guideX, double guideY) {
        setDirection(x - guideX, y - guideY);
    }

    @Override
    public boolean setScale(double scale) {
        if (this.scale != scale) {
            this.scale = scale;
            this.scaledLength = length * scale;
            this.scaledWidth = width * scale;
            return true;
        }
        return false;
    }

    @Override
    public void draw(Graphics g, Point2D point, Point2D guidePoint, int lineWidth, double scale) {
        setDirection(point, guidePoint);
        setScale(scale);
        // The results of setDirection and setScale are ignored here; drawing always proceeds with
        // whatever values are now cached.
        draw(g, point, lineWidth);
    }

    @Override
    public MapRectangle getBounds(MapPoint point, MapPoint guidePoint, int lineWidth) {
        return getBounds(point.x, point.y, guidePoint.x, guidePoint.y, lineWidth);
    }

    @Override
    public MapRectangle getBounds(long x, long y, long guideX, long guideY, int lineWidth) {
        // The long coordinates are widened to double before the direction is computed; the scale
        // is left as it is.
        setDirection(x, y, guideX, guideY);
        return getBounds(x, y, lineWidth);
    }

    @Override
    public MapRectangle getBounds(MapPoint point, int lineWidth) {
        return getBounds(point.x, point.y, lineWidth);
    }
}
