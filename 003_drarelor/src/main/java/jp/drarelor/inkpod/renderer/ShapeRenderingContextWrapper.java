/*
 * Adapts a RenderingContext to the ShapeRenderingContext interface by forwarding the policies,
 * view configuration and imageUpdate calls unchanged to the wrapped context.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class ShapeRenderingContextWrapper implements ShapeRenderingContext {

    /**
     * Held by reference, so each call reflects the wrapped context's current state.
     */
    private RenderingContext renderingContext;

    public ShapeRenderingContextWrapper(RenderingContext renderingContext) {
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
    public void imageUpdate(PMapModel mmodel, Rectangle2D mbounds, int flag) {
        renderingContext.imageUpdate(mmodel, mbounds, flag);
    }
}
