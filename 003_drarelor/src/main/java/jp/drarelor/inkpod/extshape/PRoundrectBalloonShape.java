/*
 * Plugin interface for the rounded-rectangle balloon shape, joining the rounded-rectangle plugin
 * contract and balloon behavior, and adding the arrow-width ratio property.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.PRoundrectShape;

/**
 * カスタム図形の {@link RoundrectBalloonShape} のためのプラグインインターフェース<br />
 *
 */
public interface PRoundrectBalloonShape extends PRoundrectShape, IBalloonShape {

    /**
     * 吹き出しの口部の幅の矩形に対する割合を変更します。
     * 
     * @param newArrowWidthRatio 吹き出しの口の幅の割合
     */
    public void setArrowWidthRatio(double newArrowWidthRatio);

    public double getArrowWidthRatio();
}
