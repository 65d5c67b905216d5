/*
 * Draws each template palette cell as a scaled thumbnail of its shape.
 * getListCellRendererComponent picks the shape and border, then updateCellSize reshapes the shape.
 * It fits the rendering bounds into the cell width and height limits, never above full size, and
 * stores the preferred size, a per-index context and a scaling view configuration. paintComponent
 * depends on the state left by that last call: it centres a white area of the stored size and
 * draws the shape through the context. The inner context returns the outer fields at call time,
 * and its image callbacks repaint the list.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;

import jp.drarelor.inkpod.editor.FullScaleEditorScreenConfiguration;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ScalableEditorScreenConfiguration;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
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
 * List renderer of the object shape palette.
 */
@SuppressWarnings("serial")
public class ObjectShapeTemplatePaletteRenderer extends DefaultListCellRenderer {

    /** The list model */
    private ObjectShapePaletteListModel listModel;

    /** Rendering policies */
    private RendererPolicies rendererPolicies = new RendererPolicies();

    /** The object shape */
    private ObjectShape<?> objectShape;

    /**
     * Palette list that provides the mouse-over index for the hover border, and the width and
     * graphics used to size cells.
     */
    private ObjectShapePaletteList list;

    /**
     * Thumbnail size in pixels, set by updateCellSize and read by paintComponent.
     */
    private Dimension shapeSize;

    /**
     * A single object mutated by updateCellSize and returned by getPreferredSize, so it always
     * describes the last configured cell.
     */
    private Dimension prefSize = new Dimension();

    /**
     * Full-scale until the first updateCellSize. Afterwards it holds that cell's scale and offset,
     * which the context reads.
     */
    private EditorViewConfiguration viewConfiguration = new FullScaleEditorScreenConfiguration();

    /**
     * Starts with index -1, so image updates arriving before any cell is sized only repaint the
     * list.
     */
    private CellRenderinContext renderingContext = new CellRenderinContext();

    /**
     * Zero or less means the shape width comes from the list's inner width.
     */
    private int maxCellWidth = -1;

    /**
     * With the default of 100, the shape is at most 88 pixels high, after V_PADDING is subtracted.
     */
    private int maxCellHeight = 100;

    /**
     * Total insets are 8 pixels top and bottom and 6 left and right, with a 2-pixel orange line.
     */
    private final Border selectionBorder = BorderFactory.createCompoundBorder(
                                               BorderFactory.createEmptyBorder(3, 1, 3, 1),
                                               BorderFactory.createCompoundBorder(
                                                      BorderFactory.createLineBorder(new Color(0xff6600), 2),
                                                      BorderFactory.createEmptyBorder(3, 3, 3, 3)));

    private final Border nonSelectionBorder = BorderFactory.createEmptyBorder(8, 7, 8, 7);

    /**
     * Subtracted from the cell width to get the shape width, then added back for the preferred
     * width.
     */
    private static final int H_PADDING = 10;

    private static final int V_PADDING = 12;

    /**
     * Creates a new object shape palette list renderer.
     */
    public ObjectShapeTemplatePaletteRenderer(ObjectShapePaletteList list, ObjectShapePaletteListModel listModel) {
        this.list = list;
        this.listModel = listModel;
        // Anti-aliasing is switched on for every thumbnail through the policies the context
        // returns.
        rendererPolicies.putValue(BasicRendererPolicies.KEY_ANTI_ALIASING, BasicRendererPolicies.VALUE_ON);
        setBorder(BorderFactory.createEmptyBorder(6, 5, 6, 5));
    }

    /**
     * Takes effect at the next updateCellSize. A positive value fixes the shape width at this
     * value minus 10.
     */
    public void setMaxCellWidth(int maxCellWidth) {
        this.maxCellWidth = maxCellWidth;
    }

    /**
     * Takes effect at the next updateCellSize and caps the shape height at this value minus 12.
     */
    public void setMaxCellHeight(int maxCellHeight) {
        this.maxCellHeight = maxCellHeight;
    }

    /**
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // Cleared first so that a value which is not a shape paints nothing and does not resize
        // the cell.
        objectShape = null;

        if (value instanceof ObjectShape<?>) {
            objectShape = (ObjectShape<?>) value;
        }

        // Passes an empty string so the label shows no text; the shape is drawn in paintComponent.
        super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);

        if (objectShape != null) {

           // The selected border follows the palette's own selection, not the isSelected argument.
           // The hover border follows the list's mouse-over index.
           if (listModel.getPalette().isSelected(objectShape)) {
              setBorder(selectionBorder);
           }
           else if (index == this.list.getMouseOverIndex()) {
              Color focusColor = list.getSelectionBackground();
              setBorder(
                      BorderFactory.createCompoundBorder(
                                   BorderFactory.createEmptyBorder(1, 0, 1, 0),
                                   BorderFactory.createCompoundBorder(
                                          BorderFactory.createLineBorder(focusColor, 1),
                                          BorderFactory.createEmptyBorder(6, 6, 6, 6))));
           }
           else {
              setBorder(nonSelectionBorder);
           }

           // Only shape cells are measured; for other values prefSize keeps the previous cell's
           // size.
           updateCellSize(index);
        }

        // The label's background is painted only for rows the list reports as selected.
        setOpaque(isSelected);

        return this;

    }

    /**
     * Puts back the non-selection border between uses of this renderer.
     */
    public void resetBorder() {
        setBorder(nonSelectionBorder);
    }

    @Override
    public Dimension getPreferredSize() {
        return prefSize;
    }

    /**
     * Scratch insets reused by updateCellSize and paintComponent.
     */
    private final Insets insets = new Insets(0, 0, 0, 0);

    private void updateCellSize(int index) {
        Graphics g = list.getGraphics();
        // Reshapes with the current context, which still holds the previous cell's view
        // configuration, so that the rendering bounds read next are up to date.
        this.objectShape.getObjectRenderer().reshape(g, renderingContext);
        g.dispose();
        MapRectangle bounds = objectShape.getRenderingBounds();

        // Decide rendring bounds.
        Dimension shapeSize = new Dimension();

        if (maxCellWidth > 0) shapeSize.width = maxCellWidth - H_PADDING;
        else {
            int width = list.getWidth();
            list.getInsets(this.insets);
            int listWidth = width - this.insets.left - this.insets.right;
            shapeSize.width = listWidth - H_PADDING;
        }
        // Example: list inner width 210 gives a shape width of 200. Bounds 399 wide give scale
        // 200/400 = 0.5, and bounds 99 high give a height of ceil(100*0.5) = 50.
        double scale = (double)shapeSize.width / (bounds.width + 1);

        shapeSize.height = (int) Math.ceil((bounds.height + 1) * scale);

        // Adjust shape bounds.
        int maxShapeHeight = maxCellHeight - V_PADDING;
        // Example: bounds 399 high would need 200 pixels, which is over 88. The height becomes 88,
        // the scale 88/400 = 0.22 and the width ceil(400*0.22) = 88.
        if (shapeSize.height > maxShapeHeight) {
            shapeSize.height = maxCellHeight - V_PADDING;
            scale = (double)shapeSize.height / (bounds.height + 1);
            shapeSize.width = (int)Math.ceil((bounds.width + 1) * scale);
        }

        // Never enlarge the shape beyond its full size.

        if (scale > 1.0) {
           scale = 1.0;
           shapeSize.width = (int) bounds.width + 1;
           shapeSize.height = (int) bounds.height + 1;
        }

        prefSize.width = shapeSize.width + H_PADDING;
        prefSize.height = shapeSize.height + V_PADDING;

        this.shapeSize = shapeSize;

        // A context tied to this index lets image updates refresh just this row.
        this.renderingContext = new CellRenderinContext(index);

        // A negative scaled offset moves the bounds' top-left corner to the origin. For example,
        // bounds.x 100 at scale 0.5 gives an offset of -50.
        this.viewConfiguration = new CellEditorViewConfiguration((long)(-bounds.x * scale), (long)(-bounds.y * scale), scale);
    }

    /**
     * Paints the cell.
     *
     * @param g the graphics
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (this.objectShape == null) return;

        getInsets(this.insets);
        // Centres the thumbnail inside the border. Example: cell width 220, side insets 6 each and
        // shape width 200 give x = (220-12-200)/2+6 = 10.
        int x = (getWidth() - insets.left - insets.right - this.shapeSize.width) / 2 + insets.left;
        int y = (getHeight() - insets.top - insets.bottom - this.shapeSize.height) / 2 + insets.top;
        // The child graphics is clipped to the thumbnail and starts at its corner, so the view
        // offset lands at the thumbnail's top-left.
        Graphics cg = g.create(x, y, this.shapeSize.width, this.shapeSize.height);
        cg.setColor(Color.WHITE);
        cg.fillRect(0, 0, this.shapeSize.width, this.shapeSize.height);

        // Resset the graphics.
        RendererUtils.initGraphics((Graphics2D) cg, renderingContext.getRendererPolicies());

        ObjectRenderer renderer = objectShape.getObjectRenderer();

        // Reshape the dependents.
        for (ObjectShape<? extends MapObject> dependShape: objectShape.getRenderingDependShapes()) {
            // Dependent shapes are reshaped on the cell graphics before the shape itself.
            dependShape.getObjectRenderer().reshape(cg, renderingContext);
        }

        // Render the object.
        renderer.reshape(cg, renderingContext);
        renderer.drawObject(cg, renderingContext);

        // Disposes only the child graphics; g still belongs to the caller.
        cg.dispose();
    }

    /**
     * View configuration with a fixed scale and offset and no grid snapping. Each align method
     * returns its input, and the transform is built once as scale times the model point plus the
     * offset.
     */
    public static class CellEditorViewConfiguration extends ScalableEditorScreenConfiguration {

        private long offsetX;

        private long offsetY;

        private double scale;

        private AffineTransform at;

        public CellEditorViewConfiguration(long offsetX, long offsetY, double scale) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.scale = scale;
            at = new AffineTransform(scale, 0, 0, scale, offsetX, offsetY);
        }

        /** @inheritDoc */
        public long alignOnXGrid(long x) {
            return x;
        }

        /** @inheritDoc */
        public double alignOnXGrid(double x) {
            return x;
        }

        /** @inheritDoc */
        public long alignOnYGrid(long y) {
            return y;
        }

        /** @inheritDoc */
        public double alignOnYGrid(double y) {
            return y;
        }

        /** @inheritDoc */
        public MapPoint getOffset(MapPoint p) {
            // Fills and returns the point passed in instead of making a new one.
            p.x = offsetX;
            p.y = offsetY;
            return p;
        }

        /** @inheritDoc */
        public MapPoint getOffset() {
            return getOffset(new MapPoint());
        }

        /** @inheritDoc */
        public long getOffsetX() {
            return offsetX;
        }

        /** @inheritDoc */
        public long getOffsetY() {
            return offsetY;
        }

        /** @inheritDoc */
        public double getScale() {
            return scale;
        }

        /** @inheritDoc */
        public AffineTransform getTransform() {
            return at;
        }
    }

    /**
     * The rendering context of the cell
     */
    public class CellRenderinContext implements RenderingContext {

        /**
         * -1 marks the list-wide context made by the no-argument constructor.
         */
        private int index = -1;

        private AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[0];

        private ShapeRenderingContext shapeRenderingContext = new ShapeRenderingContextWrapper(this);

        /**
         * To creates a dummy context for the list.
         */
        public CellRenderinContext() {
        }

        /**
         * To creates a context for the cell.
         */
        public CellRenderinContext(int index) {
            this.index = index;
        }

        /**
         * @inheritDoc
         */
        public EditorViewConfiguration getViewConfiguration() {
            // Reads the outer field when called, so it reflects the latest updateCellSize rather
            // than the configuration in place when this context was made.
            return viewConfiguration;
        }

        /**
         * @inheritDoc
         */
        public RendererPolicies getRendererPolicies() {
            return rendererPolicies;
        }

        /**
         * @inheritDoc
         */
        public MapEditorConfiguration getMapEditorConfiguration() {
            // Reaches the editor configuration through the palette's map data model and its edit
            // model.
            return listModel.getPalette().getMapDataModel().getEditModel().getMapEditorConfiguration();
        }

        /**
         * @inheritDoc
         */
        public AnnotationRenderer[] getAnnotationRenderers() {
            return annotationRenderers;
        }

        /**
         * @inheritDoc
         */
        public void imageUpdate(PMapModel model, MapRectangle bounds, int infoflags)
        {
            // Both branches act the same. Either kind of image progress repaints the list, and a
            // context tied to a cell also fires a contents change for that single index.
            if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS | ImageObserver.ERROR)) != 0) {
               list.repaint();
               if (index >= 0) listModel.fireContentsChanged(listModel, index, index);
            }
            else if ((infoflags & (ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.SOMEBITS)) != 0) {
               list.repaint();
               if (index >= 0) listModel.fireContentsChanged(listModel, index, index);
           }
        }

        /**
         * @inheritDoc
         */
        public ShapeRenderingContext getShapeRenderingContext() {
            return shapeRenderingContext;
        }
    }
}
