/*
 * Models a rectangular node shape with three text compartments, each with its own text and font.
 * The heights of the first two compartments are stored in untransformed units and scaled by the
 * group transform's vertical scale on every public read and write. The renderer and the hit-test
 * handle are built lazily from the shape and dropped on clone; the handle supplies the three text
 * box handles whose editors report editing state. An edit session runs beginEditting, then either
 * cancelEditting or endEditting, with transient snapshot fields carrying the old values between
 * those calls.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;

public class ClassShape extends AbstractRectangleShape implements IClassShape {
    private static final long serialVersionUID = 1L;

    public static final ClassShapeType TYPE = new ClassShapeType();

    /**
     * Raw height of the first compartment in untransformed units; getFirstBoxHeight multiplies it
     * by the group's vertical scale.
     */
    private double firstBoxHeight = 5d;

    private double secondBoxHeight = 5d;

    /**
     * Snapshot taken by beginEditting; these old fields stay 0 until it runs, including after
     * deserialization, so cancelEditting and endEditting depend on it being called first.
     */
    private transient Rectangle2D.Double oldRect;

    private transient double oldFirstBoxHeight;

    private transient double oldSecondBoxHeight;

    private String text2 = "";

    private Font font2 = DEFAULT_FONT;

    private String text3 = "";

    private Font font3 = DEFAULT_FONT;

    /**
     * Renderer and handle are built around this shape and rebuilt on first use, so they are
     * transient and never serialized.
     */
    private transient ClassShapeRenderer renderer = null;

    private transient ClassShapeHandle handle = null;

    public ClassShape(PNodeObject object) {
        super(object);
    }

    public Object clone(PMapObject object) {
        ClassShape shape = (ClassShape)super.clone(object);
        // Clearing these makes the copy build its own renderer and handle bound to itself instead
        // of sharing the ones built for the original shape.
        shape.handle = null;
        shape.renderer = null;

        return shape;
    }

    public String getShapeTypeName() {
        return "ext.class";
    }

    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    /**
     * モデルオブジェクトの編集を開始する
     */
    public void beginEditting() {
        super.beginEditting();
        this.oldRect = this.getRawRect();
        this.oldFirstBoxHeight = this.firstBoxHeight;
        this.oldSecondBoxHeight = this.secondBoxHeight;
    }

    /**
     * モデルオブジェクトの編集をキャンセルする
     */
    public void cancelEditting() {
        super.cancelEditting();
        // Restores the raw compartment heights from the snapshot; callers get no property events
        // for the restored values here.
        this.firstBoxHeight = this.oldFirstBoxHeight;
        this.secondBoxHeight = this.oldSecondBoxHeight;
    }

    /**
     * モデルオブジェクトの編集を終了する
     */
    public void endEditting() {
        super.endEditting();
        Rectangle2D.Double rect = this.getRawRect();
        // Height events fire only when the raw rectangle changed during the session; a height
        // change with an unchanged rectangle produces no event here.
        if (!rect.equals(this.oldRect)) {
            // Compartment heights are kept in untransformed units while getters multiply by the
            // group's vertical scale; the saved old values are in the same units as the fields,
            // so they are compared directly and multiplied by that scale for the events.
            AffineTransform tx = this.getGroupBoundsTransform().getConcatenatedTransform();
            double scaleY = 1d;
            if (tx != null) {
                scaleY = tx.getScaleY();
            }
            if (this.oldFirstBoxHeight != this.firstBoxHeight) {
                this.firePropertyChange("firstBoxHeight", this.oldFirstBoxHeight * scaleY, this.getFirstBoxHeight());
            }
            if (this.oldSecondBoxHeight != this.secondBoxHeight) {
                this.firePropertyChange("secondBoxHeight", this.oldSecondBoxHeight * scaleY, this.getSecondBoxHeight());
            }
        }
    }

    private transient ShapeLine[] borderLines = null;

    private transient MapRectangle preRect = null;

    protected ShapeLine[] getBorderLines() {
        MapRectangle rect = this.getRect();
        // The border is rebuilt only when the rectangle differs from the one the cached segments
        // were built for, so repeated calls on an unmoved shape reuse the same array.
        if (this.borderLines == null || this.preRect == null || !this.preRect.equals(rect)) {
            this.borderLines = new LineSegment[4];
            MapPoint leftTop = new MapPoint(rect.x, rect.y);
            MapPoint leftBottom = new MapPoint(rect.x, rect.y + rect.height);
            MapPoint rightTop = new MapPoint(rect.x + rect.width, rect.y);
            MapPoint rightBottom = new MapPoint(rect.x + rect.width, rect.y + rect.height);

            // The four segments run left edge downward, bottom edge rightward, right edge upward
            // and top edge leftward, so the end of each is the start of the next.
            this.borderLines[0] = new LineSegment(leftTop, leftBottom);
            this.borderLines[1] = new LineSegment(leftBottom, rightBottom);
            this.borderLines[2] = new LineSegment(rightBottom, rightTop);
            this.borderLines[3] = new LineSegment(rightTop, leftTop);

            // A new MapRectangle built from rect is kept for the next comparison instead of the
            // rect reference itself.
            this.preRect = new MapRectangle(rect);
        }
        return this.borderLines;
    }

    /**
     * 変形情報をキャッシュしているフィールドを無効化する
     */
    public void invalidateTransform() {
        super.invalidateTransform();
    }

    /**
     * One static instance is returned to every caller of every ClassShape, so changes made to it
     * would reach all shapes.
     */
    private static final Insets contentInsets = new Insets(0, 0, 0, 0);
    
    /**
     * このシェイプがレンダリングに使用するストロークとテキストのマージンの情報を保持したオブジェクトを返す
     * @return このシェイプのマージン
     */
    public Insets getContentInsets() {
        return contentInsets;
    }

    /**
     * このシェイプのレンダラーを返す
     * @return レンダラ
     */
    public ClassShapeRenderer getRenderer() {
        if (this.renderer == null) {
            this.renderer = new ClassShapeRenderer(this);
        }
        return this.renderer;
    }

    /**
     * 当たり判定オブジェクトを取得する
     * @return 当たり判定オブジェクト
     */
    public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
        // Returns the same lazily created ClassShapeHandle that getClassShapeHandle gives, typed
        // as the generic rectangle handle.
        return this.getClassShapeHandle();
    }

    /**
     * 当たり判定オブジェクトを取得する
     * @return 当たり判定オブジェクト
     */
    public ClassShapeHandle getClassShapeHandle() {
        if (this.handle == null) {
            this.handle = new ClassShapeHandle(this);
        }
        return this.handle;
    }

    public Handle getTextBox1Handle() {
        return this.getClassShapeHandle().getTextBox1Handle();
    }

    public Handle getTextBox2Handle() {
        return this.getClassShapeHandle().getTextBox2Handle();
    }

    public Handle getTextBox3Handle() {
        return this.getClassShapeHandle().getTextBox3Handle();
    }

    public boolean isTextEditting() {
        // Each check goes through getClassShapeHandle, so asking whether text is being edited
        // creates the handle if it does not exist yet.
        return this.isText1Editting() || this.isText2Editting() || this.isText3Editting();
    }

    public boolean isText1Editting() {
        return this.getTextBox1Handle().getTextEditor().isEditting();
    }

    public boolean isText2Editting() {
        return this.getTextBox2Handle().getTextEditor().isEditting();
    }

    public boolean isText3Editting() {
        return this.getTextBox3Handle().getTextEditor().isEditting();
    }

    /**
     * フレイム形状のサイズと位置を設定する
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void setRect(double x, double y, double width, double height) {
        // The old bounds are read and transformed before super.setRect changes them, so they are
        // in the same space as the new height argument.
        Rectangle2D.Double rect = this.getRawRect();
        this.getGroupBoundsTransform().transform(rect);

        super.setRect(x, y, width, height);

        // Both compartments keep their share of the total height: old transformed height 50 and
        // new height 100 give rate 2, turning a raw height of 5 into 10.
        double rate = height / rect.height;
        this.firstBoxHeight *= rate;
        this.secondBoxHeight *= rate;
    }

    /**
     * 第1フレイムの高さを取得する
     * @return 第1フレイムの高さ
     * 
     * @uml.property name="firstBoxHeight"
     */
    public double getFirstBoxHeight() {
        AffineTransform tx = this.getGroupBoundsTransform().getConcatenatedTransform();
        if (tx == null) {
            return this.firstBoxHeight;
        }
        else {
            // Scales the stored value into transformed units: raw 5 with a vertical scale of 2
            // returns 10.
            return this.firstBoxHeight * tx.getScaleY();
        }
    }

    /**
     * 第1フレイムの高さを設定する
     * @param firstBoxHeight 第1フレイムの高さ
     * 
     * @uml.property name="firstBoxHeight"
     */
    public void setFirstBoxHeight(double firstBoxHeight) {
        AffineTransform tx = this.getGroupBoundsTransform().getConcatenatedTransform();
        // The old value is taken in transformed units before the field changes, so the event
        // compares values in the same units.
        double oldValue = this.getFirstBoxHeight();
        if (tx == null) {
            this.firstBoxHeight = firstBoxHeight;
        }
        else {
            // Stores the inverse of the getter's scaling: setting 10 with a vertical scale of 2
            // keeps 5, which the getter reports as 10 again.
            this.firstBoxHeight = firstBoxHeight / tx.getScaleY();
        }
        this.firePropertyChange("firstBoxHeight", oldValue, this.getFirstBoxHeight());
    }

    /**
     * Writes the untransformed field directly, with no scaling and no property event.
     */
    public void setRawFirstBoxHeight(double firstBoxHeight) {
        this.firstBoxHeight = firstBoxHeight;
    }

    public double getRawFirstBoxHeight() {
        return this.firstBoxHeight;
    }

    /**
     * 第2フレイムの高さを取得する
     * @return 第2フレイムの高さ
     * 
     * @uml.property name="secondBoxHeight"
     */
    public double getSecondBoxHeight() {
        AffineTransform tx = this.getGroupBoundsTransform().getConcatenatedTransform();
        if (tx == null) {
            return this.secondBoxHeight;
        }else {
            return this.secondBoxHeight * tx.getScaleY();
        }
    }

    /**
     * 第2フレイムの高さを設定する
     * @param secondBoxHeight 第2フレイムの高さ
     * 
     * @uml.property name="secondBoxHeight"
     */
    public void setSecondBoxHeight(double secondBoxHeight) {
        AffineTransform tx = this.getGroupBoundsTransform().getConcatenatedTransform();
        double oldValue = this.getSecondBoxHeight();
        if (tx == null) {
            this.secondBoxHeight = secondBoxHeight;
        }
        else {
            this.secondBoxHeight = secondBoxHeight / tx.getScaleY();
        }
        // Unlike setFirstBoxHeight, the new value in the event is the argument itself rather than
        // a fresh read through the getter.
        this.firePropertyChange("secondBoxHeight", oldValue, secondBoxHeight);
    }

    public void setRawSecondBoxHeight(double secondBoxHeight) {
        this.secondBoxHeight = secondBoxHeight;
    }

    public double getRawSecondBoxHeight() {
        return this.secondBoxHeight;
    }

    public Font getFont2() {
        return this.font2;
    }

    public void setFont2(Font font2) {
        Font oldValue = this.font2;
        this.font2 = font2;
        // The event fires with the new font already stored, and autoResize runs afterward so the
        // size is recomputed from the new value.
        this.firePropertyChange("font2", oldValue, font2);
        this.autoResize();
    }

    public Font getFont3() {
        return this.font3;
    }

    public void setFont3(Font font3) {
        Font oldValue = this.font3;
        this.font3 = font3;
        this.firePropertyChange("font3", oldValue, font3);
        this.autoResize();
    }

    public String getText2() {
        return this.text2;
    }

    public void setText2(String text2) {
        String oldValue = this.text2;
        this.text2 = text2;
        // Same order as the font setters: store, notify, then resize so the size reflects the new
        // text.
        this.firePropertyChange("text2", oldValue, text2);
        this.autoResize();
    }

    public String getText3() {
        return this.text3;
    }

    public void setText3(String text3) {
        String oldValue = this.text3;
        this.text3 = text3;
        this.firePropertyChange("text3", oldValue, text3);
        this.autoResize();
    }

    public void autoResize(Dimension2D size, double firstBoxHeight, double secondBoxHeight) {
        super.autoResize(size);
        // The compartment heights are written raw after the base resize, with no scaling by the
        // group transform and no property event.
        this.firstBoxHeight = firstBoxHeight;
        this.secondBoxHeight = secondBoxHeight;
    }

    /**
     * このシェイプのインラインエディタの表示サイズを設定する
     * @param size このシェイプのインラインエディタの表示サイズ
     */
    public void setInlineEditorSize(Dimension2D size, double firstBoxHeight, double secondBoxHeight) {
        super.setInlineEditorSize(size);
        // As with autoResize, the two heights are stored raw and silently after the base editor
        // size is set.
        this.firstBoxHeight = firstBoxHeight;
        this.secondBoxHeight = secondBoxHeight;
    }

    public void setPreferredHeight() {
        ClassShapeRenderer renderer = this.getRenderer();
        Graphics graphics = ((PNodeObject)this.getObject()).getModel().getGraphics();
        try {
            // Heights are summed in a long: preferred heights 20, 30 and 40 give a total of 90,
            // with the first compartment set to 20 and the second to 30.
            long height = 0;
            int height1 = renderer.getPreferredBox1Height(graphics);
            height += (long)height1;
            int height2 = renderer.getPreferredBox2Height(graphics);
            height += (long)height2;
            height += (long)renderer.getPreferredBox3Height(graphics);

            // The total height is applied before the compartment heights, so the last values
            // written to the two compartments are the renderer's preferred heights.
            this.setHeight(height);
            this.setFirstBoxHeight(height1);
            this.setSecondBoxHeight(height2);
        }
        finally {
            // The Graphics obtained from the model is disposed even if a renderer call throws.
            graphics.dispose();
        }
    }
}
