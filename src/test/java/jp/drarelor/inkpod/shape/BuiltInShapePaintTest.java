/*
 * Paints built-in shapes into in-memory ARGB images and judges the result by pixel alpha. Each
 * node type in the default table must cover its centre and leave a point outside its bounds
 * untouched. A polyline relation with a crow's-foot end arrow must spread at the end node. Turning
 * a shape's shadow on must widen its rendering bounds by the shadow offset. All three tests paint
 * through the one RenderingContext held in a field, whose shape-rendering context wraps it.
 */
package jp.drarelor.inkpod.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import jp.drarelor.inkpod.editor.FullScaleEditorScreenConfiguration;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.HeadlessMapModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.AbstractDefaultObjectShape;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShapeType;
import jp.drarelor.inkpod.pi.shape.RectangleShapeType;
import jp.drarelor.inkpod.pi.shape.arrow.BasicArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.renderer.ShapeRenderingContextWrapper;

import org.junit.Test;

/**
 * The node shapes the editor offers come from the built-in type table, wrapped around the plug-in
 * interface shapes, and are painted through the renderer the wrapper hands out.
 */
public class BuiltInShapePaintTest {

    /**
     * A minimal context: full-scale view, default renderer policies, no annotation renderers, and
     * image updates ignored. getMapEditorConfiguration returns null, so only painting that runs
     * without an editor configuration is exercised here.
     */
    private final RenderingContext context = new RenderingContext() {
        private final EditorViewConfiguration view = new FullScaleEditorScreenConfiguration();
        private final RendererPolicies policies = new RendererPolicies();
        // Inside this anonymous class, "this" is the RenderingContext object itself, not the test,
        // so shapes reach the same view and policies through the wrapper.
        private final ShapeRenderingContext shapeContext = new ShapeRenderingContextWrapper(this);

        public MapEditorConfiguration getMapEditorConfiguration() {
            return null;
        }

        public EditorViewConfiguration getViewConfiguration() {
            return view;
        }

        public RendererPolicies getRendererPolicies() {
            return policies;
        }

        public AnnotationRenderer[] getAnnotationRenderers() {
            return new AnnotationRenderer[0];
        }

        public void imageUpdate(PMapModel model, MapRectangle bounds, int infoflags) {
        }

        public ShapeRenderingContext getShapeRenderingContext() {
            return shapeContext;
        }
    };

    @Test
    public void eachBuiltInNodeShapePaints() {
        String[] names = {"rectangle", "roundrect", "oval", "diamond", "bezierCurvesNode"};
        ObjectShapeTypeTable table = BasicObjectShapeTypeTable.getDefault();
        // The table must hold exactly these five node types, so adding or removing one fails here
        // before any painting.
        assertEquals(names.length, table.getShapeTypeList(NodeObject.class).size());

        for (String name : names) {
            ObjectShapeType<NodeObject> type = table.getShapeTypeByName(NodeObject.class, name);
            assertNotNull(name, type);
            // newSampleObjectShape takes no node or model. The sample bounds place the shape at x
            // 10..130 and y 10..90, inside the 140 by 100 image.
            ObjectShape<NodeObject> shape = type.newSampleObjectShape();
            shape.setSampleShapeBounds(new MapRectangle(10, 10, 120, 80));

            BufferedImage image = new BufferedImage(140, 100, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            shape.getObjectRenderer().drawObject(g, context);
            g.dispose();

            // The top byte of an ARGB pixel is its alpha, so ">>> 24" is 0 for a pixel left
            // untouched. (70, 50) is the centre of the bounds; (2, 2) lies outside them and must
            // stay transparent.
            assertTrue(name + " left the centre empty", (image.getRGB(70, 50) >>> 24) != 0);
            assertEquals(name + " painted outside its bounds", 0, image.getRGB(2, 2) >>> 24);
        }
    }

    @Test
    public void crowFootEndArrowSpreadsAtTheLineEnd() {
        MapModel model = new HeadlessMapModel();
        ObjectShapeTypeTable table = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        // Two 80 by 40 rectangles at x 10 and x 200 (10 + 190 * 1), both spanning y 20..60. Their
        // centres therefore share y 40, which is where the comment below expects the line to meet
        // the end node.
        NodeObject[] nodes = new NodeObject[2];
        for (int i = 0; i < 2; i++) {
            nodes[i] = new NodeObject();
            nodes[i].setShape(table.getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(nodes[i]));
            nodes[i].getShape().setBounds(new Rectangle2D.Double(10 + 190 * i, 20, 80, 40));
            // The object returned by addObject replaces the local reference, so the relation below
            // is built between the nodes the model holds.
            nodes[i] = model.addObject(nodes[i]);
        }
        RelationObject relation = new RelationObject(nodes[0], nodes[1]);
        relation.setShape(table.getShapeTypeByName(RelationObject.class, PolylineRelationShapeType.NAME).newObjectShape(relation));
        relation = model.addObject(relation);
        ((RelationObjectShape) relation.getShape()).setEndArrowShapeName(
                BasicArrowShapeTypeTable.CROWS_FOOT_ARROW_SHAPE.getName());

        // 300 by 80 covers both nodes, which reach x 280 and y 60.
        BufferedImage image = new BufferedImage(300, 80, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        relation.getShape().getObjectRenderer().drawObject(g, context);
        g.dispose();

        // The line ends at the end node's left side (x 200, y 40): the outer prongs spread to y 40 -+ 6
        // there and meet the line 20 further back, which the default triangle would not do.
        assertTrue(painted(image, 195, 200, 32, 36) && painted(image, 195, 200, 44, 48));
        // At x 160..170, 30 to 40 units before the end, only the line near y 40 may be painted.
        // Paint at y 32..36 there would mean the prongs reach back further than the 20 units
        // expected.
        assertTrue(painted(image, 160, 170, 39, 41) && !painted(image, 160, 170, 32, 36));
    }

    @Test
    public void shadowTurnedOnWidensTheRepaintBounds() {
        BufferedImage image = new BufferedImage(140, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // One image and one Graphics2D serve both shapes. Only rendering bounds are compared, so
        // the pixels drawn here are never checked.
        for (String name : new String[] {"rectangle", "bezierCurvesNode"}) {
            ObjectShape<NodeObject> node = BasicObjectShapeTypeTable.getDefault()
                    .getShapeTypeByName(NodeObject.class, name).newSampleObjectShape();
            node.setSampleShapeBounds(new MapRectangle(10, 10, 100, 60));
            // unwrap reaches the shape beneath the editor's wrapper, which offers setShadow and
            // the renderer. The cast fails if a built-in type is not an
            // AbstractDefaultObjectShape.
            AbstractDefaultObjectShape<?> shape = (AbstractDefaultObjectShape<?>) ObjectShapeWrapper.unwrap(node);
            shape.setShadow(false);
            shape.getRenderer().paint(g, context.getShapeRenderingContext());
            Rectangle plain = shape.getRenderer().getRenderingBounds(g, context.getShapeRenderingContext());

            shape.setShadow(true);
            Rectangle shadowed = shape.getRenderer().getRenderingBounds(g, context.getShapeRenderingContext());
            // The right edge must move by the shadow offset, within 1. For example, plain bounds
            // ending at 111 with an offset of 4 would expect 115 and accept 114 to 116.
            assertEquals(name, plain.getMaxX() + shape.getShadowOffset(), shadowed.getMaxX(), 1);
        }
        g.dispose();
    }

    /**
     * Tells whether any pixel in the half-open box x0 <= x < x1, y0 <= y < y1 has non-zero alpha.
     * It returns at the first such pixel, and returns false for an empty box.
     */
    private static boolean painted(BufferedImage image, int x0, int x1, int y0, int y1) {
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if ((image.getRGB(x, y) >>> 24) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
