/*
 * Implements RenderingContext by passing configuration, policy and annotation-renderer lookups on
 * to the wrapped MapModel. It hands out one ShapeRenderingContextWrapper, built around the context
 * itself.
 */
package jp.drarelor.inkpod.renderer;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * MapModelの情報を利用してRenderingContextを実装する
 */
public class DefaultRenderingContext implements RenderingContext {
    private MapModel model;
    private ShapeRenderingContext shapeRenderingContext;

    public DefaultRenderingContext(MapModel model) {
        // The wrapper is built with this before model is assigned, so any call back into the
        // context during that construction would see a null model.
        this.shapeRenderingContext = new ShapeRenderingContextWrapper(this);
        this.model = model;
    }

    public EditorViewConfiguration getViewConfiguration() {
        return model.getViewConfiguration();
    }

    public RendererPolicies getRendererPolicies() {
        return model.getRendererPolicies();
    }

    public MapEditorConfiguration getMapEditorConfiguration() {
        return model.getMapEditorConfiguration();
    }

    public AnnotationRenderer[] getAnnotationRenderers() {
        return model.getAnnotationRenderers();
    }

    /**
     * Image update notifications are ignored here.
     */
    public void imageUpdate(PMapModel model, MapRectangle bounds, int infoflags) {
    }

    public ShapeRenderingContext getShapeRenderingContext() {
        return shapeRenderingContext;
    }
}
