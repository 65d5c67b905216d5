package jp.drarelor.inkpod.pi.export;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;

/**
 * インクポッドマップの画像生成用のレンダラー.<br/>
 * InkpodEditor からインスタンスを生成し、プラグインから利用する。<br/>
 */
public interface PMapImageCreator {
    
    /**
     * マップオブジェクト(マップモデルまたは描画オブジェクト集合)
     * の位置を (0,0) とした矩形範囲を返す.<br/>
     * @deprecated  代わりとして Rectangle2D 版を使用する。
     */
    @Deprecated
    public MapRectangle getObjectBounds();
    
    
    /**
     * マップオブジェクト(マップモデルまたは描画オブジェクト集合)
     * の位置を (0,0) とした矩形範囲を返す.<br/>
     */
    public Rectangle2D getObjectBounds2D();
    
    
    /**
     * マップオブジェクトのスクリーン上における矩形範囲を返す.<br/>
     */
    public Rectangle getObjectScreenBounds();
    
    
    /**
     * マップ画像の拡大率を設定する.<br/>
     */
    public void setScale(double scale);
    
    
    /**
     * マップ画像のバックグランド色を設定する.<br/>
     */
    public void setBackgroundColor(Color color);


    /**
     * インクポッドマップのマップ画像を生成, 出力する.<br />
     */
    public Image createMapImage();
    

    /**
     * 指定された範囲の矩形のマップ画像を生成, 出力する.
     * @deprecated  代わりとして Rectangle2D 版を使用する。
     */
    @Deprecated
    public Image createMapImage(MapRectangle region);


    /**
     * 指定された範囲の矩形のマップ画像を生成, 出力する.
     */
    public Image createMapImage(Rectangle2D region);
    
    
    /**
     * 指定された範囲の矩形のマップ画像を生成, 出力する.
     */
    public Image createMapImage(Rectangle region);
    
    
    /**
     * 指定したグラフィックスにマップを描画する.
     * 作成される画像は point を左上とする描画を行う.
     */
    public void paint(Graphics g, Point point);
    
    
    /**
     * レンダラー設定を取得する.<br/>
     */
    public RendererPolicies getRendererPolicies();


    /**
     * Editor フレーム設定を返す.
     */
    public EditorViewConfiguration getEditorViewConfiguration();


    /**
     * オブジェクトとそれに伴う変数オブジェクトを破棄する.
     */
    public void dispose();

}
