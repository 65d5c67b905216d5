/*
 * Map model used for printing and image export. The copy constructor takes the source's
 * persistence resource, users, renderer policies, extension storage and editor configuration. It
 * disables the grid and history, then forces the print rendering policies. Objects to print are
 * added as copies through setPrintObject. Rendering goes through one MapRenderer and an inner
 * RenderingContext backed by this model: a reshape pass lays objects out, then paint draws them,
 * and print runs both by default.
 */
package jp.drarelor.inkpod.model.map;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.MapRenderer;
import jp.drarelor.inkpod.export.ImageExportUtil;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.renderer.ShapeRenderingContextWrapper;

public class PrintMapModel extends MapModel {
	
	/**
	 * Each getter reads the enclosing model at call time, so scale, offset or policy changes made
	 * after construction are still seen. There are no annotation renderers, and image-update
	 * callbacks are ignored.
	 */
	private RenderingContext renderingContext = new RenderingContext() {
		private AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[0];
		private ShapeRenderingContext shapeRenderingContext = new ShapeRenderingContextWrapper(this);

		@Override
		public EditorViewConfiguration getViewConfiguration () {
			return PrintMapModel.this.getViewConfiguration();
		}

		@Override
		public RendererPolicies getRendererPolicies() {
			return PrintMapModel.this.getRendererPolicies();
		}

		@Override
		public MapEditorConfiguration getMapEditorConfiguration() {
			return PrintMapModel.this.getMapEditorConfiguration();
		}

		@Override
		public AnnotationRenderer[] getAnnotationRenderers() {
			return annotationRenderers;
		}

		@Override
		public void imageUpdate(PMapModel model, MapRectangle bounds, int infoflags) {
		}

		@Override
		public ShapeRenderingContext getShapeRenderingContext() {
			return shapeRenderingContext;
		}
	};
	
	/**
	 * The renderer is created during field initialisation, before any constructor body runs, and
	 * is bound to this model.
	 */
	private MapRenderer renderer = new MapRenderer(this);
	
	public PrintMapModel(MapModel srcModel, long offsetX, long offsetY, double scale) {
		// The copy constructor sets the scale to 1, so the scale and offset given here must be
		// applied after it to take effect.
		this(srcModel);
		setScale(scale);
		setOffset(offsetX, offsetY);
	}
	
	public PrintMapModel(MapModel srcModel){
		setPersistenceResource(srcModel.getPersistenceResource());
		setCreatorUser(srcModel.getCreatorUser());
		setUpdateUser(srcModel.getUpdateUser());
		
		setGridVisible(false);
		setGridSize(1);
		setScale(1d);
		
		// print option
		getRendererPolicies().clear();
		getRendererPolicies().putAll(srcModel.getRendererPolicies());
		
		copyMap(srcModel.getExtensionStorage(), getExtensionStorage(), false);
		
		setMapEditorConfiguration(srcModel.getMapEditorConfiguration());
		
		// History is cleared and the model marked unmodified after the setup calls above, then
		// history is turned off.
		clearHistroy();
		setModified(false);
		setEnableHistory(false);
		
		// Async mode and type display are off, and print rendering mode is on. These same three
		// values are also set by the no-argument constructor below.
		getRendererPolicies().putValue(BasicRendererPolicies.KEY_ASYNC_MODE,
				BasicRendererPolicies.VALUE_OFF);
		getRendererPolicies().putValue(BasicRendererPolicies.KEY_TYPE_VISIBLE,
				BasicRendererPolicies.VALUE_OFF);
		getRendererPolicies().putValue(BasicRendererPolicies.KEY_RENDERING_MODE,
				BasicRendererPolicies.VALUE_RENDERING_MODE_FOR_PRINT);
	}
	
	/**
	 * Copies nothing from another model; the caller adds content later, for example through
	 * setPrintObject.
	 */
	public PrintMapModel(){
		clearHistroy();
		setModified(false);
		setEnableHistory(false);
		
		getRendererPolicies().putValue(BasicRendererPolicies.KEY_ASYNC_MODE,
				BasicRendererPolicies.VALUE_OFF);
		getRendererPolicies().putValue(BasicRendererPolicies.KEY_TYPE_VISIBLE,
				BasicRendererPolicies.VALUE_OFF);
		getRendererPolicies().putValue(BasicRendererPolicies.KEY_RENDERING_MODE,
				BasicRendererPolicies.VALUE_RENDERING_MODE_FOR_PRINT);
	}
	
	public RenderingContext getRenderingContext() {
		return renderingContext;
	}
	
	/**
	 * 再配置する
	 */
	public void reshape() {
		// Layout needs a Graphics even though nothing is shown, so a 1×1 image provides one. The
		// objects are wrapped in a temporary group so that one reshape call covers them all.
		BufferedImage dummyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		
		Graphics tempg = dummyImage.createGraphics();
		GroupObject groupObject = new GroupObject(true);
		groupObject.setGroupList(getObjectList());
		groupObject.getShape().getObjectRenderer().reshape(tempg, getRenderingContext());
		tempg.dispose();
	}
	
	public Rectangle2D getObjectBounds() {
		return ImageExportUtil.getObjectRenderingBounds2D(this);
	}
	
	public Rectangle getObjectScreenBounds() {
		// As a side effect this resets the model's offset to (0, 0), replacing any offset set
		// earlier (for example by the four-argument constructor) before the bounds are converted
		// to screen space.
		setOffset(0L, 0L);
		EditorViewConfiguration configuration = getViewConfiguration();
		
		return configuration.toScreenBounds(getObjectBounds());
	}
	
	public void setPrintObject(MapObject object) {
		setPrintObject(Collections.singletonList(object));
	}
	
	public void setPrintObject(List<? extends MapObject> objectList) {
		// The model keeps the copies returned by MapObjectUtils.copy rather than the caller's
		// objects; the single-object overload wraps its argument in a one-element list and comes
		// here.
		objectList = MapObjectUtils.copy(objectList, true);
		setObjectList(objectList);
	}
	
	public void reshape(Graphics g) {
		reshape(g, renderingContext);
	}
	
	public void reshape(Graphics g, RenderingContext renderingContext) {
		// The renderer works on a child graphics so its state changes do not reach the caller's g;
		// the finally block disposes it even if reshape throws.
		Graphics2D cg = (Graphics2D)g.create();
		
		try {
			renderer.reshape(cg, renderingContext);
		} finally {
			cg.dispose();
		}
	}
	
	public void print(Graphics g) {
		print(g, renderingContext);
	}
	
	public void print(Graphics g, RenderingContext renderingContext) {
		print(g, renderingContext, true);
	}
	
	/**
	 * Pass reshape = false when layout has already been done, for example by reshape(g), to paint
	 * without laying out again.
	 */
	public void print(Graphics g, RenderingContext renderingContext, boolean reshape) {
		Graphics2D cg = (Graphics2D)g.create();
		
		try {
			// The graphics are initialised before the optional reshape, so layout and painting
			// both run on the same prepared graphics.
			RendererUtils.initGraphics(cg, renderingContext);
			
			if (reshape) {
				renderer.reshape(cg, renderingContext);
			}
			renderer.paint(cg, renderingContext);
		} finally {
			cg.dispose();
		}
	}
}
