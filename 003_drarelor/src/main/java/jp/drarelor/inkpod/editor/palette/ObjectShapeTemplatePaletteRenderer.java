/*
 * Renders template shapes as scaled-down previews in list cells, shrinking each one to fit the
 * cell width and a maximum height, and never enlarging it. getListCellRendererComponent stores the
 * shape, picks a border and calls updateCellSize. updateCellSize reshapes the shape with the
 * current context, computes a scale along with prefSize and shapeSize, and installs a
 * CellEditorViewConfiguration that scales the shape and shifts it to the origin. paintComponent
 * reuses those fields, so it depends on updateCellSize having run for the same value. The inner
 * CellRenderinContext reads the outer view configuration and policies when called, and on image
 * updates it repaints the list and marks its own row as changed.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;

import jp.drarelor.inkpod.editor.FullScaleEditorScreenConfiguration;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ScalableEditorScreenConfiguration;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.MapObject;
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

public class ObjectShapeTemplatePaletteRenderer extends DefaultListCellRenderer {
    
    private ObjectShapePaletteListModel listModel;
    private RendererPolicies rendererPolicies = new RendererPolicies();
    private ObjectShape<?> objectShape;
    private ObjectShapePaletteList list;
    /**
     * Set together with objectShape in getListCellRendererComponent, and read by paintComponent
     * only when objectShape is non-null.
     */
    private Dimension shapeSize;
    /**
     * Recomputed only by updateCellSize. It stays 0x0 until the first shape cell is rendered, and
     * non-shape cells report whatever the last shape cell left in it.
     */
    private Dimension prefSize = new Dimension();
    private EditorViewConfiguration viewConfiguration = new FullScaleEditorScreenConfiguration();
    /**
     * Replaced for each shape cell with a context that knows that cell's row index.
     */
    private CellRenderinContext renderingContext = new CellRenderinContext();
    /**
     * Any value of 0 or less means the width is taken from the list's inner width instead.
     */
    private int maxCellWidth = -1;
    /**
     * The shape height is capped at this value minus V_PADDING, which is 88 by default.
     */
    private int maxCellHeight = 100;
    private final Border selectionBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(3, 1, 3, 1),
            BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(new Color(0xFF6600), 2),
            BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    private final Border nonSelectionBorder = BorderFactory.createEmptyBorder(8, 7, 8, 7);
    private static final int H_PADDING = 10;
    private static final int V_PADDING = 12;

    public ObjectShapeTemplatePaletteRenderer(ObjectShapePaletteList list, ObjectShapePaletteListModel listModel) {
        this.list = list;
        this.listModel = listModel;
        rendererPolicies.putValue(BasicRendererPolicies.KEY_ANTI_ALIASING, BasicRendererPolicies.VALUE_ON);
        // Initial border, used until the first shape cell sets its own.
        setBorder(BorderFactory.createEmptyBorder(6, 5, 6, 5));
    }

    public void setMaxCellWidth(int maxCellWidth) {
        this.maxCellWidth = maxCellWidth;
    }

    public void setMaxCellHeight(int maxCellHeight) {
        this.maxCellHeight = maxCellHeight;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        objectShape = null;
        if (value instanceof ObjectShape) {
            objectShape = (ObjectShape) value;
        }
        super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);

        if (objectShape != null) {

            // Unlike the style renderer, this does no null checks, so listModel and its palette
            // must be present.
            if (listModel.getPalette().isSelected(objectShape)) {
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

            // Runs for every shape cell and passes the row index on to the new rendering context.
            updateCellSize(index);
        }

        // The cell is opaque only when selected, so unselected cells show the list's background.
        setOpaque(isSelected);
        return this;
    }

    public void resetBorder() {
        setBorder(nonSelectionBorder);
    }

    @Override
    public Dimension getPreferredSize() {
        return prefSize;
    }

    private final Insets insets = new Insets(0, 0, 0, 0);

    private void updateCellSize(int index) {
        // The shape is measured with the list's graphics, because this renderer component may not
        // have its own.
        Graphics g = list.getGraphics();
        objectShape.getObjectRenderer().reshape(g, renderingContext);
        g.dispose();

        // 比率を求める
        Rectangle2D.Double bounds = new Rectangle2D.Double();
        objectShape.getRenderingBounds(bounds);                                 
        Dimension shapeSize = new Dimension();
        if (maxCellWidth > 0) {
            shapeSize.width = maxCellWidth - H_PADDING;                         // 横幅に限度がある場合はそこに合わせる
        } else {
            int width = list.getWidth();
            list.getInsets(insets);
            // Inner list width, excluding the list's border insets.
            int listWidth = width - insets.left - insets.right;
            shapeSize.width = listWidth - H_PADDING;
        }

        // Adding 1 to the width keeps the divisor above zero for a shape of zero width. Example: a
        // list 210 wide gives a shape width of 200, and bounds of 399x99 give scale = 200/400 =
        // 0.5 and height = ceil(100 × 0.5) = 50.
        double scale = (double) shapeSize.width / (bounds.width + 1);           // 横幅を合わせる。
        shapeSize.height = (int) Math.ceil((bounds.height + 1) * scale);        // 縦方向も計算してみる

        // 期待的な高さに収まっているか確認する
        int maxShapeHeight = maxCellHeight - V_PADDING;
        // Example: bounds of 99x299 give scale = 2 and height = 600, which is more than 88. The
        // height is set to 88, scale becomes 88/300 ≈ 0.293, and width = ceil(100 × 0.293) = 30.
        if (shapeSize.height > maxShapeHeight) {
            // 縦方向に収まらない場合は縦方向に合わせ縦横比を維持したまま合わせなおす
            shapeSize.height = maxCellHeight - V_PADDING;
            scale = (double) shapeSize.height / (bounds.height + 1);            // 縦方向を合わせる
            shapeSize.width = (int) Math.ceil((bounds.width + 1) * scale);
        }

        // 拡大しない。
        if (scale > 1) {
            // Example: bounds of 49x19 give a scale of 4, so the scale is reset to 1 and the size
            // becomes 50x20.
            scale = 1;
            shapeSize.width = (int) bounds.width + 1;
            shapeSize.height = (int) bounds.height + 1;
        }
                
        // Adds the padding back, so the 50x20 example gives a preferred size of 60x32.
        prefSize.width = shapeSize.width + H_PADDING;
        prefSize.height = shapeSize.height + V_PADDING;
        this.shapeSize = shapeSize;
        // A new context is built for each cell so that image updates from this shape refresh the
        // row it was rendered in.
        renderingContext = new CellRenderinContext(index);
        // The negated origin times the scale moves the shape's top-left corner to (0,0) of the
        // clipped graphics. For example, bounds.x = 40 at scale 0.5 gives offsetX = -20. The cast
        // to long truncates the value toward zero.
        viewConfiguration = new CellEditorViewConfiguration(
                (long)(-bounds.x * scale),
                (long)(-bounds.y * scale),
                scale);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (objectShape == null) {
            return;
        }

        // マージンを考慮する
        getInsets(insets);
        
        // 中央寄せ
        int x = (getWidth() - insets.left - insets.right - shapeSize.width) / 2 + insets.left;
        // Centres within the insets. For example, a height of 60 with top and bottom insets of 8
        // and a shape 30 high gives y = (60 - 16 - 30) / 2 + 8 = 15.
        int y = (getHeight() - insets.top - insets.bottom - shapeSize.height) / 2 + insets.top;

        // The graphics is translated and clipped to the preview rectangle, so the offsets in
        // viewConfiguration place the shape at its origin.
        Graphics cg = g.create(x, y, shapeSize.width, shapeSize.height);
        cg.setColor(Color.WHITE);
        cg.fillRect(0, 0, shapeSize.width, shapeSize.height);
        RendererUtils.initGraphics((Graphics2D) cg, renderingContext.getRendererPolicies());

        ObjectRenderer renderer = objectShape.getObjectRenderer();
        // Each shape from getRenderingDependShapes is reshaped with the same clipped graphics and
        // context before the shape itself is reshaped and drawn.
        for (ObjectShape<? extends MapObject> dependShape : objectShape.getRenderingDependShapes()) {
            dependShape.getObjectRenderer().reshape(cg, renderingContext);
        }
        renderer.reshape(cg, renderingContext);
        renderer.drawObject(cg, renderingContext);

        cg.dispose();
    }
    
    /**
     * View configuration with a fixed scale and offset and no grid snapping, so the preview draws
     * exactly where the transform puts it.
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
            // Maps a map coordinate x to scale × x + offsetX. For example, scale 0.5 and offsetX
            // -20 send x = 40 to 0.
            at = new AffineTransform(scale, 0, 0, scale, offsetX, offsetY);
        }
                
        @Override
        public long alignOnXGrid(long x) {
            return x;
        }

        @Override
        public double alignOnXGrid(double x) {
            return x;
        }

        @Override
        public long alignOnYGrid(long y) {
            return y;
        }

        @Override
        public double alignOnYGrid(double y) {
            return y;
        }

        @Override
        public MapPoint getOffset(MapPoint p) {
            // Overwrites the given point in place and returns that same point.
            p.x = offsetX;
            p.y = offsetY;
            return p;
        }

        @Override
        public MapPoint getOffset() {
            return getOffset(new MapPoint());
        }

        @Override
        public long getOffsetX() {
            return offsetX;
        }

        @Override
        public long getOffsetY() {
            return offsetY;
        }

        @Override
        public double getScale() {
            return scale;
        }

        @Override
        public AffineTransform getTransform() {
            return at;
        }
    }
    
    /**
     * Inner class that reads the outer viewConfiguration, rendererPolicies, listModel and list
     * each time it is called, so it always sees the latest values set by updateCellSize.
     */
    public class CellRenderinContext implements RenderingContext {

        /**
         * An index of -1, left by the no-argument constructor, means image updates only repaint
         * the list and fire no row change.
         */
        private int index = -1;
        private AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[0];
        private ObjectRendererFilterFactory[] rendererFilterFactories = new ObjectRendererFilterFactory[0];
        private ShapeRenderingContext shapeRenderingContext = new ShapeRenderingContextWrapper(this);
        
        public CellRenderinContext() {
        }

        public CellRenderinContext(int index) {
            this.index = index;
        }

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
            // Both branches repaint the list and, when a row index is known, report that single
            // row as changed to the list model's listeners. Flags outside both masks are ignored.
            if ((infoflags & 0x70) != 0) {
                list.repaint();
                if (index >= 0) {
                    listModel.fireContentsChanged(listModel, index, index);
                }
            } else if ((infoflags & 0xb) != 0) {
                list.repaint();
                if (index >= 0) {
                    listModel.fireContentsChanged(listModel, index, index);
                }
            }
        }

        @Override
        public ShapeRenderingContext getShapeRenderingContext() {
            return shapeRenderingContext;
        }
    }

}
