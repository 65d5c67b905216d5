/*
 * Draws a diamond-shaped arrowhead with fixed width 6 and length 24, and reports the area it
 * covers. initTheta sets the angle from the diamond's centre to a side corner. setScale keeps the
 * scaled half-side length in step. getShape builds the four-corner outline in screen units, made
 * larger by the line width. drawDiamonArrow fills and outlines that shape, and the getBounds
 * overloads compute the corners in unscaled model units.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapRectangle;

/**
 * ひし形矢印を表すクラス。
 * 
 */
public abstract class DiamondArrowShape extends AbstractArrowShape {

    /** the length of the arrow side line (half of the diamond). */
    private double halfSideLength;

    /** the scaled length of the arrow side line, used in getShape(). */
    private double scaledHalfSideLength;
    
    /** 描画用のパス */
    private GeneralPath path = new GeneralPath();


    /**
     * コンストラクタ。
     */
    public DiamondArrowShape() {
        // Fixed size: width 6 and length 24.
        super(6, 24);
        final double l2 = this.length / 2;
        // Distance from the tip to a side corner placed at half the length: sqrt(12² + 6²) =
        // sqrt(180) ≈ 13.42.
        this.halfSideLength = Math.sqrt(l2 * l2 + this.width * this.width);
    }


    @Override
    protected void initTheta(final int width, final int length) {
        // シェイプの中心からear1または2の端点にひいた直線と矢印のシェイプの中心点を通る直線の角度
        this.theta = Math.PI/2 - Math.atan2(length / 2, width);
        this.cosTheta = Math.cos(this.theta);
    }
    
    /**
     * {@inheritDoc}
     * <p>
     * 拡大、縮小率が変わった場合はscaledHalfSideLengthも更新する。
     * </p>
     */
    @Override
    public boolean setScale(final double scale) {
        if (super.setScale(scale)) {
            // Scaled counterpart of the constructor's half-side length, recomputed only when the
            // superclass accepts a new scale.
            final double l2 = this.scaledLength / 2.0;
            this.scaledHalfSideLength = Math.sqrt(l2 * l2 + this.scaledWidth * this.scaledWidth);
            
            return true;
        } else {
            return false;
        }
    }


    /**
     * 始点と終点を指定してひし形矢印を描く。
     * @param g Graphicsオブジェクト
     * @param x2 終点のX座標
     * @param y2 終点のY座標
     * @param lineWidth 矢印をつける線の幅
     * @param fillColor 塗りつぶしの色
     */
    protected void drawDiamonArrow(
        final Graphics g,
        final double x2,
        final double y2,
        final int lineWidth,
        final Color fillColor
    ) {
        final Shape path = this.getShape(x2, y2, lineWidth);
        
        // The current Graphics color is saved so that the outline is drawn in it and left set
        // after the fill.
        final Color color = g.getColor();
        final Graphics2D g2d = (Graphics2D)g;
        g2d.setColor(fillColor);
        g2d.fill(path);
        g2d.setColor(color);
        g2d.draw(path);
    }
    
    /**
     * 矢印のシェイプを返す。
     * <p>
     * この関数で返されるシェイプのサイズと矢印の実際のサイズとの間
     * にはlineWidth * scale分の差がある。
     * </p>
     * @param x2 終点のX座標
     * @param y2 終点のY座標
     * @param lineWidth 矢印をつける線の幅
     * @return 矢印のシェイプ
     */
    public Shape getShape(
        final double x2,
        final double y2,
        final int lineWidth
    ) {
        // Both the side and the back distances grow with the scaled line width, by half for the
        // side and in full for the back. With lineWidth 2, scale 1 and scaledLength 24, l = 26.
        final double sl = this.scaledHalfSideLength + lineWidth * this.scale / 2;
        final double l = this.scaledLength + lineWidth * this.scale;
        double x = x2;
        double y = y2;
        // 端点をずらす(矢印の先端が先端まで届くように)
        final double arrowLocation = this.getArrowLocation(lineWidth) * this.scale;
        x -= arrowLocation * this.cosLineTheta;
        y -= arrowLocation * this.sinLineTheta;

        // The returned Shape is this shared path object. A later call resets and rebuilds it, so
        // callers that need the shape afterwards must copy it first.
        final GeneralPath path = this.path;
        path.reset();
        
        // Four corners in order: tip, right corner, back corner on the line at distance l, left
        // corner, then closed.
        path.moveTo(x, y);
        path.lineTo(
            x  - sl * this.cosRightLineTheta,
            y - sl * this.sinRightLineTheta);
        path.lineTo(
            x - l * this.cosLineTheta,
            y - l * this.sinLineTheta);
        path.lineTo(
            x - sl * this.cosLeftLineTheta,
            y - sl * this.sinLeftLineTheta);
        path.lineTo(x, y);
        path.closePath();
        
        return path;
    }
    

    @Override
    public MapRectangle getBounds(
        final long x2,
        final long y2,
        final int lineWidth
    ) {
        // Bounds use the unscaled half-side length and length, without the line-width enlargement
        // that getShape applies.
        final double sl = this.halfSideLength;
        
        // Unlike the other shapes, the rectangle starts at the unshifted end point, so it covers
        // both the original end and the shifted corners.
        final MapRectangle bounds = new MapRectangle(x2, y2);
        
        long x = x2;
        long y = y2;
        // 端点をずらす(矢印の先端が先端まで届くように)
        final double arrowLocation = this.getArrowLocation(lineWidth);
        x = (int)(x - arrowLocation * this.cosLineTheta);
        y = (int)(y - arrowLocation * this.sinLineTheta);
        bounds.add(
            (long)(x - sl*this.cosRightLineTheta),
            (long)(y - sl*this.sinRightLineTheta)
        );
        bounds.add(
            (long)(x - sl*this.cosLeftLineTheta),
            (long)(y - sl*this.sinLeftLineTheta)
        );
        // Back corner of the diamond, the full unscaled length behind the shifted tip along the
        // line.
        bounds.add(
            (long)(x - this.length*this.cosLineTheta),
            (long)(y - this.length*this.sinLineTheta)
        );
        return bounds;
    }

    @Override
    public Rectangle2D getBounds(
        final double x2,
        final double y2,
        final int lineWidth
    ) {
        final double sl = this.halfSideLength;
        // Double-precision version, seeded with the unshifted end point and widened to the side
        // and back corners.
        final Rectangle2D bounds = new Rectangle2D.Double(x2, y2, 0, 0);
        
        double x = x2;
        double y = y2;
        // 端点をずらす(矢印の先端が先端まで届くように)
        final double arrowLocation = this.getArrowLocation(lineWidth);
        x -= arrowLocation * this.cosLineTheta;
        y -= arrowLocation * this.sinLineTheta;
        bounds.add(
            x - sl*this.cosRightLineTheta,
            y - sl*this.sinRightLineTheta
        );
        bounds.add(
            x - sl*this.cosLeftLineTheta,
            y - sl*this.sinLeftLineTheta
        );
        bounds.add(
            x - this.length*this.cosLineTheta,
            y - this.length*this.sinLineTheta
        );
        return bounds;
    }
    
}
