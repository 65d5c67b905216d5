/*
 * A named kind of arrowhead that draws a preview into bounds. It can create a fresh ArrowShape or
 * supply a sample instance.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * 矢印形状タイプのインターフェースです。
 */
public interface ArrowShapeType {
    /**
     * 矢印形状を識別するための文字列を返します。
     * @return  矢印形状の識別文字列
     */
    public String getName();

    public void drawSample(Graphics g, Rectangle2D bounds);

    public ArrowShape newInstance();

    public ArrowShape getSampleInstance();
}
