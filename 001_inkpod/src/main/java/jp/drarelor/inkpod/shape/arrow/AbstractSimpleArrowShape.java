/*
 * Draws an open, V-shaped arrowhead at a line's end point and reports the area it covers. The
 * inherited setScale keeps a screen-scaled side length in step with the model-unit one set in the
 * constructor. draw works on a copy of the Graphics and hands off to drawSimpleArrow, which uses
 * the scaled values and the line-direction cosines and sines from the base class. Both getBounds
 * overloads repeat the same geometry in unscaled model units, as integers or as doubles.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapRectangle;

/**
 * オープン矢印描画を行う抽象クラス。
 * 
 */
public abstract class AbstractSimpleArrowShape extends AbstractArrowShape {

    /** the length of the arrow side line. */
    private double sideLength;

    /** the scaled length of the arrow side line, used in drawSimpleArrow(). */
    private double scaledSideLength;
    
    /** 描画用のパス */
    private GeneralPath path = new GeneralPath();

    
    /**
     * コンストラクタ。
     * @param width 矢印の水平方向の広がり
     * @param length 矢印の長さ
     */
    public AbstractSimpleArrowShape(
        final int width,
        final int length
    ) {
        super(width, length);
        // Distance from the tip to each side-line end, by Pythagoras: width 6 and length 24 give
        // sqrt(612) ≈ 24.74.
        this.sideLength = Math.sqrt(length*length + width*width);
    }
    
    /**
     * {@inheritDoc}
     * <p>
     * 拡大、縮小率が変わった場合はscaledSideLengthも更新する。
     * </p>
     */
    @Override
    public boolean setScale(final double scale) {
        // The scaled side length is recomputed only when the superclass reports the scale as
        // changed.
        if (super.setScale(scale)) {
            // Same Pythagorean length as the constructor's, but from the scaled width and length,
            // so drawing is done in screen units.
            this.scaledSideLength = Math.sqrt(
                this.scaledLength*this.scaledLength + this.scaledWidth*this.scaledWidth
            );
            
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void draw(final Graphics g, final Point2D point, final int lineWidth) {
        // Drawing goes through a child Graphics from create(), disposed afterwards, so the
        // caller's Graphics is not touched by the drawing.
        final Graphics cg = g.create();
        this.drawSimpleArrow(cg, point.getX(), point.getY(), lineWidth);
        cg.dispose();
    }
    
    /**
     * 始点と終点を指定してオープン矢印を描く。
     * @param g Graphicsオブジェクト
     * @param x2 終点のX座標
     * @param y2 終点のY座標
     * @param lineWidth 矢印をつける線の幅
     */
    protected void drawSimpleArrow(
        final Graphics g,
        final double x2,
        final double y2,
        final int lineWidth
    ) {
        double x = x2;
        double y = y2;
        // 端点をずらす(矢印の先端が先端まで届くように)
        final double arrowLocation = this.getArrowLocation(lineWidth) * this.scale;
        x -= arrowLocation * this.cosLineTheta;
        y -= arrowLocation * this.sinLineTheta;

        final double sl = this.scaledSideLength;

        final GeneralPath path = this.path;
        // The path object is shared across calls, so earlier segments must be cleared first.
        path.reset();
        // Open polyline from the right end to the tip to the left end. There is no closePath and
        // no fill, so only the two side strokes are drawn.
        path.moveTo(
            x  - sl * this.cosRightLineTheta,
            y - sl * this.sinRightLineTheta);
        path.lineTo(x, y);
        path.lineTo(
            x - sl * this.cosLeftLineTheta,
            y - sl * this.sinLeftLineTheta);
        ((Graphics2D)g).draw(path);
    }

    @Override
    public MapRectangle getBounds(
        final long x2,
        final long y2,
        final int lineWidth
    ) {
        long x = x2;
        long y = y2;
        // 端点をずらす(矢印の先端が先端まで届くように)
        final double arrowLocation = this.getArrowLocation(lineWidth);
        x = (int)(x - arrowLocation * this.cosLineTheta);
        y = (int)(y - arrowLocation * this.sinLineTheta);
        
        final double sl = this.sideLength;
        
        // Starts as an empty rectangle at the shifted tip and grows to take in both side-line
        // ends.
        final MapRectangle bounds = new MapRectangle(x, y);
        bounds.add(
            (long)(x - sl*this.cosRightLineTheta),
            (long)(y - sl*this.sinRightLineTheta)
        );
        bounds.add(
            (long)(x - sl*this.cosLeftLineTheta),
            (long)(y - sl*this.sinLeftLineTheta)
        );
        
        return bounds;
    }

    @Override
    public Rectangle2D getBounds(
        final double x2,
        final double y2,
        final int lineWidth
    ) {
        double x = x2;
        double y = y2;
        // 端点をずらす(矢印の先端が先端まで届くように)
        final double arrowLocation = this.getArrowLocation(lineWidth);
        x -= arrowLocation * this.cosLineTheta;
        y -= arrowLocation * this.sinLineTheta;
        
        final double sl = this.sideLength;
        
        // A zero-size rectangle at the shifted tip; each add call enlarges it to contain the given
        // point.
        final Rectangle2D bounds = new Rectangle2D.Double(x, y, 0, 0);
        bounds.add(
            x - sl*this.cosRightLineTheta,
            y - sl*this.sinRightLineTheta
        );
        bounds.add(
            x - sl*this.cosLeftLineTheta,
            y - sl*this.sinLeftLineTheta
        );
        return bounds;
    }

}
