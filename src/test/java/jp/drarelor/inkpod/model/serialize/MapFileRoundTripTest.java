package jp.drarelor.inkpod.model.serialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.List;

import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.map.HeadlessMapModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShapeType;
import jp.drarelor.inkpod.pi.shape.RectangleShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A map written to a .zmp file by MapFileIO (model.serialize) and read back (model.deserialize).
 */
public class MapFileRoundTripTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static NodeObject addNode(MapModel model, String name, String text, double x) {
        ObjectShapeTypeTable table = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        NodeObject node = new NodeObject();
        node.setShape(table.getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(node));
        node.setName(name);
        node.setType("test:" + name);
        node.getShape().setText(text);
        node.getShape().setBounds(new Rectangle2D.Double(x, 20, 80, 40));
        return model.addObject(node);
    }

    static RelationObject addRelation(MapModel model, NodeObject from, NodeObject to) {
        ObjectShapeTypeTable table = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        RelationObject relation = new RelationObject(from, to);
        relation.setShape(table.getShapeTypeByName(RelationObject.class, PolylineRelationShapeType.NAME)
                .newObjectShape(relation));
        relation.setName("knows");
        return model.addObject(relation);
    }

    @Test
    public void twoNodesAndARelationComeBackAsSaved() throws Exception {
        MapModel model = new HeadlessMapModel();
        NodeObject a = addNode(model, "a", "first\nline two", 10);
        NodeObject b = addNode(model, "b", "second <&>", 200);
        addRelation(model, a, b);

        File file = folder.newFile("map.zmp");
        MapFileIO io = new MapFileIO(model.getMapEditorConfiguration());
        io.save(new FileResource(file), model);
        MapModel back = io.load(new FileResource(file));

        List<MapObject> objects = back.getObjectList();
        assertEquals(3, objects.size());
        NodeObject a2 = (NodeObject) objects.get(0);
        NodeObject b2 = (NodeObject) objects.get(1);
        RelationObject r2 = (RelationObject) objects.get(2);
        assertEquals("a", a2.getName());
        assertEquals("test:b", b2.getType());
        assertEquals("first\nline two", a2.getShape().getText());
        assertEquals("second <&>", b2.getShape().getText());
        assertEquals(RectangleShapeType.NAME, a2.getShape().getObjectShapeType().getName());
        assertEquals(new Rectangle2D.Double(200, 20, 80, 40), b2.getShape().getBounds());
        assertEquals("knows", r2.getName());
        assertEquals(PolylineRelationShapeType.NAME, r2.getShape().getObjectShapeType().getName());
        assertSame(a2, r2.getStartObject());
        assertSame(b2, r2.getEndObject());
        assertTrue(a2.getId() != b2.getId());
    }
}
