package jp.drarelor.inkpod.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import jp.drarelor.inkpod.editor.FullScaleEditorScreenConfiguration;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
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

    private final RenderingContext context = new RenderingContext() {
        private final EditorViewConfiguration view = new FullScaleEditorScreenConfiguration();
        private final RendererPolicies policies = new RendererPolicies();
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
        assertEquals(names.length, table.getShapeTypeList(NodeObject.class).size());

        for (String name : names) {
            ObjectShapeType<NodeObject> type = table.getShapeTypeByName(NodeObject.class, name);
            assertNotNull(name, type);
            ObjectShape<NodeObject> shape = type.newSampleObjectShape();
            shape.setSampleShapeBounds(new MapRectangle(10, 10, 120, 80));

            BufferedImage image = new BufferedImage(140, 100, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            shape.getObjectRenderer().drawObject(g, context);
            g.dispose();

            assertTrue(name + " left the centre empty", (image.getRGB(70, 50) >>> 24) != 0);
            assertEquals(name + " painted outside its bounds", 0, image.getRGB(2, 2) >>> 24);
        }
    }
}
