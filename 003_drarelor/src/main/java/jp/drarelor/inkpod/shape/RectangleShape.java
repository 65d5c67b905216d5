/*
 * Plain rectangular node shape built on AbstractRectangleShape, whose body handle and text editor
 * target it uses. It renders through RectangleShapeRenderer, reports the shared RectangleShapeType
 * as its type and exposes PRectangeShape as its plugin interface. It reports zero content insets.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Insets;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.PRectangeShape;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.RectangleShapeRenderer;

public class RectangleShape
        extends AbstractRectangleShape
        implements TextEditable, PRectangeShape {

    /**
     * Built lazily by getTextEditorTarget; being transient, it is left out of Java serialization.
     */
    private transient TextEditorTarget textEditorTarget = null;

    public RectangleShape(NodeObject object) {
        super(object);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RectangleShape shape = (RectangleShape) super.clone();
        // Cleared so that the copy builds its own target on first use instead of sharing the
        // original's.
        shape.textEditorTarget = null;
        return shape;
    }

    @Override
    public Class<? extends PObjectShape> getPluginInterfaceClass() {
        return PRectangeShape.class;
    }

    @Override
    protected ObjectRenderer createObjectRenderer() {
        return new RectangleShapeRenderer(this);
    }

    @Override
    public ObjectShapeType<NodeObject> getObjectShapeType() {
        return RectangleShapeType.getInstance();
    }

    @Override
    protected AbstractRectangleShape.RectangleBodyHandle createHandle() {
        return new AbstractRectangleShape.RectangleBodyHandle();
    }

    /**
     * A single zero Insets object shared by every instance and returned by both inset getters, so
     * callers must not modify it.
     */
    private static Insets contentInsets = new Insets(0, 0, 0, 0);

    @Override
    public Insets getContentInsets() {
        return contentInsets;
    }

    @Override
    public Insets getRendereringContentInsets() {
        return contentInsets;
    }

    @Override
    public TextEditorTarget getTextEditorTarget() {
        // Created on first request, then reused.
        if (textEditorTarget == null) {
            textEditorTarget = new AbstractRectangleShape.RectangleShapeTextEditorTarget();
        }
        return textEditorTarget;
    }

}
