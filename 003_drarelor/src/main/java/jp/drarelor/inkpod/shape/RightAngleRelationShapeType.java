/*
 * Defines the right-angle relation shape kind for RelationObject models. It creates
 * RightAngleRelationShape instances, builds a palette sample and a 32x16 icon, and hands out the
 * actions that switch among four elbow layouts along with the XML serializer and deserializer. The
 * constructor builds the action and menu arrays once, and the getters return those same arrays.
 * The menu is one submenu whose ID is that of the first ActionDef, holding four checkbox items
 * bound to the other four definitions by ID. getInstance lazily keeps one shared instance.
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
import jp.drarelor.inkpod.model.deserialize.RightAngleRelationShapeDeserializer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.serialize.RightAngleRelationShapeSerializer;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.shape.action.RightAngleHorizontalAction;
import jp.drarelor.inkpod.shape.action.RightAngleHorizontalVerticalAction;
import jp.drarelor.inkpod.shape.action.RightAngleVerticalAction;
import jp.drarelor.inkpod.shape.action.RightAngleVerticalHorizontalAction;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;
import jp.drarelor.widget.Menu;
import jp.drarelor.widget.MenuItem;

public class RightAngleRelationShapeType
        implements ObjectShapeType<RelationObject> {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static RightAngleRelationShapeType instance = null;

    private ActionDef[] actionDefs;

    private MenuItem[] menuItems;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RightAngleRelationShapeType getInstance() {
        if (instance == null) {
            instance = new RightAngleRelationShapeType();
        }
        return instance;
    }

    public RightAngleRelationShapeType() {

        List<ActionDef> actionDefList = new ArrayList<ActionDef>();

        // Supplies the submenu's text through its ID, which the Menu below reuses; its factory is
        // built with no action class.
        actionDefList.add(new ActionDef("ID_RIGHTANGLE_CHANGE_TYPE") {
            {
                setText("かぎ型のタイプ");
                setActionFactory(new DefaultActionFactory(null));
            }
        });

        // The horizontal-type action is labelled vertical-horizontal-vertical, and the next,
        // vertical-type action is labelled horizontal-vertical-horizontal.
        actionDefList.add(new ActionDef("ID_RIGHTANGLE_HORIZONTAL_TYPE") {
            {
                setText("垂直 - 水平 - 垂直");
                setActionFactory(new DefaultActionFactory(RightAngleHorizontalAction.class));
            }
        });

        actionDefList.add(new ActionDef("ID_RIGHTANGLE_VERTICAL_TYPE") {
            {
                setText("水平 - 垂直 - 水平");
                setActionFactory(new DefaultActionFactory(RightAngleVerticalAction.class));
            }
        });

        // The two-segment layouts are labelled in their turning order: horizontal-then-vertical
        // here and vertical-then-horizontal next.
        actionDefList.add(new ActionDef("ID_RIGHTANGLE_HORIZONTAL_VERTICAL_TYPE") {
            {
                setText("水平 - 垂直");
                setActionFactory(new DefaultActionFactory(RightAngleHorizontalVerticalAction.class));
            }
        });

        actionDefList.add(new ActionDef("ID_RIGHTANGLE_VERTICAL_HORIZONTAL_TYPE") {
            {
                setText("垂直 - 水平");
                setActionFactory(new DefaultActionFactory(RightAngleVerticalHorizontalAction.class));
            }
        });

        actionDefs = actionDefList.toArray(new ActionDef[actionDefList.size()]);

        List<MenuItem> menuItemList = new ArrayList<MenuItem>();

        // Only the submenu goes into the top-level list, so getMenuItems returns a one-element
        // array. Adding the children after listing the Menu still reaches that array, because the
        // list holds the same Menu object.
        Menu menu = new Menu("ID_RIGHTANGLE_CHANGE_TYPE");
        menuItemList.add(menu);

        // The children appear in the same order as the four layout ActionDefs above.
        menu.add(new MenuItem("checkBoxButtonMenuItem", "ID_RIGHTANGLE_HORIZONTAL_TYPE"));
        menu.add(new MenuItem("checkBoxButtonMenuItem", "ID_RIGHTANGLE_VERTICAL_TYPE"));
        menu.add(new MenuItem("checkBoxButtonMenuItem", "ID_RIGHTANGLE_HORIZONTAL_VERTICAL_TYPE"));
        menu.add(new MenuItem("checkBoxButtonMenuItem", "ID_RIGHTANGLE_VERTICAL_HORIZONTAL_TYPE"));

        menuItems = menuItemList.toArray(new MenuItem[menuItemList.size()]);
    }

    @Override
    public String getName() {
        return "rightangle";
    }

    @Override
    public String getLabelText() {
        return "かぎ型";
    }

    @Override
    public Class<? extends ObjectShape<RelationObject>> getShapeTypeClass() {
        return RightAngleRelationShape.class;
    }

    @Override
    public Class<RelationObject> getSupportObjectType() {
        return RelationObject.class;
    }

    @Override
    public ObjectShape<RelationObject> newObjectShape(RelationObject object) {
        return new RightAngleRelationShape(object);
    }

    @Override
    public ObjectShape<RelationObject> newSampleObjectShape() {

        // Builds a standalone relation between two fresh NodeObjects with DummyNodeObjectShapes,
        // the same way as the polyline sample. The shape is flagged as a palette sample and set
        // back on the relation before it is returned.
        NodeObject startObject = new NodeObject();
        startObject.setShape(new DummyNodeObjectShape(startObject));

        NodeObject endObject = new NodeObject();
        endObject.setShape(new DummyNodeObjectShape(endObject));

        RelationObject object = new RelationObject(startObject, endObject);
        RightAngleRelationShape shape = new RightAngleRelationShape(object);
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

    @Override
    public void drawSampleShape(Graphics g, Rectangle sampleBounds, ObjectShape<RelationObject> shape) {

        // Draws on a copy of the Graphics so the stroke change stays off the caller's context; the
        // given shape is ignored.
        Graphics2D cg = (Graphics2D) g.create();

        // The corners are inset 2 pixels, and the step turns at the horizontal centre. For bounds
        // (0,0,32,16): x1=2, x2=30, y1=2, y2=14 and cx=16, giving the points (2,2), (16,2),
        // (16,14) and (30,14).
        int x1 = sampleBounds.x + 2;
        int x2 = sampleBounds.x + sampleBounds.width - 2;
        int y1 = sampleBounds.y + 2;
        int y2 = sampleBounds.y + sampleBounds.height - 2;
        int cx = sampleBounds.x + sampleBounds.width / 2;

        int[] xPoints = new int[4];
        int[] yPoints = new int[4];
        xPoints[0] = x1;
        yPoints[0] = y1;
        xPoints[1] = cx;
        yPoints[1] = y1;
        xPoints[2] = cx;
        yPoints[2] = y2;
        xPoints[3] = x2;
        yPoints[3] = y2;
        cg.setStroke(LineStroke.NORMAL.getStroke(1.0F, 1.0));
        // Draws all four points as three connected segments: across, down, then across.
        cg.drawPolyline(xPoints, yPoints, 4);
        cg.dispose();
    }

    @Override
    public Icon getIcon() {
        return new ObjectShapeIcon(this, 32, 16);
    }

    @Override
    public ElementDeserializer getDeserializer(String elementName, MapModel model, ObjectShape<RelationObject> shape) {
        // Throws IllegalArgumentException for any shape that is not a RightAngleRelationShape,
        // where the polyline type returns null; the model argument is not passed on.
        if (!(shape instanceof RightAngleRelationShape)) {
            throw new IllegalArgumentException();
        }
        return new RightAngleRelationShapeDeserializer(elementName, (RightAngleRelationShape) shape);
    }

    @Override
    public ElementSerializer getSerializer(String elementName, MapModel model, ObjectShape<RelationObject> shape) {
        // Same argument check as getDeserializer.
        if (!(shape instanceof RightAngleRelationShape)) {
            throw new IllegalArgumentException();
        }
        return new RightAngleRelationShapeSerializer(elementName, (RightAngleRelationShape) shape);
    }

}
