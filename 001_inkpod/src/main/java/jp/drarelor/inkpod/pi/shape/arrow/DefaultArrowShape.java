/*
 * Places an arrowhead type's template at an end point, turned toward a guide point and scaled by
 * line width and display scale. update caches its inputs and rebuilds the outline and optional
 * fill path only when one of them changes. getPath, getFillPath and getBounds return the result of
 * the last update.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.BasicStroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class DefaultArrowShape implements ArrowShape, Cloneable {

    private ArrowShapeType type;
    /**
     * NaN never equals anything, so the first update always rebuilds.
     */
    private double dx = Double.NaN;
    private double dy = Double.NaN;
    private Point2D point;
    private int lineWidth = -1;
    private double scale = Double.NaN;
    private Path2D path = null;
    private Path2D fillPath = null;

    public DefaultArrowShape(ArrowShapeType type) {
        this.type = type;
    }

    @Override
    protected Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) { throw new RuntimeException(e); }
    }

    public ArrowShapeType getArrowShapeType() {
        return type;
    }

    /**
     * Reads the template size and does not depend on update. For the simple type the template
     * spans 20 by 14, giving a length of 20 and a width of 14.
     */
    public long getArrowLength() {
        return (long)type.getShape().getBounds2D().getWidth();
    }

    /**
     * E.g. line width 2 with the simple type's point location of about 1.43 gives about 2.86.
     */
    public double getArrowLocation(int lineWidth) {
        return lineWidth * type.getArrowPointLocation();
    }

    public long getArrowWidth() {
        return (long)type.getShape().getBounds2D().getHeight();
    }

    public void update(Point2D point, Point2D guidePoint, int lineWidth, double scale) {
        double dx = guidePoint.getX() - point.getX();
        double dy = guidePoint.getY() - point.getY();

        // A change of scale alone also rebuilds the shape.
        if (dx == this.dx && dy == this.dy && point.equals(this.point)
                && this.lineWidth == lineWidth && this.scale == scale) {
            return;
        }

        this.dx = dx;
        this.dy = dy;
        this.lineWidth = lineWidth;
        this.scale = scale;
        this.point = (Point2D)point.clone();

        // The angle points from the end point toward the guide point. The template extends along
        // +x from its tip at the origin, so rotating by theta aims its body at the guide point.
        double theta = Math.atan2(dy, dx);
        Path2D path = type.getShape();

        // 標準サイズで順アフィン変換
        // 線幅に合わせて横幅拡大
        // 表示倍率を掛けて縦横倍率拡大
        // 回転
        // 移動

        Rectangle2D bounds = path.getBounds2D();
        // The template is enlarged by (lineWidth - 1) / 2 + 1, e.g. line width 3 gives 2.0, and a
        // scale of 1.5 then makes arrowScale 3.0.
        double arrowLength = bounds.getWidth() * ((lineWidth - 1.0) / 2.0 + 1.0); // ドット誤差補正した幅
        double arrowSize = arrowLength / bounds.getWidth();
        double arrowScale = arrowSize * scale;
        // Concatenation applies right to left: each template point is rotated, then scaled, then
        // moved to the end point.
        AffineTransform at = AffineTransform.getTranslateInstance(point.getX(), point.getY());
        at.concatenate(AffineTransform.getScaleInstance(arrowScale, arrowScale));
        at.concatenate(AffineTransform.getRotateInstance(theta));

        // The shown getShape implementations return a copy, so transforming it in place leaves the
        // type's template unchanged.
        this.path = path;
        this.path.transform(at);
        if (!type.isFillShape()) {
            // Open shapes become a fillable outline by stroking the already scaled path with width
            // lineWidth * scale.
            BasicStroke stroke = new BasicStroke((float)(lineWidth * scale));
            this.path = new Path2D.Float(stroke.createStrokedShape(this.path));
        }

        // Fill shapes are built in template units and then share the outline's transform, e.g.
        // line width 3 with arrowSize 2.0 passes 1.5. Types without a fill return null, which
        // leaves getFillPath null.
        this.fillPath = type.createFillShape(lineWidth / arrowSize); // 大きさ補正後、拡大率が1倍相当の線幅に変換
        if (fillPath != null) {
            fillPath.transform(at);
        }
    }

    public Path2D getPath() {
        return path;
    }

    public Path2D getFillPath() {
        return fillPath;
    }

    public Rectangle2D getBounds() {
        if (path == null) {
            // Bounds exist only after the first update.
            throw new IllegalStateException();
        }
        return path.getBounds2D();
    }
}
