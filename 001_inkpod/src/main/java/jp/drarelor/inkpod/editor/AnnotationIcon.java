package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import jp.drarelor.inkpod.model.map.MapObject;

/**
 * オブジェクトの関連アイコンを描画するインターフェースです。
 * 
 */
public interface AnnotationIcon {
    /**
     * Width and height that the renderer uses to place the icon.
     */
    public Dimension getSize();
    public boolean isVisible(MapObject o);

 /**
     * オブジェクトの関連アイコンを描画します。
     *
     * 
     * @param g グラフィックコンテキストです
     * @param x 描画位置のX座標です
     * @param y 描画位置のY座標です
     */
    public void drawIcon(Component component, Graphics g, int x, int y);
}
