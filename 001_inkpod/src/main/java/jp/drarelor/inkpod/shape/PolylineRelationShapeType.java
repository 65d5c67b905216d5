/*
 * Describes the polyline relation shape to the rest of the program. It keeps one lazily created
 * shared instance, builds shapes for relation objects, and builds palette samples whose two ends
 * are placeholder nodes. It draws a flat-line sample and hands out the matching serializer and
 * deserializer. The constructor builds two action definitions and two menu items. They are linked
 * only by equal ID strings, so the IDs must stay in step. Both arrays are built once, and the same
 * arrays are returned on every call.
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
import jp.drarelor.inkpod.deserialize.PolylineRelationShapeDeserializer;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.serialize.PolylineRelationShapeSerializer;
import jp.drarelor.inkpod.shape.action.PolylineInsertPointAction;
import jp.drarelor.inkpod.shape.action.PolylineRemovePointAction;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;
import jp.drarelor.widget.MenuItem;

/**
 * 複線の形状の型情報．
 */
public class PolylineRelationShapeType implements ObjectShapeType<RelationObject> {

    /**
     * シングルトンインスタンス．
     */
    private static PolylineRelationShapeType instance = null;

    /**
     * シングルトンインスタンスの取得メソッド．
     *
     * @return シングルトンインスタンス
     */
    public static PolylineRelationShapeType getInstance() {
        // Built on the first call and kept in the static field, so later calls return the same
        // object.
        if (instance == null) {
            instance = new PolylineRelationShapeType();
        }
        return instance;
    }

    /**
     * 複線の形状の型情報インスタンスのデフォルトコンストラクタ．
     */
    public PolylineRelationShapeType() {
        List<ActionDef> actionDefList = new ArrayList<ActionDef>();
        // Each ActionDef is an anonymous subclass whose instance initializer sets the menu text
        // and a factory built from the action class; the ID string must equal the one the menu
        // item below refers to.
        actionDefList.add(new ActionDef("ID_POLYLINE_INSERT_POINT") {
            { // initializer
                setText("頂点を追加"); // XXX text from resource.
                setActionFactory(new DefaultActionFactory(PolylineInsertPointAction.class));
            }
        });
        actionDefList.add(new ActionDef("ID_POLYLINE_REMOVE_POINT") {
            { // initializer
                setText("頂点を削除"); // XXX text from resource.
                setActionFactory(new DefaultActionFactory(PolylineRemovePointAction.class));
            }
        });
        // Copies the two definitions into an array sized exactly to the list.
        actionDefs = actionDefList.toArray(new ActionDef[actionDefList.size()]);

        List<MenuItem> menuItems = new ArrayList<MenuItem>();
        // The second argument links this menu entry to the action definition with the same ID, so
        // renaming one ID without the other breaks the link.
        menuItems.add(new MenuItem("menuitem", "ID_POLYLINE_INSERT_POINT"));
        menuItems.add(new MenuItem("menuitem", "ID_POLYLINE_REMOVE_POINT"));
        this.menuItems = menuItems.toArray(new MenuItem[menuItems.size()]);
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
     * A RelationObject is constructed from two node objects, so the sample makes two nodes with
     * dummy shapes; setShape at the end links the relation back to its shape, and sample mode
     * marks it as a palette sample.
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

    @Override
    public void drawSampleShape(Graphics g, Rectangle sampleBounds, ObjectShape<RelationObject> shape) {
        // The given shape is ignored; every call draws the same fixed sample.
        drawSampleShape(g, sampleBounds);
    }

    /**
     * 複線の形状のサンプル画像を矩形に収まるように描画．
     *
     * @param g Graphics
     * @param sampleArea サンプル画像の描画エリア(矩形)coords.
     */
    protected void drawSampleShape(Graphics g, Rectangle sampleArea) {
        // Draws on a copy of the Graphics so the stroke change does not reach the caller; the copy
        // is disposed at the end.
        Graphics2D cg = (Graphics2D) g.create();
        cg.setStroke(LineStroke.NORMAL.getStroke(1f, 1));// XXX style?
        // A horizontal line at the vertical middle, inset 2 px at each end; for area (0,0,32,16)
        // it runs from (2,8) to (30,8).
        cg.drawLine(sampleArea.x + 2, sampleArea.y + sampleArea.height/2,
                sampleArea.x + sampleArea.width - 2, sampleArea.y + sampleArea.height/2);
        cg.dispose(); // dispose graphics clone.
    }

    @Override
    public Icon getIcon() {
        // A new 32 by 16 icon is made on each call and is given this type.
        return new ObjectShapeIcon(this, 32, 16);
    }

    @Override
    public ElementDeserializer getDeserializer(String elementName, ObjectShape<RelationObject> shape) {
        // Returns null, not an exception, when the shape is not a PolylineRelationShape; the
        // rectangle and right-angle types throw IllegalArgumentException in the same case.
        if (!(shape instanceof PolylineRelationShape)) {
            return null;
        }
        return new PolylineRelationShapeDeserializer(elementName, (PolylineRelationShape) shape);
    }

    @Override
    public ElementSerializer getSerializer(String elementName, ObjectShape<RelationObject> shape) {
        // Same null return as the deserializer lookup for any other shape class.
        if (!(shape instanceof PolylineRelationShape)) {
            return null;
        }
        return new PolylineRelationShapeSerializer(elementName, (PolylineRelationShape) shape);
    }

}
