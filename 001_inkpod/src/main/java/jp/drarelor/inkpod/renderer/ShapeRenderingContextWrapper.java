/*
 * Adapts a RenderingContext to the ShapeRenderingContext interface by forwarding policy, view
 * configuration and image-update calls to it unchanged.
 */
package jp.drarelor.inkpod.renderer;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class ShapeRenderingContextWrapper implements ShapeRenderingContext {

    /**
     * The only state; every method reads it, so each call reflects the wrapped context's current
     * answers.
     */
    private RenderingContext renderingContext;

    public ShapeRenderingContextWrapper( RenderingContext renderingContext ) {
        this.renderingContext = renderingContext;
    }

    @Override
    public RendererPolicies getRendererPolicies() {
        return renderingContext.getRendererPolicies();
    }

    @Override
    public EditorViewConfiguration getViewConfiguration() {
        return renderingContext.getViewConfiguration();
    }

    @Override
    public void imageUpdate( PMapModel model, MapRectangle bounds, int infoflags ) {
        renderingContext.imageUpdate( model, bounds, infoflags );
    }
}
