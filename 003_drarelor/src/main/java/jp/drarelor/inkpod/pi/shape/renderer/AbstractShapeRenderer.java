/*
 * Base for renderers that draw one model shape. It listens for the shape's property changes and
 * forwards them to the subclass, and it runs a one-time setup on the first paint. A shape that
 * lies outside the clip is skipped; otherwise it is drawn on a rotated copy of the graphics.
 * Subclasses supply initRenderer, shapePropertyChanged and drawShape, and they can add the
 * type-name header, which isTypeVisible gates. The clip test relies on getRenderingBounds, so
 * those bounds must cover everything drawShape paints, or parts of the shape are skipped.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.RendererUtils;

/**
 * 図形を表示情報を扱うレンダラーの実装用抽象クラスです。
 */
public abstract class AbstractShapeRenderer<S extends IObjectShape>
        implements ShapeRenderer {

    private S shape;

    public AbstractShapeRenderer(S shape) {
        this.shape = shape;

        // レンダラーに図形側の変更反映
        shape.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                shapePropertyChanged(evt);
            }
        });
    }

    /**
     * Read and set only under the object's lock in init, so initRenderer runs at most once even if
     * two threads paint at the same time.
     */
    private boolean init = false;

    public S getShape() {
        return shape;
    }

    protected abstract void shapePropertyChanged(PropertyChangeEvent evt);

    /**
     * 初期化処理です。
     */
    protected void init(ShapeRenderingContext context) {
        synchronized (this) {
            if (!init) {
                initRenderer(context);
                init = true;
            }
        }
    }

    protected abstract void initRenderer(ShapeRenderingContext context);

    @Override
    public void paint(Graphics g, ShapeRenderingContext context) {
        // 初回のみ実行
        init(context);

        // 描画範囲チェック
        if (!isHitClip(g, context)) {
            // A shape outside the clip gets this callback instead of a draw; the base
            // implementation does nothing.
            this.notifyOutOfScreen(context);
            return;
        }
        // Transforms go onto a copy so the rotation never reaches the caller's graphics; the copy
        // is released in finally even if drawShape throws.
        Graphics2D cg = (Graphics2D) g.create();
        try {
            // オブジェクト回転処理
            cg.transform(shape.getRotationTransform().getRenderingTransform(context.getViewConfiguration()));

            // 図形の描画処理
            drawShape(cg, context);

        } finally {
            cg.dispose();
        }
    }

    /**
     * オブジェクト型定義名を描画します。
     *
     * @param g 描画対象のグラフィックス。
     * @param rect オブジェクト矩形情報。実寸単位系です。
     * @param context 図形表示情報。
     */
    protected void drawTypeName(Graphics g, Rectangle2D rect,
            ShapeRenderingContext context) {
        if (!isTypeVisible(context))
            return;

        Rectangle box = context.getViewConfiguration().toScreenBounds(rect);
        String typeName = getShape().getObject().getType();
        EditorViewConfiguration viewConfiguration = context.getViewConfiguration();

        Graphics2D cg = (Graphics2D) g.create();
        try {
            double scale = viewConfiguration.getScale();
            double x = box.getX();
            double y = box.getY();
            // Scales around the box's top-left corner instead of the origin, so the header grows
            // with the zoom but stays anchored at the box. For scale 2 and a box at (10, 20), the
            // point (15, 20) maps to (10 + 2·5, 20) = (20, 20), while (10, 20) stays where it is.
            AffineTransform at = new AffineTransform();
            at.translate(x, y);
            at.scale(scale, scale);
            at.translate(-x, -y);
            cg.transform(at);

            RendererUtils.drawObjectHeaderText(cg, box, Color.BLACK, "型:" + typeName);
        } finally {
            cg.dispose();
        }
    }

    /**
     * オブジェクト型定義名を描画するかどうか判定します。
     *
     * <p>オブジェクトの型情報が定義され、型表示のポリシーが有効で、オブジェクトを
     * 含むモデルのバリデータ数が0より大きい場合にtrueを返します。
     * モデルが未定義の場合はfalseを返します。
     *
     * @param context 描画コンテキスト。
     * @return オブジェクト型定義名を描画するならtrue。
     */
    protected boolean isTypeVisible(ShapeRenderingContext context) {
        PMapObject object = getShape().getObject();

        // 型未定義の場合はfalse
        if (object.getType() == null)
            return false;

        RendererPolicies policies = context.getRendererPolicies();
        // A missing policy value falls back to the key's default. The result is compared by
        // identity with VALUE_ON, so only that exact object turns the header on.
        Object value = policies.getValue(BasicRendererPolicies.KEY_TYPE_VISIBLE);

        if (value == null)
            value = BasicRendererPolicies.KEY_TYPE_VISIBLE.getDefaultValue();

        PMapModel model = object.getModel();

        return value == BasicRendererPolicies.VALUE_ON
                && model != null
                && model.getValidators().length > 0;
    }

    /**
     * 図形本体を描画します。
     *
     * @param g 描画対象のグラフィックス。
     * @param context 図形表示情報。
     */
    protected abstract void drawShape(Graphics2D g, ShapeRenderingContext context);

    /**
     * 図形オブジェクトが描画領域に含まれているかどうか判定します。
     *
     * <p>本メソッドは {@link #paint(Graphics, ShapeRenderingContext)} 実装用に提供されています。
     *
     * @param g 描画オブジェクト。
     * @param context 図形表示情報。
     * @return 描画領域に含まれているなら真。それ以外は偽。
     */
    protected boolean isHitClip(Graphics g, ShapeRenderingContext context) {
        // 境界に接している場合も描画対象とするため、幅と高さに1を加えた領域で判定する
        Rectangle bounds = getRenderingBounds(g, context);
        return g.hitClip(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);
    }

    /**
     * 図形オブジェクトの描画領域を取得します。
     */
    @Override
    public Rectangle getRenderingBounds(Graphics g,
            ShapeRenderingContext context) {

        Rectangle rect = new Rectangle();
        // Passes a fresh Rectangle to the three-argument overload and returns that overload's
        // result.
        return getRenderingBounds(rect, g, context);
    }

    /**
     * 図形の描画範囲外であることを受け取った時に呼び出されます。
     *
     * <p>継承先では本メソッドをオーバーライドして、挙動を制御することができます。</p>
     */
    protected synchronized void notifyOutOfScreen(ShapeRenderingContext context) {
    }

}
