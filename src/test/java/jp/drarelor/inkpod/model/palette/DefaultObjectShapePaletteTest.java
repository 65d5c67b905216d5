/*
 * Checks that a clone of a palette reports changes only to the shapes it holds; the clone's
 * listener records the source of each event it receives.
 */
package jp.drarelor.inkpod.model.palette;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.HeadlessMapModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.RectangleShapeType;

import org.junit.Test;

public class DefaultObjectShapePaletteTest {

    @Test
    public void aCloneForwardsChangesOfItsOwnShapesOnly() {
        MapModel model = new HeadlessMapModel();
        DefaultObjectShapePalette palette = new DefaultObjectShapePalette((DefaultMapDataModel) model.getDataModel(), "test");
        NodeObject node = new NodeObject();
        node.setShape(model.getMapEditorConfiguration().getObjectShapeTypeTable()
                .getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(node));
        palette.addObjectShape(node.getShape());
        DefaultObjectShapePalette clone = (DefaultObjectShapePalette) palette.clone();
        final List<Object> sources = new ArrayList<Object>();
        clone.addShapePropertyChangeListener(evt -> sources.add(evt.getSource()));

        // This shape was added to the original palette before cloning, so changing it must fire
        // nothing on the clone's listener and sources stays empty.
        node.getShape().setBounds(new Rectangle2D.Double(10, 20, 80, 40));
        assertEquals(0, sources.size());

        // Changing the clone's own first shape must reach the listener with that shape as the
        // event source.
        clone.getObjectShapeList().get(0).setBounds(new Rectangle2D.Double(10, 20, 80, 40));
        assertEquals(clone.getObjectShapeList().get(0), sources.get(0));
    }
}
