/*
 * Supplies rendering state by reading the view configuration, policies, editor configuration,
 * filter factories and annotation renderers from the MapModel on every call, so later changes in
 * the model show through. It also exposes a single ShapeRenderingContextWrapper built around
 * itself, and it ignores image update notifications.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class DefaultRenderingContext implements RenderingContext {
    private MapModel model;
    /**
     * Created during field initialization, before the constructor body stores model; the same
     * wrapper is returned for this object's whole life.
     */
    private ShapeRenderingContext shapeRenderingContext = new ShapeRenderingContextWrapper(this);

    public DefaultRenderingContext(MapModel model) {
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

    public ObjectRendererFilterFactory[] getRendererFilterFactories() {
        return model.getRendererFilterFactories();
    }

    public AnnotationRenderer[] getAnnotationRenderers() {
        return model.getAnnotationRenderers();
    }

    /**
     * Intentionally empty: image progress reported to this context triggers nothing.
     */
    public void imageUpdate(PMapModel model, Rectangle2D bounds, int infoflags) {}

    public ShapeRenderingContext getShapeRenderingContext() {
        return shapeRenderingContext;
    }
}
