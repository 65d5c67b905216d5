/*
 * Builds a diagonal two-colour gradient running from a rectangle's top-right corner to its
 * bottom-left corner for a named gradient type; reverse swaps the colours at the two ends.
 */
package jp.drarelor.inkpod.shape.gradient;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.geom.Rectangle2D;

/**
 * 右上から左下へ変化するグラデーションを返すためのクラスです。
 */
public class RightTopToLeftBottomGradientType implements GradientType {

    /** 名前 */
    private String name;

    /** 逆方向 */
    private boolean reverse;

    /**
     * コンストラクタ
     * @param name タイプの名前
     * @param reverse trueの場合は左下から右上
     */
    public RightTopToLeftBottomGradientType(String name, boolean reverse) {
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
        if (reverse) {
            // The start point is (x+width, y) and the end point is (x, y+height); for example,
            // rectangle (0,0,100,50) runs from (100,0) to (0,50), with color2 at the top right
            // when reversed.
            return new GradientPaint((float)(rect.getX() + rect.getWidth()), (float)rect.getY(), color2,
                    (float)rect.getX(), (float)(rect.getY() + rect.getHeight()), color1);
        }
        else {
            // When not reversed, color1 sits at the top-right corner and color2 at the bottom-left
            // corner.
            return new GradientPaint((float)(rect.getX() + rect.getWidth()), (float)rect.getY(), color1,
                    (float)rect.getX(), (float)(rect.getY() + rect.getHeight()), color2);
        }
    }
}
