/*
 * Describes the oval node shape type: it supplies the shape class, internal name and label,
 * creates oval shapes for a NodeObject, draws the palette sample as an outlined oval, and hands
 * out the rectangle shape serializer and deserializer for XML. One shared instance is created on
 * the first getInstance call and returned on every later call. The serializer and deserializer
 * factories accept only OvalShape instances.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.inkpod.model.deserialize.RectangleShapeDeserializer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.serialize.RectangleShapeSerializer;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

/**
 * OvalShape のシェイプタイプオブジェクトです。
 */
public class OvalShapeType implements ObjectShapeType<NodeObject> {

    /**
     * シングルトンオブジェクトです。
     */
    private static OvalShapeType instance;

    /**
     * シングルトンオブジェクトを取得します。
     * @return シェイプタイプオブジェクト
     */
    public static OvalShapeType getInstance() {
        if (instance == null) {
            instance = new OvalShapeType();
        }
        return instance;
    }

    @Override
    public Class<? extends ObjectShape<NodeObject>> getShapeTypeClass() {
        return OvalShape.class;
    }

    @Override
    public Class<NodeObject> getSupportObjectType() {
        return NodeObject.class;
    }

    @Override
    public String getName() {
        return "oval";
    }

    @Override
    public String getLabelText() {
        return "楕円";
    }

     @Override
    public ObjectShape<NodeObject> newObjectShape(NodeObject object) {
        return new OvalShape(object);
    }

    @Override
    public ObjectShape<NodeObject> newSampleObjectShape() {
        // The new node is given the shape that wraps it, so node and shape refer to each other
        // before the shape is put into palette sample mode.
        final NodeObject object = new NodeObject();
        final OvalShape shape = new OvalShape(object);
        object.setShape(shape);
        shape.setPaletteSampleMode(true);
        return shape;
    }

    @Override
    public ActionDef[] getActionDefinitions() {
        // Null, not an empty array, is returned here and in getMenuItems, so callers must allow a
        // null result.
        return null;
    }

    @Override
    public MenuItem[] getMenuItems() {
        return null;
    }

    /**
     * サンプルシェイプをGraphicsへ描画します。
     * @param g 対象のGraphics
     * @param sampleBounds サンプルシェイプ表示領域の矩形
     * @param shape 描画対象のシェイプオブジェクト
     */
    @Override
    public void drawSampleShape(Graphics g, Rectangle sampleBounds, ObjectShape<NodeObject> shape) {
        // The shape argument is ignored; every sample is drawn by the overload below with a line
        // width of 1.
        drawSampleShape(g, sampleBounds, 1);
    }

    /**
     * サンプルシェイプをGraphicsへ描画します。
     * @param g 対象のGraphics
     * @param sampleArea サンプルシェイプ表示領域の矩形
     * @param lineWidth 線の幅
     */
    protected void drawSampleShape(Graphics g, Rectangle sampleArea, int lineWidth) {

        // Drawing happens on a copy of the Graphics so that the stroke change does not carry over
        // to the caller's context.
        final Graphics2D g2d = (Graphics2D) g.create();

        //線の幅等を設定
        g2d.setStroke(LineStroke.NORMAL.getStroke(lineWidth, 1.0));

        //サンプルを描画
        g2d.drawOval(sampleArea.x, sampleArea.y,
                     sampleArea.width, sampleArea.height);

        // Releases the copy made above; the caller's Graphics keeps its own stroke.
        g2d.dispose();
    }

    @Override
    public Icon getIcon() {
        return new ObjectShapeIcon(this, 32, 16);
    }

    @Override
    public ElementDeserializer getDeserializer(String elementName, MapModel model, ObjectShape<NodeObject> shape) {
        // Any shape other than OvalShape, including null, is rejected before the cast.
        if (! (shape instanceof OvalShape)) {
            throw new IllegalArgumentException();
        }
        // Ovals reuse the rectangle deserializer, which works on the shape through its
        // AbstractRectangleShape type.
        return new RectangleShapeDeserializer(elementName, model, (AbstractRectangleShape) shape);
    }

    @Override
    public ElementSerializer getSerializer(String elementName, MapModel model, ObjectShape<NodeObject> shape) {
        if (! (shape instanceof OvalShape)) {
            throw new IllegalArgumentException();
        }
        // Unlike the deserializer, the serializer is built without the model.
        return new RectangleShapeSerializer(elementName, (AbstractRectangleShape) shape);
    }

}
