/*
 * Draws star shapes. The outline is built from the shape's point count and point size ratio, and
 * the cached outline is dropped whenever either of them changes. Subclasses supply the outline
 * through the abstract createFrameShape overload, and createStarShape gives a straight-edged star
 * they can use. The preferred and auto-reshape sizes enlarge the content size so the content fits
 * inside the star's inner ellipse, the ellipse createInnerOval returns.
 */
package jp.drarelor.inkpod.extshape.star;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.AbstractStarShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.line.Arc;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

/**
 * extended star Shape的renderer的摠類
 *
 */
public abstract class AbstractStarShapeRenderer<S extends AbstractStarShape>
        extends AbstractRectangleShapeRenderer<S> {

    /**
     * 建立Shape Renderer物件，並指定設定Shaped物件的參照
     * @param shape Shape物件
     */
    public AbstractStarShapeRenderer(S shape) {
        super(shape);
    }

    protected void shapePropertyChanged(PropertyChangeEvent e) {
        super.shapePropertyChanged(e);
        String propertyName = e.getPropertyName();
        // Both properties change the outline geometry, so the cached frame shape must be rebuilt.
        if (propertyName.equals("pointCount")
            || propertyName.equals("pointSizeRatio")) {
            invalidateFrameShapeCache();
        }
    }

    /**
     * Shape的輪廓部份的生成
     *
     * @param rect 内容領域的矩形
     * @return Shape輪廓部分的Shape物件
     */
    protected Shape createFrameShape(Rectangle2D rect) {
        S shape = getShape();
        int pointCount = shape.getPointCount();
        double pointSizeRatio = shape.getPointSizeRatio();
        return createFrameShape(rect, pointCount, pointSizeRatio);
    }

    /**
     * Shape的輪廓部分的生成，子摠類中重寫這個方法
     * @param rect 内容領域的矩形
     * @param pointCount 星形的點的數量
     * @param pointSizeRatio 内的大小
     * @return Shape
     */
    protected abstract Path2D createFrameShape(
            Rectangle2D rect, int pointCount, double pointSizeRatio);

    /**
     * star Shape的輪廓
     * @param rect 含内容的領域的矩形
     * @param pointCount 點的數量
     * @param pointSizeRatio point size ratio。
     * @return star Shape
     */
    public static Path2D createStarShape(
            Rectangle2D rect, int pointCount, double pointSizeRatio) {
        // Tips lie on the ellipse inscribed in rect, with half-axes w1 and h1. Notches lie on that
        // ellipse scaled by pointSizeRatio, half a step after each tip. t1 starts at -pi/2, the
        // top of the shape.
        double cx = rect.getX() + rect.getWidth() / 2;
        double cy = rect.getY() + rect.getHeight() / 2;
        double dtheta = Math.PI * 2 / pointCount;
        double t1 = -(Math.PI / 2);
        double t2 = t1 + dtheta / 2;
        double w1 = rect.getWidth() / 2;
        double h1 = rect.getHeight() / 2;
        double w2 = w1 * pointSizeRatio;
        double h2 = h1 * pointSizeRatio;

        GeneralPath path = new GeneralPath();
        double x, y;

        x = w1 * Math.cos(t1) + cx;
        y = h1 * Math.sin(t1) + cy;
        path.moveTo(x, y);

        // Each pass adds one notch and the next tip. With 5 points the step is 72 degrees, so the
        // first notch is at -54 degrees and the last tip lands back on the start. With zero or
        // negative pointCount the loop does not run, and the path holds only the starting point.
        for (int i = 0; i < pointCount * 2; i += 2) {
            x = w2 * Math.cos(t2) + cx;
            y = h2 * Math.sin(t2) + cy;
            path.lineTo(x, y);

            x = w1 * Math.cos(t1 + dtheta) + cx;
            y = h1 * Math.sin(t1 + dtheta) + cy;
            path.lineTo(x, y);

            t1 += dtheta;
            t2 += dtheta;
        }
        path.closePath();

        return path;
    }

    /**
     * Shape本身自動成長時那麼點形狀容量
     *
     * <p>Star Shape的場合内側會變短所以要能夠考慮那部分周圍的變形。
     *
     * @param contentSize 内容的大小
     * @return 自動成長後的Shape的大小
     */
    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
        S shape = getShape();

        MapDimension autoSize = new MapDimension(-1, -1);
        // A side stays -1 when the content side is negative or the ratio is not positive.
        if (contentSize.getWidth() >= 0 && shape.getPointSizeRatio() > 0) {
            // The content box's corners are placed on the inner ellipse at 45 degrees, whose
            // half-width is width/2 * ratio. Content width 100 with ratio 0.5 gives 100 / 0.5 /
            // 0.7071 = 282.8, rounded up to 283.
            autoSize.width = Math.ceil(
                    contentSize.getWidth() / shape.getPointSizeRatio() / COS);
        }
        if (contentSize.getHeight() >= 0 && shape.getPointSizeRatio() > 0) {
            autoSize.height = Math.ceil(
                    contentSize.getHeight() / shape.getPointSizeRatio() / SIN);
        }
        return autoSize;
    }
    private static final double COS = Math.cos(Math.PI / 4);
    private static final double SIN = Math.sin(Math.PI / 4);

    /**
     * 在實裝 Shape 上優先寬度的取得。
     *
     * <p>内容的優先寬度除以 cos(45°) 與 point size ratio。
     *
     * @param g    繪圖物件
     * @return 寬幅
     */
    public long getPreferredWidth(Graphics g) {
        // Uses the same 45-degree fit as getAutoReshapeSize, applied to the preferred content
        // width and rounded up.
        long width = getPreferredContentWidth(g);
        double pointSizeRadio = (getShape()).getPointSizeRatio();
        return (long) Math.ceil(width / COS / pointSizeRadio);
    }

    /**
     * 在實裝 Shape 上優先高度的取得。
     *
     * <p>内容的優先高度除以 sin(45°) 與 point size ratio。
     *
     * @param g    繪圖物件
     * @return 優先高度
     */
    public long getPreferredHeight(Graphics g) {
        long height = getPreferredContentHeight(g);
        double pointSizeRadio = (getShape()).getPointSizeRatio();
        return (long) Math.ceil(height / SIN / pointSizeRadio);
    }

    public static Arc createInnerOval(Rectangle2D rect, double pointSizeRatio) {
        double width = rect.getWidth();
        double height = rect.getHeight();
        // A zero side is taken as 1, so the radius stays nonzero for a nonzero ratio. The centre
        // is then taken from the adjusted size.
        if (width == 0) {
            width = 1;
        }
        if (height == 0) {
            height = 1;
        }
        double cx = rect.getX() + width / 2;
        double cy = rect.getY() + height / 2;

        Point2D.Double center = new Point2D.Double(cx, cy);
        // The half-sides are scaled by the ratio, which matches the notch ellipse of
        // createStarShape.
        return new Arc(center,
                width * pointSizeRatio / 2, height / 2 * pointSizeRatio,
                0.0, Math.PI * 2);

    }
}
