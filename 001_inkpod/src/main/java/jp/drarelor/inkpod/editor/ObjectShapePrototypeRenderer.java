/*
 * Renders each object shape prototype in a list cell by drawing the shape itself instead of text.
 * getListCellRendererComponent records the current shape and lets the default renderer set colors.
 * getPreferredSize lays the shape out in a trial box to measure the cell height. paintComponent
 * lays it out twice, once to learn its rendered bounds and once centered vertically, before
 * drawing it. An inner RenderingContext gives the shape renderers this object's view
 * configuration, anti-aliased policies and map editor configuration, and repaints the owning list
 * as images load; until a configuration is set, no shape is drawn and the fixed cell size is used.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.ImageObserver;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.IDefaultObjectShape;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.renderer.ShapeRenderingContextWrapper;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * オブジェクトシェイプのプロトタイプを描画するリストセルレンダラ
 * <p>ListCellRendererとして現在設定されている{@link ObjectShape#getSampleShapeBounds()}は無視されます。
 */
@SuppressWarnings("serial")
public class ObjectShapePrototypeRenderer extends DefaultListCellRenderer {

    /**
     * List repainted on image-load updates; it is fixed at construction and is separate from the
     * list passed to each render call.
     */
    private JList list;
    /**
     * Shape of the cell currently being rendered; reset on every call and left null when the value
     * is not an ObjectShape.
     */
    private ObjectShape<?> objectShape;
    /**
     * Reused result of getPreferredSize, so callers get this same instance each time.
     */
    private Dimension prefSize = new Dimension(100,1);
    /**
     * Target cell size; its width caps the drawn width, and minus the padding it sizes the trial
     * layout box.
     */
    private Dimension preferredCellSize = new Dimension(100,24);
    private Dimension shapeSize = new Dimension(0,0);
    private MapEditorConfiguration mapEditorConfiguration;

    private EditorViewConfiguration viewConfiguration = new FullScaleEditorScreenConfiguration();
    private RendererPolicies rendererPolicies = new RendererPolicies();

    private boolean enableSelectCursor = true;

    /**
     * Context handed to the shape's ObjectRenderer for reshape and draw; it reads the outer fields
     * on each call, so later setter calls take effect on the next paint.
     */
    private final RenderingContext renderingContext = new RenderingContext() {

        private AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[0];

        private ShapeRenderingContext shapeRenderingContext = new ShapeRenderingContextWrapper(this);

        @Override
        public EditorViewConfiguration getViewConfiguration() {
            return viewConfiguration;
        }

        @Override
        public RendererPolicies getRendererPolicies() {
            return rendererPolicies;
        }

        @Override
        public MapEditorConfiguration getMapEditorConfiguration() {
            return mapEditorConfiguration;
        }

        @Override
        public AnnotationRenderer[] getAnnotationRenderers() {
            return annotationRenderers;
        }

        @Override
        public void imageUpdate(PMapModel model, MapRectangle bounds, int infoflags) {
            // Any of the load-complete, error, frame, partial-pixel or dimension flags repaints
            // the whole list; other flags are ignored.
            if ( (infoflags & (ImageObserver.ERROR | ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0 ) {
                // 読み込み完了・エラー→再描画
                list.repaint();
            } else if ( (infoflags & (ImageObserver.SOMEBITS | ImageObserver.HEIGHT | ImageObserver.WIDTH))
                        != 0 ) {
                list.repaint();
            }
        }

        @Override
        public ShapeRenderingContext getShapeRenderingContext() {
            return shapeRenderingContext;
        }
    };


    public ObjectShapePrototypeRenderer(JList list) {
        this(list, null);
    }
    public ObjectShapePrototypeRenderer(JList list, Dimension preferredCellSize) {
        this.list = list;
        // A null size keeps the 100x24 default.
        if ( preferredCellSize != null ) {
            this.preferredCellSize.setSize(preferredCellSize);
        }

        rendererPolicies.putValue(BasicRendererPolicies.KEY_ANTI_ALIASING,
                                  BasicRendererPolicies.VALUE_ON);
    }

    public void setMapEditorConfiguration(MapEditorConfiguration mapEditorConfiguration) {
        this.mapEditorConfiguration = mapEditorConfiguration;
    }

    public void setPreferredCellSize(Dimension preferredCellSize) {
        // Copies the values into the existing Dimension, so the caller's object is not kept.
        this.preferredCellSize.setSize(preferredCellSize);
    }

    public Dimension getPreferredCellSize() {
        // Returns the internal Dimension itself, so changing it changes the cell size.
        return preferredCellSize;
    }

    public void setEnableSelectCursor(boolean enableSelectCursor) {
        this.enableSelectCursor = enableSelectCursor;
    }

    public boolean isEnableSelectCursor() {
        return enableSelectCursor;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        objectShape = null;
         if ( value instanceof ObjectShape ) {
             objectShape = (ObjectShape)value;
         }

         // An empty string lets the default renderer set colors and font but show no text; the
         // shape is drawn in paintComponent.
         super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);

         // Only the selected cell paints a background; the others stay transparent.
         setOpaque(isSelected);
         // Replaces the focus border set by the superclass with fixed padding that matches
         // H_PADDING and V_PADDING.
         setBorder(border);
         return this;
    }

    private static final int H_PADDING = 7 +7;
    private static final int V_PADDING = 8 +8;
    private static final Border border = BorderFactory.createEmptyBorder(8,7,8,7);
    @Override
    public Dimension getPreferredSize() {
        // reshape needs a Graphics; without one (getGraphics gives null when the component is not
        // displayable), or without a shape or configuration, the fixed cell size is returned.
        Graphics g = getGraphics();
        if ( g != null && objectShape != null && mapEditorConfiguration != null ) {
            final MapRectangle bounds = new MapRectangle(0,0, preferredCellSize.width-H_PADDING, preferredCellSize.height-V_PADDING);
            bounds.x = 0;
            bounds.y = 0;
            // The trial box is at least 15x17, e.g. the combo box's 60x60 cells give 46x44.
            bounds.width  = Math.max(preferredCellSize.width-H_PADDING, 15);
            bounds.height = Math.max(preferredCellSize.height-V_PADDING, 17);
            objectShape.setSampleShapeBounds(bounds);
                ObjectRenderer renderer = objectShape.getObjectRenderer();
                renderer.reshape(g, renderingContext);
                // After reshape the shape reports the bounds it actually occupies, overwriting the
                // trial box.
                objectShape.getRenderingBounds(bounds);

            // Height is at least 15 plus 16 pixels of padding, e.g. a rendered height of 30 gives
            // a 46-high cell; the width stays the fixed cell width.
            bounds.height = Math.max(15, bounds.height);
            shapeSize.width = (int)bounds.width;
            shapeSize.height = (int)bounds.height;
            prefSize.width = preferredCellSize.width;
            prefSize.height = (int)(bounds.height+16);
            g.dispose();
        } else {
            prefSize.width = preferredCellSize.width;
            prefSize.height = preferredCellSize.height;
        }
        return prefSize;
    }

    private final Insets insets = new Insets(0,0,0,0);
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if ( objectShape == null || mapEditorConfiguration == null ) {
            return;
        }
        Insets insets = getInsets(this.insets);
        // Works on a copy so the settings applied by initGraphics do not carry over into the
        // list's Graphics.
        Graphics cg = g.create();
        RendererUtils.initGraphics((Graphics2D)cg,
                                   renderingContext.getRendererPolicies());

        int width  = getWidth();
        int height = getHeight();

        // use at most the preferred cell width
        width = Math.min( preferredCellSize.width, width );
        // Centers a preferred-width column in a wider cell, e.g. a 100-wide cell with a 60
        // preferred width starts at x 20.
        final int x = (getWidth() - width) /2;

        final MapRectangle bounds = new MapRectangle(insets.left+x, insets.top,
                                                width  - insets.left-insets.right,
                                                height - insets.top-insets.bottom);
        objectShape.setSampleShapeBounds(bounds);
        // Default-kind prototypes are set to a solid fill without gradient; this changes the
        // prototype object itself, not a copy.
        if ( objectShape instanceof IDefaultObjectShape ) {
            ((IDefaultObjectShape)objectShape).setFillColor(new Color(0xC3D825));
            ((IDefaultObjectShape)objectShape).setFill(true);
            ((IDefaultObjectShape)objectShape).setGradient(false);
        }
        ObjectRenderer renderer = objectShape.getObjectRenderer();
        // The first pass lays the shape out in the inset box only to learn its rendered height.
        renderer.reshape(cg, renderingContext);
        objectShape.getRenderingBounds(bounds);
        // The second pass centers the shape in the whole cell, e.g. height 60 and rendered height
        // 30 give y 15, then lays it out again before drawing.
        bounds.y = (height-bounds.height)/2;
        objectShape.setSampleShapeBounds(bounds);
        renderer.reshape(cg, renderingContext);
        renderer.drawObject(cg, renderingContext);
        cg.dispose();
    }
}
