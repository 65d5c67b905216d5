/*
 * Renders each ObjectShape in a palette list as a scaled preview drawing rather than as text.
 * getListCellRendererComponent records the cell's shape in a field and picks a border from the
 * palette's own selection state. getPreferredSize and paintComponent then reuse that field, so
 * they depend on getListCellRendererComponent having just run for the same cell. Both set
 * rendering bounds on the shape, let its renderer reshape them and read the adjusted bounds back.
 * The shape is mutated on every measure or paint.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapePaletteRenderer extends DefaultListCellRenderer {
    private ObjectShapePaletteListModel listModel;
    private RenderingContext renderingContext;
    private ObjectShape<?> objectShape;
    /**
     * A single instance that is overwritten and returned by every getPreferredSize call, so
     * callers all share it.
     */
    private Dimension prefSize = new Dimension(100, 1);
    /**
     * setSize copies the width and height, so later changes to the caller's Dimension have no
     * effect here.
     */
    private Dimension defaultPrefSize = new Dimension(0, 0);

    public ObjectShapePaletteRenderer(ObjectShapePaletteListModel listModel,
                                      RenderingContext renderingContext,
                                      Dimension defaultPreferredSize) {
        this.listModel = listModel;
        this.renderingContext = renderingContext;

        defaultPrefSize.setSize(defaultPreferredSize);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        objectShape = null;
        if (value instanceof ObjectShape) {
            objectShape = (ObjectShape) value;
        }
        // An empty string keeps the default label from drawing text; only its selection colours
        // and default border apply.
        super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
        if (objectShape != null) {
            // Uses the palette's selection, not the list's isSelected. The selected border totals
            // 1+2+3 = 6 vertically and 0+2+3 = 5 horizontally, matching the plain 6/5 border so
            // the preview does not shift when selected.
            if (listModel.getPalette().isSelected(objectShape)) {
                setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createEmptyBorder(1, 0, 1, 0),
                        BorderFactory.createCompoundBorder(
                                BorderFactory.createLineBorder(new Color(255, 102, 0), 2),
                                BorderFactory.createEmptyBorder(3, 3, 3, 3))));
            }
            else {
                setBorder(BorderFactory.createEmptyBorder(6, 5, 6, 5));
            }
        }
        return this;
    }

    private final Insets insets = new Insets(0, 0, 0, 0);

    @Override
    public Dimension getPreferredSize() {
        // getGraphics returns null while the renderer is not displayable, so a 1x1 image graphics
        // serves only for measuring.
        Graphics g = getGraphics();
        if (g == null) {
            g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        }

        // Get object's rendering bounds
        MapRectangle bounds = new MapRectangle(0L, 0L, this.defaultPrefSize.width, this.defaultPrefSize.height);
        // Seeds the bounds with the configured default size; reshape may resize them, so they are
        // read back after.
        objectShape.setRenderingBounds(bounds);
        ObjectRenderer renderer = objectShape.getRenderer();
        renderer.reshape(g, renderingContext);
        objectShape.getRenderingBounds(bounds);

        // Calculate component's bounds
        Insets insets = getInsets(this.insets);
        // Example: a shape reshaped to 80x40 with the unselected 5/6 insets gives a preferred size
        // of 90x52.
        prefSize.width = (int) bounds.width + insets.left + insets.right;
        prefSize.height = (int) bounds.height + insets.top + insets.bottom;

        // Disposes whichever graphics was obtained above, including the fallback image graphics.
        g.dispose();
        return prefSize;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // 外周余白分
        if (objectShape == null) return;
        Insets insets = getInsets(this.insets);

        // Works on a copy so that the hints set by initGraphics do not leak into the list's own
        // graphics.
        Graphics cg = g.create();

        // レンダリング設定を行う
        RendererUtils.initGraphics((Graphics2D) cg, renderingContext.getRendererPolicies());

        // Calculate object's rendering bounds for palette entry
        int width = getWidth();
        int height = getHeight();
        // Confines the preview to the area inside the border.
        MapRectangle bounds = new MapRectangle(
                insets.left, insets.top,
                width - insets.left - insets.right, height - insets.top - insets.bottom);
        objectShape.setRenderingBounds(bounds);
        ObjectRenderer renderer = objectShape.getRenderer();
        renderer.reshape(cg, renderingContext);
        // sizeもオフセットも変わるので，改めて取得する必要あり
        objectShape.getRenderingBounds(bounds);
        // Adjust rendering bounds to vertical center
        bounds.y = (height - bounds.height) / 2L;
        // Recentres vertically over the full cell height, keeping the x the renderer chose.
        // Example: height 52 with a reshaped height of 30 gives y = 11.
        objectShape.setRenderingBounds(bounds);

        // Render object
        renderer.drawObject(cg, renderingContext);

        // Releases only the copy; the passed graphics still belongs to the caller.
        cg.dispose();
    }

}
