/*
 * Geometry shared by arrowheads drawn at a line's end. width is the half-width and length the
 * depth; together they fix the half-angle theta of the tip. setDirection caches the line angle and
 * the angles of the two outline sides, and setScale caches scaled sizes. The public draw and
 * getBounds set direction (and, for draw, scale) before delegating to the subclass variants that
 * take only a point, which read these cached fields. The fields are mutable state on the instance,
 * so each result depends on the last direction and scale set.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Graphics;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;

/**
 * 矢印の形の抽象スーパークラスです。
 */
public abstract class AbstractArrowShape implements ArrowShape {

    /** 線の終端からの矢印の長さのデフォルト値です。 */
    public static final int DEFAULT_ARROW_LENGTH = 20;

    /** 矢印上端までのx方向の距離です。 */
    protected int width;
    /** 線の終端から先の距離です。 */
    protected int length;

    /** 矢印上端までのx方向の距離です（スケール適用）。 */
    protected double scaledWidth;

    /** 線の終端から先の距離です（スケール適用）。 */
    protected double scaledLength;

    /** 矢印の底から見た角の辺の角度です。 */
    protected double theta;

    /** {@link #theta} のコサインです。 */
    protected double cosTheta;

    /** 矢印の中心線の傾きです。 */
    protected double lineTheta;

    /** {@link #lineTheta}のcosです。 */
    protected double cosLineTheta;

    /** {@link #lineTheta}のsinです。 */
    protected double sinLineTheta;

    /** 矢印の右側の輪郭線の傾きのcosです。 */
    protected double cosRightLineTheta;

    /** 矢印の左側の輪郭線の傾きのcosです。 */
    protected double cosLeftLineTheta;

    /** 矢印の右側の輪郭線の傾きのsinです。 */
    protected double sinRightLineTheta;

    /** 矢印の左側の輪郭線の傾きのsinです。 */
    protected double sinLeftLineTheta;

    /** スケールを示します。 */
    protected double scale;

    /** 最後に設定された方向です。 */
    private double dx = Double.NaN;
    /**
     * NaN never equals anything, so the first setDirection call always computes the angles.
     */
    private double dy = Double.NaN;

    /**
     * 指定したパラメータで初期化します。
     * @param width 矢印上端までのx方向の距離
     * @param length 線の終端からの距離
     */
    public AbstractArrowShape(int width, int length) {
        this.width = width;
        this.length = length;

        // Subclasses such as DiamondArrowShape override initTheta; because it runs inside this
        // constructor, an override cannot rely on fields the subclass initialises itself.
        initTheta(width, length);
    }

    /**
     * {@link #theta}と{@link #cosTheta}を初期化します。
     */
    protected void initTheta(int width, int length) {
        // This equals atan(width / length). For width 7 and length 20 it gives theta ≈ 0.337 rad
        // (about 19.3°) and cosTheta ≈ 0.944.
        theta = Math.PI / 2.0 - Math.atan2(length, width);
        cosTheta = Math.cos(theta);
    }

    /** {@inheritDoc} */
    public long getArrowWidth() {
        // width is measured from the centre line to one side, so the full width of width 7 is 14.
        return width * 2;
    }

    /** {@inheritDoc} */
    public long getArrowLength() {
        return this.length;
    }

    /** {@inheritDoc} */
    public double getArrowLocation(int lineWidth) {
        // Unscaled distance that subclasses use to pull the tip back along the line. For lineWidth
        // 2 and cosTheta 0.944 it is about 2.12. The drawing code multiplies it by scale.
        return (double)lineWidth / cosTheta;
    }

    /**
     * 線の向きを元に、矢印の形をセットします。
     * @param dx 線の向きのx成分
     * @param dy 線の向きのy成分
     * @return boolean 変化したか否かを返します。
     */
    public boolean setDirection(double dx, double dy) {

        // An exact repeat of the last direction skips recomputation and reports no change.
        if (this.dx == dx && this.dy == dy) {
            return false;
        }

        this.dx = dx;
        this.dy = dy;

        // The angle points from the guide point towards the tip, the direction in which the line
        // enters the arrow.
        lineTheta = Math.atan2(dy, dx);

        cosLineTheta = Math.cos(lineTheta);
        sinLineTheta = Math.sin(lineTheta);

        // The outline sides are the line angle rotated by minus and plus theta. Subclasses
        // subtract a side length times these cos and sin values from the tip, so both corners fall
        // behind it. For dx 1 and dy 0 the right side lies at -theta.
        cosRightLineTheta = Math.cos(lineTheta - theta);
        sinRightLineTheta = Math.sin(lineTheta - theta);

        cosLeftLineTheta = Math.cos(lineTheta + theta);
        sinLeftLineTheta = Math.sin(lineTheta + theta);

        return true;
    }

    /**
     * 矢印のポイントと、矢印のガイドポイントからの線の傾きを元に、矢印の形をセットします。
     * @param point 矢印のポイント
     * @param guidePoint 矢印のガイドポイント
     */
    public void setDirection(Point2D point, Point2D guidePoint) {
        // The direction is point minus guidePoint, so the tip faces away from the guide point.
        setDirection(point.getX() - guidePoint.getX(), point.getY() - guidePoint.getY());
    }

    /**
     * 描画範囲のx, y, そして矢印のガイドポイントからの線の傾きを元に、矢印の形をセットします。
     * @param x 描画範囲x
     * @param y 描画範囲y
     * @param guideX 矢印のガイドポイントx
     * @param guideY 矢印のガイドポイントy
     */
    public void setDirection(double x, double y, double guideX, double guideY) {
        setDirection(x - guideX, y - guideY);
    }

    /**
     * 矢印のサイズの値を{@code scale}倍します。
     * @param scale スケール
     * @return 変化したか否かを返します。
     */
    public boolean setScale(double scale) {
        // scale starts at 0.0, so the first call with a nonzero scale fills the scaled sizes. A
        // first call with 0 returns false and leaves them at 0.
        if (this.scale != scale) {
            this.scale = scale;
            this.scaledLength = length * scale;
            this.scaledWidth = width * scale;
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    public void draw(Graphics g, Point2D point, Point2D guidePoint, int lineWidth, double scale) {
        // The order matters: the subclass draw reads the direction and scale cached by the two
        // calls before it.
        setDirection(point, guidePoint);
        setScale(scale);
        draw(g, point, lineWidth);
    }

    /** {@inheritDoc} */
    public MapRectangle getBounds(MapPoint point, MapPoint guidePoint, int lineWidth) {
        return getBounds(point.x, point.y, guidePoint.x, guidePoint.y, lineWidth);
    }

    /** {@inheritDoc} */
    public MapRectangle getBounds(long x, long y, long guideX, long guideY, int lineWidth) {
        // Only direction is set here; bounds are computed from the unscaled sizes.
        setDirection(x, y, guideX, guideY);
        return getBounds(x, y, lineWidth);
    }

    /** {@inheritDoc} */
    public MapRectangle getBounds(MapPoint point, int lineWidth) {
        // Relies on the direction left by the most recent setDirection call.
        return getBounds(point.x, point.y, lineWidth);
    }

}
