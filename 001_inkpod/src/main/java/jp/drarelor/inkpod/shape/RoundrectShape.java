/*
 * A rounded-rectangle node shape. It builds on the rectangle base class with its own renderer and
 * handle, plus an arc size property that fires a change event. Its text padding is derived from
 * the arc size, so text stays clear of the rounded corners. Its text editor target is created on
 * first request, and a clone does not carry it over.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Insets;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.RoundrectShapeRenderer;

/**
 * 角の丸い矩形形状(部分)．
 *
 */
public class RoundrectShape extends AbstractRectangleShape implements TextEditable {

    /**
     * 角の半径のデフォルト値
     */
    public static final int DEFAULT_ARC_SIZE = 16;

    /**
     * 角の半径
     */
    private int arcSize = DEFAULT_ARC_SIZE;

    /**
     * 矩形形状コンストラクタ．
     * @param object この形状をもつオブジェクト
     */
    public RoundrectShape(NodeObject object) {
        super(object);
    }

    /* (非 Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractRectangleShape#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        RoundrectShape shape = (RoundrectShape) super.clone();
        // The clone builds its own editor target on its next request instead of sharing the
        // original's.
        shape.textEditorTarget = null;
        return shape;
    }

    @Override
    protected ObjectRenderer createObjectRenderer() {
        return new RoundrectShapeRenderer(this);
    }

    @Override
    public ObjectShapeType<NodeObject> getObjectShapeType() {
        // Always the shared type instance.
        return RoundrectShapeType.getInstance();
    }

    // implements ShapeElement

    @Override
    protected RectangleBodyHandle createHandle() {
        return new RectangleBodyHandle();
    }

    // properties

    /**
     * 角のサイズを返す。
     *
     * @return the arcSize
     */
    public int getArcSize() {
        return arcSize;
    }

    /**
     * 角のサイズをセットする。
     *
     * @param arcSize the arcSize to set
     */
    public void setArcSize(int arcSize) {
        // The old value is kept before assignment so the event can report both; the event name
        // "arcSize" matches the property name registered in the shape info.
        int oldValue = this.arcSize;
        this.arcSize = arcSize;
        firePropertyChange("arcSize", oldValue, arcSize);
    }

    // implements TextEditable
    private static double COS = Math.cos(Math.PI/4); // 45deg
    /**
     * Both constants are about 0.7071; r minus r times that value is how far in from each edge the
     * corner arc passes at 45 degrees.
     */
    private static double SIN = Math.sin(Math.PI/4); // 45deg

    /**
     * One Insets per instance, overwritten on each call, so every caller receives the same object.
     */
    private Insets contentInsets = new Insets(0, 0, 0, 0);
    /* (非 Javadoc)
     * @see jp.drarelor.inkpod.shape.TextEditable#getContentInsets()
     */
    @Override
    public Insets getContentInsets() {
        // For r=16, x=y≈11.31 and r-x≈4.69, so left and top become 5 (rounded up) and right and
        // bottom 4 (rounded down); r=0 gives all zeros.
        int r = arcSize;
        double x = r * COS;
        double y = r * SIN;
        contentInsets.left = (int) Math.ceil(r - x);
        contentInsets.top = (int) Math.ceil(r - y);
        contentInsets.right = (int) Math.floor(r - x);
        contentInsets.bottom = (int) Math.floor(r - y);
        return contentInsets;
    }

    /* (非 Javadoc)
     * @see jp.drarelor.inkpod.shape.AbstractRectangleShape#getRendereringContentInsets()
     */
    @Override
    public Insets getRendereringContentInsets() {
        // Rendering and editing share the same arc-derived insets, recomputed on each call.
        return getContentInsets();
    }

    /** テキスト編集ターゲット */
    private transient TextEditorTarget textEditorTarget = null;

    /* (非 Javadoc)
     * @see jp.drarelor.inkpod.shape.TextEditable#getTextEditorTarget()
     */
    @Override
    public TextEditorTarget getTextEditorTarget() {
        // Created on first request; the transient field is also null after deserialization and is
        // rebuilt here.
        if (textEditorTarget == null) {
            textEditorTarget = new RectangleShapeTextEditorTarget();
        }
        return textEditorTarget;
    }

}
