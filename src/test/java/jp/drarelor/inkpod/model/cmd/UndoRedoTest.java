/*
 * Checks that edits made on a MapModel can be undone and redone. The addNode helper builds a named
 * rectangle node at (10, 20, 80, 40) and adds it through the model, and each test then drives undo
 * and redo and reads the object list. A rename is wrapped in an EditorTransaction so it can be
 * undone. A last test runs an AddObjectCommand straight on the data model to check that a failed
 * add leaves both objects and ids untouched.
 */
package jp.drarelor.inkpod.model.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.cmd.impl.AddObjectCommand;
import jp.drarelor.inkpod.model.cmd.impl.MapObjectReference;
import jp.drarelor.inkpod.model.cmd.impl.ObjectListModelReference;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.RectangleShapeType;

import org.junit.Test;

/**
 * Edits go through the command classes (model.cmd, model.cmd.impl) and are undone and redone.
 */
public class UndoRedoTest {

    /**
     * The tests keep and read ids from the node that addObject returns, not from the local
     * instance.
     */
    private static NodeObject addNode(MapModel model, String name) {
        NodeObject node = new NodeObject();
        node.setShape(model.getMapEditorConfiguration().getObjectShapeTypeTable()
                .getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(node));
        node.setName(name);
        node.getShape().setBounds(new Rectangle2D.Double(10, 20, 80, 40));
        return model.addObject(node);
    }

    @Test
    public void addingANodeIsUndoneAndRedone() {
        MapModel model = new MapModel();
        addNode(model, "a");
        assertEquals(1, model.getObjectList().size());

        model.undo();
        assertEquals(0, model.getObjectList().size());
        assertTrue(model.isCanRedo());

        model.redo();
        assertEquals(1, model.getObjectList().size());
        assertEquals("a", model.getObjectList().get(0).getName());
    }

    @Test
    public void aPropertyChangeIsUndoneAndANewEditDropsTheRedo() {
        MapModel model = new MapModel();
        NodeObject node = addNode(model, "old");

        // The name change sits between begin and endEdit, so undo has one step to revert, back to
        // "old".
        EditorTransaction tx = EditorTransaction.begin(model);
        node.setName("new");
        tx.endEdit();

        model.undo();
        assertEquals("old", model.getObjectList().get(0).getName());
        model.redo();
        assertEquals("new", model.getObjectList().get(0).getName());

        model.undo();
        // Adding after an undo is a new edit, so the redo of the rename is expected to be gone and
        // the list holds the reverted node and b.
        addNode(model, "b");
        assertFalse(model.isCanRedo());
        assertEquals(2, model.getObjectList().size());
    }

    @Test
    public void anAddAfterAnObjectNotInTheMapLeavesTheModelAsItWas() {
        MapModel model = new MapModel();
        long lastId = addNode(model, "a").getId();
        NodeObject node = new NodeObject();
        node.setShape(model.getMapEditorConfiguration().getObjectShapeTypeTable()
                .getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(node));
        try {
            // The object to insert after has id lastId + 9, which no add produced, so the command
            // is expected to throw EditCommandException; the assertions below are checked whether
            // or not it does.
            new AddObjectCommand<NodeObject>(ObjectListModelReference.ROOT, new MapObjectReference(lastId + 9), node)
                    .execute(model.getDataModel());
        } catch (EditCommandException expected) {
        }
        // Had the node been added it would have taken lastId + 1, so both that id and the model's
        // counter must be unchanged.
        assertNull(model.getObjectByID(lastId + 1));
        assertEquals(lastId, model.getLastId());
    }
}
