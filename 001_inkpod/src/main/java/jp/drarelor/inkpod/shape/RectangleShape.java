/*
 * A plain rectangle node shape. It reuses the rectangle base class for geometry and supplies its
 * own renderer, handle and shape type. It also offers text editing with zero padding on every
 * side. The text editor target is created on first request, and a clone does not carry it over.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Insets;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.RectangleShapeRenderer;

/**
 * 矩形形状(部分)．
 *
 */
public class RectangleShape extends AbstractRectangleShape implements TextEditable {

    /**
     * One static Insets shared by every instance and returned as is from both inset getters, so
     * changing the returned object changes it for all rectangles.
     */
    private static Insets contentInsets = new Insets(0, 0, 0, 0);

    /**
     * 矩形形状コンストラクタ．
     * @param object この形状をもつオブジェクト
     */
    public RectangleShape(NodeObject object) {
        super(object);
    }

    /* (非 Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractRectangleShape#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        RectangleShape shape = (RectangleShape) super.clone();
        // Clearing the field makes the clone build its own editor target on its next request
        // instead of sharing the original's.
        shape.textEditorTarget = null;
        return shape;
    }

    @Override
    protected ObjectRenderer createObjectRenderer() {
        return new RectangleShapeRenderer(this);
    }

    @Override
    public ObjectShapeType<NodeObject> getObjectShapeType() {
        // Always the shared type instance, not a new one.
        return RectangleShapeType.getInstance();
    }

    // implements ShapeElement

    @Override
    protected RectangleBodyHandle createHandle() {
        return new RectangleBodyHandle();
    }

    // implements TextEditable

    /**
     * {@inheritDoc}
     *
     * 全部文字パディングは０．
     */
    @Override
    public Insets getContentInsets() {
        return contentInsets;
    }

    /* (非 Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractRectangleShape#getRendereringContentInsets()
     */
    @Override
    public Insets getRendereringContentInsets() {
        // Rendering uses the same all-zero insets as editing.
        return contentInsets;
    }

    /** テキスト編集ターゲット */
    private transient TextEditorTarget textEditorTarget = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public TextEditorTarget getTextEditorTarget() {
        // Created on first request; since the field is transient, it is also null after
        // deserialization and rebuilt here.
        if (textEditorTarget == null) {
            textEditorTarget = new RectangleShapeTextEditorTarget();
        }
        return textEditorTarget;
    }

}
