/*
 * Provides a rounded-rectangle shape for node objects. It stores a corner arc size, announces
 * changes to that size as property-change events, and derives content insets from the size so
 * content sits inside the curved corners. It connects to the shape framework by returning its own
 * renderer, body handle, type singleton and plugin interface class. It creates a text editor
 * target on first request and keeps one per instance, which clones do not share.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Insets;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.PRoundrectShape;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.RoundrectShapeRenderer;

public class RoundrectShape extends AbstractRectangleShape implements TextEditable, PRoundrectShape {
    public static final int DEFAULT_ARC_SIZE = 16;

    /** {@code arcSize}の値 */
    private int arcSize = DEFAULT_ARC_SIZE;

    /**
     * Created on first call to getTextEditorTarget and cleared in clone. It is transient, so it is
     * not serialized.
     */
    private transient TextEditorTarget textEditorTarget = null;

    public RoundrectShape(NodeObject object) {
        super(object);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RoundrectShape shape = (RoundrectShape) super.clone();
        // super.clone copies this field's reference, so without this reset the copy would edit
        // text through the original's target. The copy gets its own target on first use.
        shape.textEditorTarget = null;
        return shape;
    }

    @Override
    public Class<? extends PObjectShape> getPluginInterfaceClass() {
        return PRoundrectShape.class;
    }

    @Override
    protected ObjectRenderer createObjectRenderer() {
        return new RoundrectShapeRenderer(this);
    }

    @Override
    public ObjectShapeType<NodeObject> getObjectShapeType() {
        return RoundrectShapeType.getInstance();
    }

    @Override
    protected RectangleBodyHandle createHandle() {
        return new RectangleBodyHandle();
    }

    @Override
    public int getArcSize() {
        return arcSize;
    }

    @Override
    public void setArcSize(int arcSize) {
        int oldValue = this.arcSize;
        this.arcSize = arcSize;
        // Both the old and new value are passed, so listeners see the change together with the
        // previous size.
        firePropertyChange("arcSize", oldValue, arcSize);
    }

    /**
     * The cosine and sine of 45 degrees, about 0.7071 each, locate where a corner arc of radius
     * arcSize meets the diagonal.
     */
    private static double COS = Math.cos(Math.PI / 4);
    private static double SIN = Math.sin(Math.PI / 4);
    /**
     * One Insets object is overwritten and returned on every call, so a caller holding it sees it
     * change on the next call.
     */
    private Insets contentInsets = new Insets(0, 0, 0, 0);
    @Override
    public Insets getContentInsets() {
        int r = arcSize;
        double x = r * COS;
        double y = r * SIN;
        // Example: arcSize 16 gives x = y ≈ 11.31 and r - x ≈ 4.69. Left and top round up to 5,
        // and right and bottom round down to 4.
        contentInsets.left = (int) Math.ceil(r - x);
        contentInsets.top = (int) Math.ceil(r - y);
        contentInsets.right = (int) Math.floor(r - x);
        contentInsets.bottom = (int) Math.floor(r - y);
        return contentInsets;
    }

    @Override
    public Insets getRendereringContentInsets() {
        return getContentInsets();
    }

    @Override
    public TextEditorTarget getTextEditorTarget() {
        if (textEditorTarget == null) {
            textEditorTarget = new RectangleShapeTextEditorTarget();
        }
        return textEditorTarget;
    }
}
