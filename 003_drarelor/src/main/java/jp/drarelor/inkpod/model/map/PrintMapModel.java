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
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.renderer.ShapeRenderingContextWrapper;

/**
 * 印刷用マップ・モデル
 */
public class PrintMapModel
        extends MapModel {

    /**
     * Built-in rendering context that reads view configuration, policies, editor configuration and
     * filters live from this model. It has no annotation renderers and ignores image updates, so
     * printing never waits on asynchronous redraws.
     */
    private RenderingContext renderingContext = new RenderingContext() {

        private AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[0];

        private ShapeRenderingContext shapeRenderingContext = new ShapeRenderingContextWrapper(this);

        @Override
        public EditorViewConfiguration getViewConfiguration() {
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
        public ObjectRendererFilterFactory[] getRendererFilterFactories() {
            return PrintMapModel.this.getRendererFilterFactories();
        }

        @Override
        public AnnotationRenderer[] getAnnotationRenderers() {
            return this.annotationRenderers;
        }

        @Override
        public void imageUpdate(PMapModel model, Rectangle2D bounds, int infoflags) {
            // NOP
        }

        @Override
        public ShapeRenderingContext getShapeRenderingContext() {
            return shapeRenderingContext;
        }
    };

    /**
     * Renderer bound to this model; every reshape and print call below goes through it.
     */
    private MapRenderer renderer = new MapRenderer(this);

    public PrintMapModel(MapModel srcModel, long offsetX, long offsetY, double scale) {
        // The copy constructor runs first and sets scale to 1.0. The requested scale and offset
        // are applied afterwards so they win.
        this(srcModel);
        this.setScale(scale);
        this.setOffset(offsetX, offsetY);
    }

    /**
     * Copies the settings from the source: resource, users, renderer policies, extension storage,
     * editor configuration and layers. It does not copy map objects; those are supplied through
     * setPrintObject.
     */
    public PrintMapModel(MapModel srcModel) {
        this.setPersistenceResource(srcModel.getPersistenceResource());
        this.setCreatorUser(srcModel.getCreatorUser());
        this.setUpdateUser(srcModel.getUpdateUser());
        // The grid is hidden so it never appears on paper.
        this.setGridVisible(false);
        this.setGridSize(1);
        this.setScale(1.0d);
        this.getRendererPolicies().clear();
        this.getRendererPolicies().putAll(srcModel.getRendererPolicies());
        this.copyMap(srcModel.getExtensionStorage(), this.getExtensionStorage(), false);
        this.setMapEditorConfiguration(srcModel.getMapEditorConfiguration());
        this.getDataModel().getLayerModel().copy(srcModel.getDataModel().getLayerModel());
        // History is cleared and turned off, and the model is marked unmodified, so print-time
        // edits leave no undo trail or dirty flag.
        this.clearHistroy();
        this.setModified(false);
        this.setEnableHistory(false);

        // These print policies are set after putAll, so the source model's values for these keys
        // cannot override them.
        this.getRendererPolicies().putValue(
                BasicRendererPolicies.KEY_ASYNC_MODE,
                BasicRendererPolicies.VALUE_OFF);

        this.getRendererPolicies().putValue(
                BasicRendererPolicies.KEY_TYPE_VISIBLE,
                BasicRendererPolicies.VALUE_OFF);

        this.getRendererPolicies().putValue(
                BasicRendererPolicies.KEY_RENDERING_MODE,
                BasicRendererPolicies.VALUE_RENDERING_MODE_FOR_PRINT);
    }

    /**
     * Same print-only setup as the copy constructor, without copying from a source model.
     */
    public PrintMapModel() {
        this.clearHistroy();
        this.setModified(false);
        this.setEnableHistory(false);

        this.getRendererPolicies().putValue(
                BasicRendererPolicies.KEY_ASYNC_MODE,
                BasicRendererPolicies.VALUE_OFF);

        this.getRendererPolicies().putValue(
                BasicRendererPolicies.KEY_TYPE_VISIBLE,
                BasicRendererPolicies.VALUE_OFF);

        this.getRendererPolicies().putValue(
                BasicRendererPolicies.KEY_RENDERING_MODE,
                BasicRendererPolicies.VALUE_RENDERING_MODE_FOR_PRINT);

    }

    public RenderingContext getRenderingContext() {
        return renderingContext;
    }

    /**
     * Lays out all objects without a real device: a 1x1 image supplies a Graphics, and a temporary
     * group holding the object list lets one renderer reshape everything at once.
     */
    public void reshape() {
        final BufferedImage dummyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        final Graphics tempg = dummyImage.createGraphics();
        final GroupObject groupObject = new GroupObject(true);
        groupObject.setGroupList(this.getObjectList());

        groupObject.getShape().getObjectRenderer().reshape(tempg, this.getRenderingContext());
        tempg.dispose();
    }

    public Rectangle2D getObjectBounds() {
        return ImageExportUtil.getObjectRenderingBounds2D(this);
    }

    /**
     * Resets the offset to 0,0 as a lasting side effect, so later prints on this model also use a
     * zero offset.
     */
    public Rectangle getObjectScreenBounds() {
        this.setOffset(0L, 0L);
        final EditorViewConfiguration configuration = this.getViewConfiguration();
        return configuration.toScreenBounds(this.getObjectBounds());
    }

    public void setPrintObject(MapObject object) {
        // A single object is wrapped in a one-element list and handled like the list form.
        setPrintObject(Collections.singletonList(object));
    }

    public void setPrintObject(final List<? extends MapObject> objectList) {
        // Stores the list returned by MapObjectUtils.copy rather than the caller's list.
        final List<? extends MapObject> copyObjectList = MapObjectUtils.copy(objectList, true);
        this.setObjectList(copyObjectList);
    }

    public void reshape(Graphics g) {
        this.reshape(g, this.renderingContext);
    }

    public void reshape(Graphics g, RenderingContext renderingContext) {
        // Works on a child Graphics so clip, transform and hints set during rendering do not leak
        // into the caller's Graphics. The finally block disposes it even if rendering throws.
        final Graphics2D cg = (Graphics2D) g.create();
        try {
            renderer.reshape(cg, renderingContext);
        } finally {
            cg.dispose();
        }
    }

    public void print(Graphics g) {
        this.print(g, this.renderingContext);
    }

    public void print(Graphics g, RenderingContext renderingContext) {
        this.print(g, renderingContext, true);
    }

    /**
     * Graphics are initialised before both steps. Pass reshape=false when layout was already done,
     * for example by reshape(Graphics), to skip recomputing it.
     */
    public void print(Graphics g, RenderingContext renderingContext, boolean reshape) {
        final Graphics2D cg = (Graphics2D) g.create();
        try {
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
