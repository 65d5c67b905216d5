/*
 * Draws each palette entry that is an ObjectShape as a sample of that shape inside a list cell,
 * with a border that marks palette selection or mouse hover. getListCellRendererComponent stores
 * the value in the objectShape field, and getPreferredSize and paintComponent then read that
 * field, so they must follow it for the same cell. Both measure the shape the same way: they give
 * it sample bounds, run its renderer's reshape and read back its rendering bounds, all between
 * startRendering and endRendering on the list model. An anonymous RenderingContext supplies the
 * view configuration, the anti-aliasing policy and the editor configuration reached through the
 * list model, and it repaints the list on image updates.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;

import jp.drarelor.inkpod.editor.FullScaleEditorScreenConfiguration;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.renderer.ShapeRenderingContextWrapper;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapeStylePaletteRenderer extends DefaultListCellRenderer {
    
    private ObjectShapePaletteList list;
    private ObjectShapePaletteListModel listModel;
    private ObjectShape<?> objectShape;
    /**
     * getPreferredSize returns this same instance every time and overwrites it on each call, so
     * callers should not keep or change it.
     */
    private Dimension prefSize = new Dimension(100, 1);
    /**
     * Target cell size. Its width caps both the preferred width and the painted width, and its
     * height minus V_PADDING gives the sample height. The setters copy values into this instance
     * rather than replacing it, and getPreferredCellSize returns the live instance.
     */
    private Dimension preferredCellSize = new Dimension(100, 25);
    private Dimension shapeSize = new Dimension(0, 0);
    private EditorViewConfiguration viewConfiguration = new FullScaleEditorScreenConfiguration();
    private RendererPolicies rendererPolicies = new RendererPolicies();
    /**
     * When this is non-null, it is written into any shape whose text is null or empty before that
     * shape is measured or drawn. When it is null, shapes are left unchanged.
     */
    private String sampleText = null;
    /**
     * When false, a shape selected in the palette never gets selectionBorder, but the mouse-over
     * border still applies.
     */
    private boolean enableSelectCursor = true;
    /**
     * Passed to every reshape and drawObject call. Its getters read the outer fields at the moment
     * they are called, so later changes to the list model or view configuration take effect at
     * once.
     */
    private final RenderingContext renderingContext = new RenderingContext() {
        private AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[0];
        private ObjectRendererFilterFactory[] rendererFilterFactories = new ObjectRendererFilterFactory[0];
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
            // Walks the chain from the current listModel on every call, so it needs a palette
            // whose map data model and edit model are present.
            return listModel.getPalette().getMapDataModel().getEditModel().getMapEditorConfiguration();
        }

        @Override
        public ObjectRendererFilterFactory[] getRendererFilterFactories() {
            return rendererFilterFactories;
        }

        @Override
        public AnnotationRenderer[] getAnnotationRenderers() {
            return annotationRenderers;
        }

        @Override
        public void imageUpdate(PMapModel model, Rectangle2D bounds, int infoflags) {
            // Both branches do the same thing: any set bit from either mask repaints the whole
            // list, and any other flag is ignored.
            if ((infoflags & 0x70) != 0) {
                list.repaint();
            } else if ((infoflags & 0xb) != 0) {
                list.repaint();
            }
        }

        @Override
        public ShapeRenderingContext getShapeRenderingContext() {
            return shapeRenderingContext;
        }
    };
    /**
     * The total insets are 8 at top and bottom (3+2+3) and 6 at the sides (1+2+3). The vertical
     * insets match the other two borders, so the cell height does not change on selection.
     */
    private final Border selectionBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(3, 1, 3, 1),
            BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(new Color(0xFF6600), 2),
            BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    /**
     * Has the same insets as the mouse-over border (1+1+6 = 8 vertical, 0+1+6 = 7 horizontal), so
     * hovering does not move the sample.
     */
    private final Border nonSelectionBorder = BorderFactory.createEmptyBorder(8, 7, 8, 7);
    /**
     * Both paddings are subtracted from preferredCellSize to get the sample bounds, and V_PADDING
     * is added back to the measured height.
     */
    private static final int H_PADDING = 10;
    private static final int V_PADDING = 12;

    public ObjectShapeStylePaletteRenderer(ObjectShapePaletteList list, ObjectShapePaletteListModel listModel) {
        // Passing null keeps the default cell size of 100x25.
        this(list, listModel, null);
    }

    public ObjectShapeStylePaletteRenderer(ObjectShapePaletteList list, ObjectShapePaletteListModel listModel, Dimension preferredCellSize) {
        this.list = list;
        this.listModel = listModel;
        if (preferredCellSize != null) {
            this.preferredCellSize.setSize(preferredCellSize);
        }
        rendererPolicies.putValue(BasicRendererPolicies.KEY_ANTI_ALIASING, BasicRendererPolicies.VALUE_ON);
    }
    
    public void setListModel(ObjectShapePaletteListModel listModel) {
        this.listModel = listModel;
    }
    
    public void setPreferredCellSize(Dimension preferredCellSize) {
        this.preferredCellSize.setSize(preferredCellSize);
    }

    public Dimension getPreferredCellSize() {
        return preferredCellSize;
    }    
    
    public void setSampleText(String sampleText) {
        this.sampleText = sampleText;
    }

    public String getSampleText() {
        return sampleText;
    }        
    
    public void setEnableSelectCursor(boolean enableSelectCursor) {
        this.enableSelectCursor = enableSelectCursor;
    }
    
    public boolean isEnableSelectCursor() {
        return enableSelectCursor;
    }
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        objectShape = null;
        if (value instanceof ObjectShape) {
            objectShape = (ObjectShape) value;
        }
        // An empty string is passed so the label itself shows no text; the shape is painted in
        // paintComponent instead. The border set by the superclass is replaced below, but only for
        // shape cells.
        super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);

        if (objectShape != null) {

            // Palette selection takes priority over mouse-over, and the JList isSelected flag
            // plays no part in the choice of border.
            if (enableSelectCursor && listModel != null &&
                    listModel.getPalette() != null && 
                    listModel.getPalette().isSelected(objectShape)) {

                setBorder(selectionBorder);
            } else if (index == this.list.getMouseOverIndex()) {
                Color focusColor = list.getSelectionBackground();
                setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createEmptyBorder(1, 0, 1, 0),
                        BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(focusColor, 1),
                        BorderFactory.createEmptyBorder(6, 6, 6, 6))));
            } else {
                setBorder(nonSelectionBorder);
            }
        }

        // The cell is always opaque, so its background is painted for every row, selected or not.
        setOpaque(true);
        return this;
    }
    
    public void resetBorder() {
        setBorder(nonSelectionBorder);
    }

    private final Insets insets = new Insets(0, 0, 0, 0);

    @Override
    public Dimension getPreferredSize() {

        // When this returns null, or no shape is set, the size falls back to preferredCellSize
        // unchanged.
        Graphics g = getGraphics();

        if (g != null && objectShape != null) {

            // The finally block guarantees that endRendering follows startRendering even if
            // measuring throws.
            listModel.startRendering();
            try {
                String text = objectShape.getText();
                if ((text == null || text.isEmpty()) && sampleText != null) {
                    // This writes the sample text into the shape itself, so the change stays in
                    // the shape after this call.
                    objectShape.setText(sampleText);
                }

                // The values given to the constructor are overwritten at once by the clamped ones
                // below. For example, a 100x25 cell gives a width of 90 and a height of max(13,
                // 13) = 13, and a cell height of 20 would give 8, which is clamped up to 13.
                Rectangle2D.Double bounds = new Rectangle2D.Double(0, 0, preferredCellSize.width - H_PADDING, preferredCellSize.height - V_PADDING);
                bounds.x = 0;
                bounds.y = 0;
                bounds.width = Math.max(preferredCellSize.width - H_PADDING, 11);
                bounds.height = Math.max(preferredCellSize.height - V_PADDING, 13);
                objectShape.setSampleShapeBounds(bounds);

                ObjectRenderer renderer = objectShape.getObjectRenderer();
                renderer.reshape(g, renderingContext);
                // After reshape, this overwrites bounds with the shape's actual rendered extent.
                objectShape.getRenderingBounds(bounds);
                // Height has a floor of 15, so the preferred height is at least 27. For example, a
                // shape rendered 10 high counts as 15 and gives 15 + 12 = 27.
                bounds.height = Math.max(15, bounds.height);

                shapeSize.width = (int) bounds.width;
                shapeSize.height = (int) bounds.height;
                // The preferred width is always the configured cell width, whatever the shape's
                // rendered width.
                prefSize.width = preferredCellSize.width;
                prefSize.height = (int) (bounds.height + V_PADDING);

                g.dispose();
            } finally {
                listModel.endRendering();
            }
        } else {
            prefSize.width = preferredCellSize.width;
            prefSize.height = preferredCellSize.height;
        }

        return prefSize;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (objectShape == null) {
            return;
        }
        // Fills the reused insets field with the current border's insets rather than allocating a
        // new object.
        Insets insets = getInsets(this.insets);
        // Draws on a copy so that the graphics setup and rendering hints do not leak into the
        // caller's Graphics.
        Graphics cg = g.create();
        RendererUtils.initGraphics((Graphics2D) cg, renderingContext.getRendererPolicies());

        int width = getWidth();
        int height = getHeight();
        width = Math.min(preferredCellSize.width, width);
        // Centres a capped width. For example, a component 140 wide with a preferred width of 100
        // draws in a band 100 wide starting at x = 20.
        int x = (getWidth() - width) / 2;

        listModel.startRendering();
        try {
            String text = objectShape.getText();
            if ((text == null || text.isEmpty()) && sampleText != null) {
                objectShape.setText(sampleText);
            }

            Rectangle2D.Double bounds = new Rectangle2D.Double(
                    insets.left + x,
                    insets.top,
                    width - insets.left - insets.right,
                    height - insets.top - insets.bottom);

            objectShape.setSampleShapeBounds(bounds);
            ObjectRenderer renderer = objectShape.getObjectRenderer();
            renderer.reshape(cg, renderingContext);
            // The first reshape only measures the shape's real height. It is then centred
            // vertically over the whole component height: height 40 and a shape 18 high give y =
            // 11. The second reshape applies the new bounds before drawing.
            objectShape.getRenderingBounds(bounds);

            bounds.y = (height - bounds.height) / 2.0;
            objectShape.setSampleShapeBounds(bounds);
            renderer.reshape(cg, renderingContext);
            renderer.drawObject(cg, renderingContext);
        } finally {
            listModel.endRendering();
        }

        cg.dispose();
    }

}
