/*
 * Gives shape renderers the editor view configuration and renderer policies, and receives image
 * update notices carrying a model and an affected rectangle.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;

public interface ShapeRenderingContext {

    EditorViewConfiguration getViewConfiguration();

    RendererPolicies getRendererPolicies();

    void imageUpdate(PMapModel model, Rectangle2D rect, int infoflags);
}
