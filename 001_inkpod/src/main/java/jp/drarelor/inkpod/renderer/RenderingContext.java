/*
 * Supplies a renderer with what it needs from its surroundings: editor and view configuration,
 * renderer policies, annotation renderers and a shape rendering context. It also takes a callback
 * that receives a model, a map rectangle and integer flags.
 */
package jp.drarelor.inkpod.renderer;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public interface RenderingContext {

    public MapEditorConfiguration getMapEditorConfiguration();

    public EditorViewConfiguration getViewConfiguration();

    public RendererPolicies getRendererPolicies();

    public AnnotationRenderer[] getAnnotationRenderers();

    public void imageUpdate( PMapModel model, MapRectangle bounds, int infoflags );

    public ShapeRenderingContext getShapeRenderingContext();
}
