/*
 * Checks that the relation line colour travels from a relation's shape into its editor and back.
 * Two rectangle nodes and a polyline relation between them supply a real shape, whose property
 * descriptor reads, writes and builds the editor. The test writes a known colour, shows it in the
 * editor, changes it there, then writes the edited value back and reads it again.
 */
package jp.drarelor.inkpod.objectinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.map.HeadlessMapModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.objectinfo.editors.ColorPropertyEditor;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShapeType;
import jp.drarelor.inkpod.pi.shape.RectangleShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;

import org.junit.Test;

/**
 * The property panel's path for one property of the selected relation: the descriptor of its
 * shape info builds the editor, the editor shows the value read from the shape, and the value
 * edited there is written back to the shape.
 */
public class RelationLineColorPropertyTest {

    @Test
    public void lineColorIsShownAndEditedThroughItsColorEditor() throws Exception {
        MapModel model = new HeadlessMapModel();
        ObjectShapeTypeTable table = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        NodeObject[] nodes = new NodeObject[2];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new NodeObject();
            nodes[i].setShape(table.getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(nodes[i]));
            // Node 0 spans x 0 to 80 and node 1 spans x 200 to 280, so the two boxes do not
            // overlap.
            nodes[i].getShape().setBounds(new Rectangle2D.Double(200 * i, 0, 80, 40));
            // Keeps the object returned by the model, not the one built above, as the relation's
            // endpoint.
            nodes[i] = model.addObject(nodes[i]);
        }
        RelationObject relation = new RelationObject(nodes[0], nodes[1]);
        relation.setShape(table.getShapeTypeByName(RelationObject.class, PolylineRelationShapeType.NAME)
                .newObjectShape(relation));
        Object shape = relation.getShape();
        ObjectPropertyDescriptor descriptor = ObjectInfoUtils.getPropertyDescriptor(shape, "relationLineColor");
        // Blue is written first so the value read next is known and differs from the red set
        // later.
        descriptor.write(shape, Color.BLUE);
        ObjectPropertyEditor editor = descriptor.createPropertyEditor(shape);
        assertTrue(editor instanceof ColorPropertyEditor);
        editor.setValue(descriptor.read(shape));
        assertEquals(Color.BLUE, editor.getValue());

        final List<String> events = new ArrayList<String>();
        editor.addPropertyChangeListener(evt -> events.add(evt.getPropertyName()));
        // The listener was added after the blue value was set, so any "value" event can only come
        // from this call.
        editor.setValue(Color.RED);
        assertTrue(events.contains("value"));
        descriptor.write(shape, editor.getValue());
        assertEquals(Color.RED, descriptor.read(shape));
    }
}
