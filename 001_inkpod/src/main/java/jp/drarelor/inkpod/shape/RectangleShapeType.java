/*
 * Describes the plain rectangle node shape. It keeps one lazily created shared instance, creates
 * RectangleShape objects and a palette sample, and draws an outline sample whose line width can be
 * chosen. It also hands out the serializer and deserializer, throwing for any other shape class.
 * It declares no actions or menu items and returns null for both, so callers must handle null.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.inkpod.deserialize.RectangleShapeDeserializer;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.serialize.RectangleShapeSerializer;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

/**
 * 長方形の型情報．
 *
 * @see ObjectShapeType
 */
public class RectangleShapeType implements ObjectShapeType<NodeObject> {

    /**
     * シングルトンインスタンス。
     */
    private static RectangleShapeType instance;

    /**
     * シングルトンインスタンスのゲッタ。
     *
     * @return シングルトンインスタンス
     */
    public static RectangleShapeType getInstance() {
        // Built on the first call and reused afterwards.
        if (instance == null) {
            instance = new RectangleShapeType();
        }
        return instance;
    }

    @Override
    public Class<? extends ObjectShape<NodeObject>> getShapeTypeClass() {
        return RectangleShape.class;
    }

    @Override
    public Class<NodeObject> getSupportObjectType() {
        return NodeObject.class;
    }

    @Override
    public String getName() {
        return "rectangle";
    }

    @Override
    public String getLabelText() {
        return "矩形";
    }

    @Override
    public ObjectShape<NodeObject> newObjectShape(NodeObject object) {
        return new RectangleShape(object);
    }

    @Override
    public ObjectShape<NodeObject> newSampleObjectShape() {
        // Unlike the relation samples, a single node is enough; setShape links it to its shape
        // before sample mode is set.
        NodeObject object = new NodeObject();
        RectangleShape shape = new RectangleShape(object);
        object.setShape(shape);
        shape.setPaletteSampleMode(true);
        return shape;
    }

    @Override
    public ActionDef[] getActionDefinitions() {
        // Null rather than an empty array: this type has no actions of its own.
        return null;
    }

    @Override
    public MenuItem[] getMenuItems() {
        return null;
    }

    @Override
    public void drawSampleShape(Graphics g, Rectangle sampleBounds, ObjectShape<NodeObject> shape) {
        // The public entry point always uses a line width of 1.
        drawSampleShape(g, sampleBounds, 1);
    }

    /**
     * 矩形形状のサンプル画像を矩形に収まるように描画．
     * 矩形の線幅が変化できる
     *
     * @param g Graphics
     * @param sampleBounds サンプル画像の描画エリア(矩形)coords.
     * @param lineWidth 線の幅
     */
    protected void drawSampleShape(Graphics g, Rectangle sampleBounds, int lineWidth) {
        // Works on a copy so the stroke set here does not stay on the caller's Graphics.
        Graphics2D g2d = (Graphics2D) g.create();

        g2d.setStroke(LineStroke.NORMAL.getStroke(lineWidth, 1));// XXX style?
        // Graphics.drawRect covers width+1 by height+1 pixels, so for (0,0,32,16) the outline
        // reaches x=32 and y=16, one pixel past the area.
        g2d.drawRect(sampleBounds.x, sampleBounds.y, sampleBounds.width, sampleBounds.height);
        g2d.dispose(); // dispose graphics clone.
    }

    @Override
    public Icon getIcon() {
        return new ObjectShapeIcon(this, 32, 16);// XXX style
    }

    @Override
    public ElementDeserializer getDeserializer(String elementName, ObjectShape<NodeObject> shape) {
        // A null or non-RectangleShape argument makes instanceof false, so it throws
        // IllegalArgumentException.
        if (!(shape instanceof RectangleShape)) {
            throw new IllegalArgumentException();
        }
        return new RectangleShapeDeserializer(elementName, (AbstractRectangleShape) shape);
    }

    @Override
    public ElementSerializer getSerializer(String elementName, ObjectShape<NodeObject> shape) {
        // Same check and exception as the deserializer lookup.
        if (!(shape instanceof RectangleShape)) {
            throw new IllegalArgumentException();
        }
        return new RectangleShapeSerializer(elementName, (AbstractRectangleShape) shape);
    }

}
