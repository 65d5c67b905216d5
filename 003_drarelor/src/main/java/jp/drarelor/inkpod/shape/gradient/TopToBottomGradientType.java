/*
 * Builds a vertical two-colour gradient across a rectangle for a named gradient type; reverse
 * swaps which colour is at the top.
 */
package jp.drarelor.inkpod.shape.gradient;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.geom.Rectangle2D;

/**
 * 上から下へ変化するグラデーションを返すためのクラスです。
 */
public class TopToBottomGradientType implements GradientType {

    /** 名前 */
    private String name;

    /** 逆方向 */
    private boolean reverse;

    /**
     * コンストラクタ
     * @param name タイプの名前
     * @param reverse trueの場合は下から上
     */
    public TopToBottomGradientType(String name, boolean reverse) {
        this.name = name;
        this.reverse = reverse;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * 指定する四角に対してのグラデーションを返す
     * @param rect 四角
     * @param color1 色1
     * @param color2 色2
     * @return グラデーションオブジェクト
     */
    @Override
    public GradientPaint getGradientPaint(Rectangle2D rect, Color color1, Color color2) {
        // Both end points use the horizontal centre, so the colour varies only with y; for
        // example, x=0 with width 40 gives x=20.
        float x = (float)(rect.getX() + rect.getWidth() / 2f);
        if (reverse) {
            // When reversed, color2 is at the top edge and color1 at the bottom edge.
            return new GradientPaint(x, (float)rect.getY(), color2, x, (float)(rect.getY() + rect.getHeight()), color1);
        }
        else {
            return new GradientPaint(x, (float)rect.getY(), color1, x, (float)(rect.getY() + rect.getHeight()), color2);
        }
    }
}
