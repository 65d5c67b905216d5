/*
 * Draws every object of a MapModel in two passes: reshape updates each object's shape geometry,
 * and paint then draws the visible objects and lets each annotation renderer decorate them.
 * rendererMap brackets both passes with the model's begin and end rendering calls, and it works on
 * a copy of the Graphics so the caller's graphics state is left untouched.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.shape.ObjectShape;

public class MapRenderer {

	private MapModel model;


	public MapRenderer(MapModel model) {
		this.model = model;
	}



	/**
	 * すべて再描画する場合に使う
	 *
	 * @param context
	 */
	public void rendererMap(Graphics g, final RenderingContext context) {
		// If the model does not enter the rendering state, nothing is drawn; this return happens
		// before the try, so endRengering is not called on this path.
		model.beginRenderering();
		if (!model.isRendering()) {
			return;
		}

		Graphics2D g2d = null;
		try {
			g2d = (Graphics2D)g.create();
			RendererUtils.initGraphics(g2d, context);
			reshape(g2d, context);
			paint(g2d, context);
		}
		finally {
			// Runs even when reshaping or painting throws, so the model always leaves the
			// rendering state and the graphics copy is released.
			model.endRengering();
			if (g2d != null) {
				g2d.dispose();
			}
		}
	}


	/**
	 * オブジェクトのリシェイプを行う
	 *
	 * @param context
	 */
	public void reshape(Graphics2D g, final RenderingContext context) {
		List<MapObject> objectList = model.getObjectList();
		// Every object is reshaped, including invisible ones, before paint runs.
		for (MapObject<?> object : objectList) {
			reshape(g, object, context);
		}
	}


	/**
	 * オブジェクトの描画を行う
	 *
	 * @param context
	 */
	public void paint(Graphics2D g2d, final RenderingContext context) {
		List<MapObject> objectList = model.getObjectList();
		AnnotationRenderer[] annotationRenderers = context.getAnnotationRenderers();

		// Objects are drawn in list order, so later objects paint over earlier ones.
		for (int i = 0; i < objectList.size(); i++) {
			MapObject object = objectList.get(i);
			ObjectRenderer renderer = object.getRenderer();
			if (isVisibleObject(object)) {
				Graphics cg = g2d.create();
				//描画
				renderer.drawObject(cg, context);
				for (AnnotationRenderer annotationRenderer : annotationRenderers) {
					// Each annotation renderer gets its own copy of the object's graphics, so
					// state one renderer sets does not leak into the next renderer or the object.
					Graphics cg2 = cg.create();
					annotationRenderer.drawAnnotation(cg2, object, context);
					cg2.dispose();
				}
				cg.dispose();
			}
		}
	}


	/**
	 * リシェイプ処理を行う
	 *
	 * @param object
	 * @param context
	 */
	public static void reshape(final Graphics2D g, final MapObject<?> object, final RenderingContext context) {
		ObjectRenderer renderer = object.getRenderer();

		//描画が依存するシェイプを先にリシェイプ
		for (ObjectShape<? extends MapObject> dependShape : object.getShape().getRenderingDependShapes()) {
			Graphics cg = g.create();
			dependShape.updateShape();
			dependShape.getObjectRenderer().reshape(cg, context);
			cg.dispose();
		}

		//リシェイプ
		Graphics cg = g.create();
		object.getShape().updateShape();
		renderer.reshape(cg, context);
		cg.dispose();

	}


	/**
	 * Visibleなオブジェクトかどうかを判定する
	 *
	 * @param object
	 * @return
	 */
	public boolean isVisibleObject(MapObject object) {
		// An object is shown only when both the object and its layer are visible.
		return object.isVisible()
				&& model.getLayerEditModel().getLayer(object.getLayerId()).getVisibility().isVisibleInEditing();
	}



}
