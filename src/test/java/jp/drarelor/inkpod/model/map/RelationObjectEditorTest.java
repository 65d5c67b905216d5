/*
 * Builds a map with two rectangle nodes, at x 0 and x 200, and a polyline relation between them.
 * It then asks a RelationObjectEditor over RelationObjectInfo for its group editors. The test
 * expects exactly one, for the "relation-object" group, holding a field named "type".
 */
package jp.drarelor.inkpod.model.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShapeType;
import jp.drarelor.inkpod.pi.shape.RectangleShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;

import org.junit.Test;

/**
 * The editor of a relation object, built over the groups that RelationObjectInfo registers.
 */
public class RelationObjectEditorTest {

    @Test
    public void editorShowsTheRelationGroupWithItsTypeField() throws Exception {
        MapModel model = new HeadlessMapModel();
        ObjectShapeTypeTable table = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        NodeObject[] nodes = new NodeObject[2];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new NodeObject();
            nodes[i].setShape(table.getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(nodes[i]));
            nodes[i].getShape().setBounds(new Rectangle2D.Double(200 * i, 0, 80, 40));
            // The relation is built from the nodes that addObject returned, so its ends are the
            // objects the model holds.
            nodes[i] = model.addObject(nodes[i]);
        }
        RelationObject relation = new RelationObject(nodes[0], nodes[1]);
        relation.setShape(table.getShapeTypeByName(RelationObject.class, PolylineRelationShapeType.NAME)
                .newObjectShape(relation));
        // The editor is likewise given the relation as addObject returned it.
        relation = model.addObject(relation);

        ObjectPropertyGroupEditor[] editors =
                new RelationObjectEditor(new RelationObjectInfo(), relation).getGroupEditors();
        assertEquals(1, editors.length);
        assertEquals("relation-object", editors[0].getPropertyGroupDescriptor().getGroupName());
        assertNotNull(editors[0].getField("type"));
    }
}
