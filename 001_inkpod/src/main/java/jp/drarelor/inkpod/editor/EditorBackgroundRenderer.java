package jp.drarelor.inkpod.editor;

import java.awt.Graphics;

import jp.drarelor.inkpod.renderer.RenderingContext;

/**
 * 背景を描画するレンダラ。
 *
 */
public interface EditorBackgroundRenderer {

	/**
	 * 背景を描画する。
	 * @param g Graphics
	 * @param renderingContext レンダリングのコンテキスト
	 */
	void paintBackground(Graphics g, RenderingContext renderingContext);

}
