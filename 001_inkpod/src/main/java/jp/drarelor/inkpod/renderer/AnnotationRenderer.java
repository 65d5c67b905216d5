package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapObject;

/**
 * Annotationを表示する
 */
public interface AnnotationRenderer {
    /**
     * Draws the annotation for one map object; it draws into the Graphics it is given, and
     * GroupObjectRenderer passes a copy made per child object.
     */
    void drawAnnotation(Graphics g, MapObject object, RenderingContext context);

    /**
     * Returns the area the annotation needs for this object.
     */
    MapRectangle getBounds(Graphics g, MapObject object, RenderingContext context);

    /**
     * 描画する必要領域を与えられたbounds中に設定する
     * @param bounds 設定される領域
     * @param g
     * @param object
     * @param context
     * @return 与えられたboundsそのもの
     */
    MapRectangle getBounds(MapRectangle bounds, Graphics g, MapObject object, RenderingContext context);    
}
