/*
 * Provides the rendering context used when a map is rendered for print preview. The view
 * configuration comes from the caller, while editor configuration, renderer filters and policies
 * are read live from the given model on each call. Annotation renderers are always an empty array
 * and image updates are ignored. The shape rendering context wraps this object.
 */
package jp.drarelor.inkpod.model.map;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.renderer.ShapeRenderingContextWrapper;

/**
 * 印刷プレビュー用の描画コンテキスト
 */
public class PrintRenderingContext
        implements RenderingContext {

    private MapModel model;
    /**
     * Supplied by the caller rather than taken from the model, so a preview can use its own scale
     * and offset.
     */
    private EditorViewConfiguration editorViewConfiguration;
    /**
     * Empty array, so no annotations are drawn in preview.
     */
    private AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[0];
    private ShapeRenderingContext shapeRenderingContext = new ShapeRenderingContextWrapper(this);

    /**
     *
     * @param model マップ・モデル
     * @param editorViewConfiguration エディタの表示コンテキスト
     */
    public PrintRenderingContext(MapModel model, EditorViewConfiguration editorViewConfiguration) {
        this.model = model;
        this.editorViewConfiguration = editorViewConfiguration;
    }

    @Override
    public AnnotationRenderer[] getAnnotationRenderers() {
        return this.annotationRenderers;
    }

    @Override
    public MapEditorConfiguration getMapEditorConfiguration() {
        // Delegates on each call, so changes to the model's configuration show through without
        // rebuilding the context.
        return this.model.getMapEditorConfiguration();
    }

    @Override
    public ObjectRendererFilterFactory[] getRendererFilterFactories() {
        return this.model.getRendererFilterFactories();
    }

    @Override
    public RendererPolicies getRendererPolicies() {
        return this.model.getRendererPolicies();
    }

    @Override
    public ShapeRenderingContext getShapeRenderingContext() {
        return this.shapeRenderingContext;
    }

    @Override
    public EditorViewConfiguration getViewConfiguration() {
        return this.editorViewConfiguration;
    }

    @Override
    public void imageUpdate(PMapModel model, Rectangle2D bounds, int infoflags) {
        //NOP
    }
}
