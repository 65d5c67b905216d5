/*
 * Checks that selecting a node shape in the palette list drops an earlier node selection but keeps
 * a selected relation shape. A palette is filled with node, relation and node shapes, shown
 * through a list model, and its entries are then selected one by one.
 */
package jp.drarelor.inkpod.editor.palette;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.HeadlessMapModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.palette.DefaultObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShapeType;
import jp.drarelor.inkpod.pi.shape.RectangleShapeType;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;

import org.junit.Test;

public class ObjectShapePaletteListSelectionModelTest {

    /**
     * Builds a node whose shape comes from the rectangle type in the given table and returns that
     * shape, ready to add to the palette.
     */
    private static ObjectShape<NodeObject> nodeShape(ObjectShapeTypeTable table) {
        NodeObject node = new NodeObject();
        node.setShape(table.getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(node));
        return node.getShape();
    }

    @Test
    public void selectingASecondNodeShapeDeselectsTheFirstAndKeepsTheRelationShape() {
        MapModel model = new HeadlessMapModel();
        ObjectShapeTypeTable table = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        DefaultObjectShapePalette palette = new DefaultObjectShapePalette((DefaultMapDataModel) model.getDataModel(), "test");
        // Added in this order, the entries are expected at index 0 (node), 1 (relation) and 2
        // (node).
        palette.addObjectShape(nodeShape(table));
        RelationObject relation = new RelationObject();
        relation.setShape(table.getShapeTypeByName(RelationObject.class, PolylineRelationShapeType.NAME).newObjectShape(relation));
        palette.addObjectShape(relation.getShape());
        palette.addObjectShape(nodeShape(table));
        ObjectShapePaletteListModel listModel = new ObjectShapePaletteListModel();
        // The list model reads the palette through an edit model tied to the map model.
        listModel.setPaletteEditModel(new ObjectShapePaletteEditModel(model, palette));
        ObjectShapePaletteListSelectionModel selection = new ObjectShapePaletteListSelectionModel(listModel);

        // Trace: 1 (relation) is selected, then 0 (node); selecting 2, another node, must clear 0
        // and leave 1 selected.
        selection.addSelectionInterval(1, 1);
        selection.addSelectionInterval(0, 0);
        selection.addSelectionInterval(2, 2);

        assertFalse(selection.isSelectedIndex(0));
        assertTrue(selection.isSelectedIndex(1));
        assertTrue(selection.isSelectedIndex(2));
    }
}
