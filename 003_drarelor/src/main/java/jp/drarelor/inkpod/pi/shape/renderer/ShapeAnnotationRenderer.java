/*
 * Contract for annotations drawn on a map shape: implementations report the annotation's bounds,
 * optionally against a master rectangle, and draw it using the rendering context.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.model.PMapObject;

/**
 * 図形上アノテーションのレンダラインタフェース。
 */
public interface ShapeAnnotationRenderer {

    Rectangle2D getBounds(Graphics g, PMapObject shape, ShapeRenderingContext context);

    Rectangle2D getBounds(Rectangle2D master, Graphics g, PMapObject shape, ShapeRenderingContext context);

    void drawAnnotation(Graphics g, PMapObject shape,ShapeRenderingContext context);
}
