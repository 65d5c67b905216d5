/*
 * Builds a closed star outline fitted to a rectangle. The outer points lie on the ellipse given by
 * the rectangle's half width and half height, and the inner points lie on the same ellipse scaled
 * by pointSizeRatio. The static path builder does not use the renderer instance, whose constructor
 * only hands the star shape to the superclass.
 */
package jp.drarelor.inkpod.extshape.star;

import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.StarShape;

/**
 * 星形図形の描画を行います。
 */
public class StarShapeRenderer extends AbstractStarShapeRenderer<StarShape> {

    public StarShapeRenderer(StarShape shape) {
        super(shape);
    }

    /**
     * 矩形サイズを指定して星形のパスを算出します。
     * @param rect 基準矩形サイズ
     * @param pointCount 角数
     * @param pointSizeRatio 角の大きさ（0.0-1.0）
     * @return パス
     */
    public static Path2D createStarShape(Rectangle2D rect, int pointCount, double pointSizeRatio) {
        double cx = rect.getX() + rect.getWidth() / 2;
        double cy = rect.getY() + rect.getHeight() / 2;
        double dtheta = (Math.PI * 2) / pointCount;
        double t1 = -Math.PI / 2;
        // The outline starts at angle -π/2, the top point, because y grows downward. Each inner
        // vertex sits half a step before its outer point: with pointCount 5 the step is 72°, so
        // the first inner vertex is at -126°.
        double t2 = t1 - dtheta / 2;
        double w1 = rect.getWidth() / 2;
        double h1 = rect.getHeight() / 2;
        double w2 = w1 * pointSizeRatio;
        double h2 = h1 * pointSizeRatio;

        GeneralPath path = new GeneralPath();

        double x = w1 * Math.cos(t1) + cx;
        double y = h1 * Math.sin(t1) + cy;
        path.moveTo(x, y);

        // Each pass emits one inner vertex and then the next outer point, so the loop runs
        // pointCount times, with the angles decreasing by one step.
        for (int i = 0; i < pointCount * 2; i += 2) {
            x = w2 * Math.cos(t2) + cx;
            y = h2 * Math.sin(t2) + cy;
            path.lineTo(x, y);
            x = w1 * Math.cos(t1 - dtheta) + cx;
            y = h1 * Math.sin(t1 - dtheta) + cy;
            path.lineTo(x, y);
            t1 -= dtheta;
            t2 -= dtheta;
        }
        path.closePath();

        return path;
    }
}
