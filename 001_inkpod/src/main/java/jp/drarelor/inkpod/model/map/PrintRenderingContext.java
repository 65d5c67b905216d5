/*
 * Standalone rendering context for printing that pairs a map model with a view configuration
 * chosen by the caller. Renderer policies and editor configuration are read from the model on each
 * call. The view configuration stays the one passed in. It has no annotation renderers and ignores
 * image-update callbacks.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.renderer.ShapeRenderingContextWrapper;

public class PrintRenderingContext implements RenderingContext {
	private MapModel model;
	private EditorViewConfiguration editorViewConfiguration;
	private AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[0];
	/**
	 * The wrapper receives this during field initialisation, so its shape-level view follows
	 * whatever this context returns.
	 */
	private ShapeRenderingContext shapeRenderingContext = new ShapeRenderingContextWrapper(this);

	public PrintRenderingContext(MapModel model, EditorViewConfiguration editorViewConfiguration) {
		this.model = model;
		this.editorViewConfiguration = editorViewConfiguration;
	}

	/**
	 * An empty array, not null, so callers can loop over it directly when there are no
	 * annotations.
	 */
	@Override
	public AnnotationRenderer[] getAnnotationRenderers() {
		return annotationRenderers;
	}

	@Override
	public MapEditorConfiguration getMapEditorConfiguration() {
		return model.getMapEditorConfiguration();
	}

	@Override
	public RendererPolicies getRendererPolicies() {
		return model.getRendererPolicies();
	}

	@Override
	public ShapeRenderingContext getShapeRenderingContext() {
		return shapeRenderingContext;
	}

	@Override
	public EditorViewConfiguration getViewConfiguration() {
		return editorViewConfiguration;
	}

	/**
	 * Intentionally empty: image-load notifications do not trigger any repaint here.
	 */
	@Override
	public void imageUpdate(PMapModel model, MapRectangle bounds, int infoflags) {
	}
}
