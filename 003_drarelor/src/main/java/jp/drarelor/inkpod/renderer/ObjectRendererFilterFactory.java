/*
 * Builds an ObjectRendererFilter for one rendering context and map model.
 */
package jp.drarelor.inkpod.renderer;

import jp.drarelor.inkpod.model.map.MapModel;

public interface ObjectRendererFilterFactory {

    ObjectRendererFilter createFilter(final RenderingContext context, final MapModel map);
}
