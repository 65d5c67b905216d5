/*
 * Builds a horizontal two-colour gradient across a rectangle for a named gradient type; the
 * reverse flag swaps which colour sits on the left.
 */
package jp.drarelor.inkpod.shape.gradient;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.geom.Rectangle2D;

/**
 * 左から右へ変化するグラデーションを返すためのクラスです。
 */
public class LeftToRightGradientType implements GradientType {

    /** 名前 */
    private String name;

    /** 逆方向 */
    private boolean reverse;

    /**
     * コンストラクタ
     * @param name タイプの名前
     * @param reverse trueの場合は右から左
     */
    public LeftToRightGradientType(String name, boolean reverse) {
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
        // Both end points lie on the rectangle's horizontal midline, so the colour varies only
        // with x; for example, a rectangle at y=10 with height 20 uses y=20.
        float y = (float)(rect.getY() + rect.getHeight() / 2f);
        if (reverse) {
            // When reversed, color2 starts at the left edge and color1 ends at the right edge.
            return new GradientPaint((float)rect.getX(), y, color2, (float)(rect.getX() + rect.getWidth()), y, color1);
        }
        else {
            return new GradientPaint((float)rect.getX(), y, color1, (float)(rect.getX() + rect.getWidth()), y, color2);
        }
    }
}
