/*
 * Checks the text box handle of a rotated polyline relation. Two rectangle nodes, at (0, 0) and
 * (300, 100), are joined; the box is set at ratio 0.25 along the line and the shape is turned 90.
 * The handle must stand at the box point turned by the shape's rotation transform. Setting the
 * handle to that same point through a drag must leave the ratio at 0.25.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import jp.drarelor.inkpod.model.map.HeadlessMapModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShapeType;
import jp.drarelor.inkpod.pi.shape.RectangleShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;

import org.junit.Test;

public class RelationTextBoxHandleTest {

    /**
     * The box of a rotated relation is drawn at its unrotated point turned by the rotation; the
     * handle stands there, and putting the handle where it stands leaves the box in place.
     */
    @Test
    public void textBoxHandleOfARotatedRelationIsWhereTheBoxIsDrawn() {
        MapModel model = new HeadlessMapModel();
        ObjectShapeTypeTable table = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        NodeObject[] nodes = new NodeObject[2];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new NodeObject();
            nodes[i].setShape(table.getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(nodes[i]));
            nodes[i].getShape().setBounds(new Rectangle2D.Double(300 * i, 100 * i, 80, 40));
            nodes[i] = model.addObject(nodes[i]);
        }
        RelationObject relation = new RelationObject(nodes[0], nodes[1]);
        relation.setShape(table.getShapeTypeByName(RelationObject.class, PolylineRelationShapeType.NAME)
                .newObjectShape(relation));
        // The relation's shape is unwrapped so the polyline setters and getters can be reached.
        PolylineRelationShape shape = (PolylineRelationShape) ObjectShapeWrapper.unwrap(relation.getShape());
        shape.setTextBoxLocationRatio(0.25);
        shape.setRotation(90);
        // The returned handle is not used; getHandle is only called before the text box handle is
        // taken.
        shape.getHandle();
        Handle handle = shape.getTextBoxHandle();

        Point2D drawn = shape.getRotationTransform().transform(shape.getTextBoxPoint().toPoint2D());
        Point2D at = handle.getLocation();
        assertEquals(drawn.getX(), at.getX(), 1e-6);
        assertEquals(drawn.getY(), at.getY(), 1e-6);

        // This is a synthetic drag on a bare panel, at 0, 0 with click count 1 and no modifiers.
        // The location passed is the handle's own, so no move is asked for.
        handle.setLocation(at, new MouseEvent(new JPanel(), MouseEvent.MOUSE_DRAGGED, 0, 0, 0, 0, 1, false), null);
        // The ratio is checked to within 0.01, looser than the 1e-6 allowed for the point.
        assertEquals(0.25, shape.getTextBoxLocationRatio(), 1e-2);
    }
}
