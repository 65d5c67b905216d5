/*
 * Per-object rendering decision made with or without the target Graphics, returning a boolean.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;

import jp.drarelor.inkpod.model.map.MapObject;

public interface ObjectRendererFilter {

    boolean doFilter(final Graphics g, final RenderingContext context, final MapObject mobj);

    boolean doFilter(final RenderingContext context, final MapObject mobj);
}
