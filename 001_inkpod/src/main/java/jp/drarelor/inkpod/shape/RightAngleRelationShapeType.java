/*
 * Describes the right-angle relation shape. It keeps one lazily created shared instance, creates
 * shapes and a palette sample whose ends are placeholder nodes, and draws a three-segment sample.
 * It hands out the serializer and deserializer, throwing for other shape classes. The constructor
 * builds five action definitions and a single top-level submenu. That submenu holds four check-box
 * entries that select the connector type. Menu entries find their actions by matching ID strings.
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
import jp.drarelor.inkpod.deserialize.RightAngleRelationShapeDeserializer;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.serialize.RightAngleRelationShapeSerializer;
import jp.drarelor.inkpod.shape.action.RightAngleHorizontalAction;
import jp.drarelor.inkpod.shape.action.RightAngleHorizontalVerticalAction;
import jp.drarelor.inkpod.shape.action.RightAngleVerticalAction;
import jp.drarelor.inkpod.shape.action.RightAngleVerticalHorizontalAction;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;
import jp.drarelor.widget.Menu;
import jp.drarelor.widget.MenuItem;

/**
 * かぎ型の形状の型情報．
 */
public class RightAngleRelationShapeType implements ObjectShapeType<RelationObject> {

    /**
     * シングルトンインスタンス．
     */
    private static RightAngleRelationShapeType instance = null;

    /**
     * シングルトンインスタンスの取得メソッド．
     *
     * @return シングルトンインスタンス
     */
    public static RightAngleRelationShapeType getInstance() {
        // Built on the first call and kept in the static field.
        if (instance == null) {
            instance = new RightAngleRelationShapeType();
        }
        return instance;
    }

    /**
     * かぎ型の形状の型情報インスタンスのデフォルトコンストラクタ．
     */
    public RightAngleRelationShapeType() {
        List<ActionDef> actionDefList = new ArrayList<ActionDef>();
        // This definition only gives the submenu its ID and label; its factory receives null
        // rather than an action class.
        actionDefList.add(new ActionDef("ID_RIGHTANGLE_CHANGE_TYPE") {
            { // initializer
                setText("かぎ型のタイプ"); // XXX text from resource.
                setActionFactory(new DefaultActionFactory(null));
            }
        });
        actionDefList.add(new ActionDef("ID_RIGHTANGLE_HORIZONTAL_TYPE") {
            { // initializer
                // Each label spells out the order of the connector's segments for that type.
                setText("垂直 - 水平 - 垂直"); // XXX text from resource.
                setActionFactory(new DefaultActionFactory(RightAngleHorizontalAction.class));
            }
        });
        actionDefList.add(new ActionDef("ID_RIGHTANGLE_VERTICAL_TYPE") {
            { // initializer
                setText("水平 - 垂直 - 水平"); // XXX text from resource.
                setActionFactory(new DefaultActionFactory(RightAngleVerticalAction.class));
            }
        });
        actionDefList.add(new ActionDef("ID_RIGHTANGLE_HORIZONTAL_VERTICAL_TYPE") {
            { // initializer
                setText("水平 - 垂直"); // XXX text from resource.
                setActionFactory(new DefaultActionFactory(RightAngleHorizontalVerticalAction.class));
            }
        });
        actionDefList.add(new ActionDef("ID_RIGHTANGLE_VERTICAL_HORIZONTAL_TYPE") {
            { // initializer
                setText("垂直 - 水平"); // XXX text from resource.
                setActionFactory(new DefaultActionFactory(RightAngleVerticalHorizontalAction.class));
            }
        });
        // Holds all five definitions: the submenu entry followed by the four types.
        actionDefs = actionDefList.toArray(new ActionDef[actionDefList.size()]);

        List<MenuItem> menuItemList = new ArrayList<MenuItem>();
        // The menu takes the ID of the first definition, which gives its label; only this menu
        // goes into the top-level array, so menuItems has one element.
        Menu menu = new Menu("ID_RIGHTANGLE_CHANGE_TYPE");
        menuItemList.add(menu);
        // Check-box entries, one per connector type, each tied by ID to a definition above.
        menu.addMenuItem(new MenuItem("checkBoxButtonMenuItem", "ID_RIGHTANGLE_HORIZONTAL_TYPE"));
        menu.addMenuItem(new MenuItem("checkBoxButtonMenuItem", "ID_RIGHTANGLE_VERTICAL_TYPE"));
        menu.addMenuItem(new MenuItem("checkBoxButtonMenuItem", "ID_RIGHTANGLE_HORIZONTAL_VERTICAL_TYPE"));
        menu.addMenuItem(new MenuItem("checkBoxButtonMenuItem", "ID_RIGHTANGLE_VERTICAL_HORIZONTAL_TYPE"));
        menuItems = menuItemList.toArray(new MenuItem[menuItemList.size()]);
    }

    /**
     * アクション定義．
     */
    private ActionDef[] actionDefs;

    /**
     * メニュ定義．
     */
    private MenuItem[] menuItems;

    // implements ObjectShapeType<RelationObject>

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
        // Both ends get dummy node shapes because RelationObject is built from two node objects;
        // setShape at the end links the relation to this shape.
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

    /**
     * Ignores the shape argument and draws a fixed sample: across the top, down the middle, then
     * across the bottom.
     */
    @Override
    public void drawSampleShape(Graphics g, Rectangle sampleBounds, ObjectShape<RelationObject> shape) {

        // Works on a copy so the stroke does not leak to the caller.
        Graphics2D cg = (Graphics2D) g.create();

        int x1 = sampleBounds.x + 2;
        int x2 = sampleBounds.x + sampleBounds.width - 2;
        int y1 = sampleBounds.y + 2;
        int y2 = sampleBounds.y + sampleBounds.height - 2;
        // For (0,0,32,16) this gives x1=2, x2=30, y1=2, y2=14, cx=16, so the points are (2,2),
        // (16,2), (16,14), (30,14).
        int cx = sampleBounds.x + sampleBounds.width/2;
        int xPoints[] = new int[4];
        int yPoints[] = new int[4];
        xPoints[0] = x1;
        yPoints[0] = y1;
        xPoints[1] = cx;
        yPoints[1] = y1;
        xPoints[2] = cx;
        yPoints[2] = y2;
        xPoints[3] = x2;
        yPoints[3] = y2;

        // exec main draw process.
        cg.setStroke(LineStroke.NORMAL.getStroke(1f, 1));// XXX style?
        // The four points make three segments.
        cg.drawPolyline(xPoints, yPoints, 4);

        cg.dispose(); // dispose graphics clone.
    }

    @Override
    public Icon getIcon() {
        return new ObjectShapeIcon(this, 32, 16);
    }

    @Override
    public ElementDeserializer getDeserializer(String elementName, ObjectShape<RelationObject> shape) {
        // A null or non-RightAngleRelationShape argument throws IllegalArgumentException instead
        // of returning null.
        if (!(shape instanceof RightAngleRelationShape)) {
            throw new IllegalArgumentException();
        }
        return new RightAngleRelationShapeDeserializer(elementName, (RightAngleRelationShape) shape);
    }

    @Override
    public ElementSerializer getSerializer(String elementName, ObjectShape<RelationObject> shape) {
        // Same check as the deserializer lookup.
        if (!(shape instanceof RightAngleRelationShape)) {
            throw new IllegalArgumentException();
        }
        return new RightAngleRelationShapeSerializer(elementName, (RightAngleRelationShape) shape);
    }

}
