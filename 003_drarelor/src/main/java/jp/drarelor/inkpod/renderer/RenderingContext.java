/*
 * Gives a map renderer what it reads while drawing: the editor and view configuration, renderer
 * policies, filter factories and annotation renderers. It also carries an imageUpdate callback
 * that reports a redrawn model area with a progress flag, and a ShapeRenderingContext view for
 * shape renderers.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public interface RenderingContext {

    MapEditorConfiguration getMapEditorConfiguration();

    EditorViewConfiguration getViewConfiguration();

    RendererPolicies getRendererPolicies();

    ObjectRendererFilterFactory[] getRendererFilterFactories();

    AnnotationRenderer[] getAnnotationRenderers();

    void imageUpdate(final PMapModel mmodel, final Rectangle2D damagedMArea, final int progressFlag);

    ShapeRenderingContext getShapeRenderingContext();

}
