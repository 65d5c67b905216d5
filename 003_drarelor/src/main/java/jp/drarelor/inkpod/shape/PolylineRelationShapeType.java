/*
 * Defines the polyline relation shape kind for RelationObject models. It creates
 * PolylineRelationShape instances, builds a palette sample and a 32x16 icon, and hands out the
 * insert-vertex and remove-vertex actions with their menu entries and the XML serializer and
 * deserializer. The constructor builds the action and menu arrays once, and the getters return
 * those same arrays. Menu items refer to the actions only by the ID strings given to each
 * ActionDef. getInstance lazily keeps one shared instance, although the constructor is public as
 * well.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.inkpod.model.deserialize.PolylineRelationShapeDeserializer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.serialize.PolylineRelationShapeSerializer;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.shape.action.PolylineInsertPointAction;
import jp.drarelor.inkpod.shape.action.PolylineRemovePointAction;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;
import jp.drarelor.widget.MenuItem;

public class PolylineRelationShapeType
        implements ObjectShapeType<RelationObject> {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static PolylineRelationShapeType instance = null;

    private ActionDef[] actionDefs;

    private MenuItem[] menuItems;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PolylineRelationShapeType getInstance() {
        if (instance == null) {
            instance = new PolylineRelationShapeType();
        }
        return instance;
    }

    public PolylineRelationShapeType() {
        List<ActionDef> actionDefList = new ArrayList<ActionDef>();

        // Anonymous ActionDef subclass whose instance initializer sets the menu text and a
        // DefaultActionFactory built from the action class.
        actionDefList.add(new ActionDef("ID_POLYLINE_INSERT_POINT") {
            {
                setText("頂点を追加");
                setActionFactory(new DefaultActionFactory(PolylineInsertPointAction.class));
            }
        });

        actionDefList.add(new ActionDef("ID_POLYLINE_REMOVE_POINT") {
            {
                setText("頂点を削除");
                setActionFactory(new DefaultActionFactory(PolylineRemovePointAction.class));
            }
        });

        actionDefs = actionDefList.toArray(new ActionDef[actionDefList.size()]);

        List<MenuItem> menuItems = new ArrayList<MenuItem>();

        // Each entry points at an ActionDef above by its ID string, in insert-then-remove order.
        menuItems.add(new MenuItem("menuitem", "ID_POLYLINE_INSERT_POINT"));
        menuItems.add(new MenuItem("menuitem", "ID_POLYLINE_REMOVE_POINT"));

        this.menuItems = menuItems.toArray(new MenuItem[menuItems.size()]);
    }

    @Override
    public String getName() {
        return "polyline";
    }

    @Override
    public String getLabelText() {
        return "直線";
    }

    @Override
    public Class<? extends ObjectShape<RelationObject>> getShapeTypeClass() {
        return PolylineRelationShape.class;
    }

    @Override
    public Class<RelationObject> getSupportObjectType() {
        return RelationObject.class;
    }

    @Override
    public ObjectShape<RelationObject> newObjectShape(RelationObject object) {
        return new PolylineRelationShape(object);
    }

    /**
     * Builds a standalone relation between two fresh NodeObjects, each given a
     * DummyNodeObjectShape, so the relation has endpoint shapes without any map model. The
     * relation shape is flagged as a palette sample and set back on the relation before it is
     * returned.
     */
    @Override
    public ObjectShape<RelationObject> newSampleObjectShape() {

        NodeObject startObject = new NodeObject();
        startObject.setShape(new DummyNodeObjectShape(startObject));

        NodeObject endObject = new NodeObject();
        endObject.setShape(new DummyNodeObjectShape(endObject));

        RelationObject object = new RelationObject(startObject, endObject);
        PolylineRelationShape shape = new PolylineRelationShape(object);
        shape.setPaletteSampleMode(true);

        object.setShape(shape);

        return shape;
    }

    @Override
    public ActionDef[] getActionDefinitions() {
        return actionDefs;
    }

    @Override
    public MenuItem[] getMenuItems() {
        return menuItems;
    }

    /**
     * Ignores the given shape and draws the fixed horizontal line below.
     */
    @Override
    public void drawSampleShape(Graphics g, Rectangle sampleBounds, ObjectShape<RelationObject> shape) {
        drawSampleShape(g, sampleBounds);
    }

    /**
     * Draws on a copy of the Graphics so the stroke change stays off the caller's context. For
     * bounds (0,0,32,16) the line runs from (2,8) to (30,8), vertically centred and inset 2 pixels
     * at each end.
     */
    protected void drawSampleShape(Graphics g, Rectangle sampleArea) {

        Graphics2D cg = (Graphics2D) g.create();
        cg.setStroke(LineStroke.NORMAL.getStroke(1.0F, 1.0));
        cg.drawLine(sampleArea.x + 2, sampleArea.y + sampleArea.height / 2,
                sampleArea.x + sampleArea.width - 2, sampleArea.y + sampleArea.height / 2);
        cg.dispose();
    }

    @Override
    public Icon getIcon() {
        return new ObjectShapeIcon(this, 32, 16);
    }

    /**
     * Returns null, rather than throwing, when the shape is not a PolylineRelationShape; the model
     * argument is not passed on.
     */
    @Override
    public ElementDeserializer getDeserializer(String elementName, MapModel model, ObjectShape<RelationObject> shape) {

        if (!(shape instanceof PolylineRelationShape)) {
            return null;
        }
        return new PolylineRelationShapeDeserializer(elementName, (PolylineRelationShape) shape);
    }

    @Override
    public ElementSerializer getSerializer(String elementName, MapModel model, ObjectShape<RelationObject> shape) {
        // Same null result as the deserializer for any other shape class.
        if (!(shape instanceof PolylineRelationShape)) {
            return null;
        }
        return new PolylineRelationShapeSerializer(elementName, (PolylineRelationShape) shape);
    }

}
