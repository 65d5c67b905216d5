/*
 * Renders StarShape by handing the frame outline to createStarShape, a static builder that other
 * code can also call. The builder traces a closed polygon that alternates between outer vertices
 * on the ellipse inscribed in rect and inner vertices on that ellipse scaled by pointSizeRatio. It
 * starts at the top and walks by decreasing angle.
 */
package jp.drarelor.inkpod.extshape.star;

import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.StarShape;

/**
 * 星シェイプレンダリングクラス
 *
 */
public class StarShapeRenderer extends AbstractStarShapeRenderer<StarShape> {

    /*-----------------------------------------------------------------

        Constructor

     */

    /**
     * コンストラクタ
     *
     * @param shape コンポーネントシェイプ
     */
    public StarShapeRenderer(StarShape shape) {
        super(shape);
    }


    /*-----------------------------------------------------------------

        Abstract methods

     */

    /**
     * 外形シェイプを生成する
     *
     * @param rect
     * @param pointCount
     * @param pointSizeRatio
     * @return
     */
    @Override
    protected Path2D createFrameShape(Rectangle2D rect, int pointCount, double pointSizeRatio) {
        return createStarShape(rect, pointCount, pointSizeRatio);
    }


    /*-----------------------------------------------------------------

        Public static methods

     */

    /**
     * 星シェイプを生成する
     *
     * @param rect
     * @param pointCount
     * @param pointSizeRatio
     * @return
     */
    public static Path2D createStarShape(Rectangle2D rect, int pointCount, double pointSizeRatio) {
        double cx = rect.getX() + rect.getWidth() / 2.0;
        double cy = rect.getY() + rect.getHeight() / 2.0;
        // dtheta is the angle between neighbouring outer vertices; 5 points give 2π/5, which is 72
        // degrees.
        double dtheta = Math.PI * 2.0 / (double) pointCount;
        double t1 = -Math.PI / 2.0;         // 頂点(最初の頂点は真上)
        // Each inner vertex lies halfway, in angle, between two outer ones.
        double t2 = t1 - dtheta / 2.0;      // 低点
        double w1 = rect.getWidth() / 2.0;
        double h1 = rect.getHeight() / 2.0;
        double w2 = w1 * pointSizeRatio;
        // For a 100×100 rect with ratio 0.5, the outer radius is 50 and the inner radius is 25.
        double h2 = h1 * pointSizeRatio;
        double x, y;
        GeneralPath path = new GeneralPath();
        x = w1 * Math.cos(t1) + cx;
        y = h1 * Math.sin(t1) + cy;
        path.moveTo(x, y);
        // The loop runs pointCount times, adding one inner and one outer vertex each time. The
        // last outer vertex lands on the start again, at t1 − 2π.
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
