/*
 * A node shape that takes part in nothing interactive: it returns null for its handle, type,
 * renderer and searchable text, false for every editing, moving and resizing query, and zero
 * content insets.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Insets;

import jp.drarelor.inkpod.editor.Handle;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.renderer.ObjectRenderer;

public class DummyNodeObjectShape extends AbstractRectangleShape {
    public DummyNodeObjectShape(NodeObject object) {
        super(object);
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractRectangleShape#getHandle()
     */
    @Override
    public Handle<NodeObject> getHandle() {
        // No handle is returned, so callers must handle a null handle.
        return null;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.ObjectShape#getObjectShapeType()
     */
    @Override
    public ObjectShapeType<NodeObject> getObjectShapeType() {
        // Has no shape type, so nothing can create or serialize it through one.
        return null;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractObjectShape#beginEditing()
     */
    @Override
    public boolean beginEditing() {
        // Editing can never begin, and the other editing methods below also report false.
        return false;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractObjectShape#cancelEditing()
     */
    @Override
    public boolean cancelEditing() {
        return false;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractObjectShape#endEditing()
     */
    @Override
    public boolean endEditing() {
        return false;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractObjectShape#isEditing()
     */
    @Override
    public boolean isEditing() {
        return false;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractObjectShape#readyEditing()
     */
    @Override
    public boolean readyEditing() {
        return false;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractObjectShape#getSearchableText()
     */
    @Override
    public String[] getSearchableText() {
        // Searchable text is null, while getText below returns an empty string.
        return null;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractObjectShape#getText()
     */
    @Override
    public String getText() {
        return "";
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractObjectShape#isBoundsMovable()
     */
    @Override
    public boolean isBoundsMovable() {
        // Its bounds can be neither moved nor resized.
        return false;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractObjectShape#isBoundsResizable()
     */
    @Override
    public boolean isBoundsResizable() {
        return false;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractRectangleShape#createHandle()
     */
    @Override
    protected RectangleBodyHandle createHandle() {
        return null;
    }

    /**
     * The same zero Insets object is returned by both getters below.
     */
    private Insets contentInsets = new Insets(0, 0, 0, 0);

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractObjectShape#getContentInsets()
     */
    @Override
    public Insets getContentInsets() {
        return contentInsets ;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractObjectShape#getRendereringContentInsets()
     */
    @Override
    public Insets getRendereringContentInsets() {
        return contentInsets;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractRectangleShape#createObjectRenderer()
     */
    @Override
    protected ObjectRenderer createObjectRenderer() {
        // No renderer is created, so this shape is never drawn.
        return null;
    }

}
