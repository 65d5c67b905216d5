/*
 * Draws a closed triangular arrowhead, filled and outlined, at a line's end point, and reports its
 * covered area. Side lengths are kept in model units and, through setScale, in scaled units.
 * drawTriangleArrow uses the scaled values and the inherited line-direction cosines and sines. The
 * getBounds overloads use the unscaled values and offset the tip by lineWidth divided by the
 * inherited cosTheta instead of by getArrowLocation.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapRectangle;

/**
 * 三角形矢印描画の抽象クラス。
 * 
 */
public abstract class AbstractTriangleArrowShape extends AbstractArrowShape {

    /** the length of the arrow side line. */
    private double sideLength;

    /** the scaled length of the arrow side line, used in drawTriangleArrow(). */
    private double scaledSideLength;
    
    /** 描画用のパス */
    private GeneralPath path = new GeneralPath();


    /**
     * コンストラクタ。
     * @param width 矢印の水平方向の広がり
     * @param length 矢印の長さ
     */
    public AbstractTriangleArrowShape(
        final int width,
        final int length
    ) {
        super(width, length);
        // Length of each triangle side from the tip to a base corner: width 6 and length 24 give ≈
        // 24.74.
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
        // Keeps the scaled side length in step only when the superclass accepts a new scale.
        if (super.setScale(scale)) {
            this.scaledSideLength = Math.sqrt(
                this.scaledLength*this.scaledLength + this.scaledWidth*this.scaledWidth
            );
            
            return true;
        } else {
            return false;
        }
    }

    /**
     * 始点と終点を指定して三角形矢印を描く。
     * @param g Graphicsオブジェクト
     * @param x2 終点のX座標
     * @param y2 終点のY座標
     * @param lineWidth 矢印をつける線の幅
     * @param color 枠線の色
     * @param fillColor 塗りつぶしの色
     */
    protected void drawTriangleArrow(
        final Graphics g,
        final double x2,
        final double y2,
        final int lineWidth,
        final Color color,
        final Color fillColor
    ) {
        double x = x2;
        double y = y2;
        // 端点をずらす(矢印の先端が先端まで届くように)
        final double arrowLocation = this.getArrowLocation(lineWidth) * this.scale;
        x -= arrowLocation * this.cosLineTheta;
        y -= arrowLocation * this.sinLineTheta;

        final double sl = this.scaledSideLength;

        final GeneralPath path = this.path;
        // The shared path is reset so that triangles from earlier calls do not build up.
        path.reset();
        // Tip, right corner, left corner, back to the tip, then closed, so fill and draw treat it
        // as one triangle.
        path.moveTo(x, y);
        path.lineTo(
            x  - sl * this.cosRightLineTheta,
            y - sl * this.sinRightLineTheta);
        path.lineTo(
            x - sl * this.cosLeftLineTheta,
            y - sl * this.sinLeftLineTheta);
        path.lineTo(x, y);
        path.closePath();
        
        final Graphics2D g2d = (Graphics2D)g;
        // Fill goes first so that the outline is painted over its edges. The Graphics is left set
        // to color after the call.
        g2d.setColor(fillColor);
        g2d.fill(path);
        g2d.setColor(color);
        g2d.draw(path);
    }

    @Override
    public MapRectangle getBounds(
        final long x2,
        final long y2,
        final int lineWidth
    ) {
        long x = x2;
        long y = y2;
        
        final double sl = this.sideLength;
        
        // 端点をずらす(矢印の先端が先端まで届くように)
        final double arrowLocation = lineWidth / this.cosTheta;
        x = (int)(x - arrowLocation * this.cosLineTheta);
        y = (int)(y - arrowLocation * this.sinLineTheta);

        // Rectangle starts at the shifted tip and is widened to the two base corners. Lengths are
        // unscaled, so the result is in model units.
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
        
        final double sl = this.sideLength;
        
        // 端点をずらす(矢印の先端が先端まで届くように)
        final double arrowLocation = lineWidth / this.cosTheta;
        x -= arrowLocation * this.cosLineTheta;
        y -= arrowLocation * this.sinLineTheta;

        // Double-precision counterpart of the long overload, starting from a zero-size rectangle
        // at the shifted tip.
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
