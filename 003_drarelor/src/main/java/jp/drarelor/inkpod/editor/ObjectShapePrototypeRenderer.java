/*
 * Shows one node-shape prototype per list cell by laying out the ObjectShape itself inside the
 * cell and drawing it with the project's ObjectRenderer. getListCellRendererComponent stores the
 * cell value in objectShape. getPreferredSize and paintComponent then read that field, so each
 * must follow a call to it for the same cell. Both size and paint set the shape's sample bounds,
 * call reshape and read back the rendering bounds. The anonymous RenderingContext passes this
 * renderer's view settings, policies and map configuration to the shape renderer. Nothing is
 * measured or drawn until a MapEditorConfiguration has been set.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.PDefaultObjectShape;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.renderer.ShapeRenderingContextWrapper;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * 形状プロトタイプを表示するリスト項目レンダラクラス。
 */
public class ObjectShapePrototypeRenderer extends DefaultListCellRenderer {

    ///////////////////////////////////////////
    // メンバ変数
    ///////////////////////////////////////////

    /**
     * リスト。再描画のために使用する。
     */
    private Component list;

    /**
     * 表示中の形状。実行時に変化する。
     */
    private ObjectShape<?> objectShape;

    /**
     * 形状サイズ。
     */
    private Dimension prefSize = new Dimension(100, 1);

    /**
     * 形状セルサイズ。
     */
    private Dimension preferredCellSize = new Dimension(100, 24);

    /**
     * 形状レンダリングのためのサイズ。
     */
    private Dimension shapeSize = new Dimension(0, 0);

    /**
     * 現在開いているマップのエディタ設定
     */
    private MapEditorConfiguration mapEditorConfiguration;

    /**
     * マップビューの設定。
     */
    private EditorViewConfiguration viewConfiguration = new FullScaleEditorScreenConfiguration();

    /**
     * このレンダラが使用するレンダリングポリシ。
     */
    private RendererPolicies rendererPolicies = new RendererPolicies();

    /**
     * 選択カーソルを有効にするかどうか。
     */
    private boolean enableSelectCursor = true;

    /**
     * セル内のマージン。
     */
    private Insets cellMargin = new Insets(8, 7, 8, 7);

    /**
     * Rendering context handed to every reshape and drawObject call. Its getters read the outer
     * fields on each call, so a later setMapEditorConfiguration takes effect at the next paint
     * without rebuilding the context. It supplies no annotation renderers and no renderer filters.
     */
    private final RenderingContext renderingContext = new RenderingContext() {
        private AnnotationRenderer[] annotationRenderers = { };
        private ObjectRendererFilterFactory[] rendererFilterFactories = { };
        // Shape-level context that wraps this same RenderingContext instance.
        private ShapeRenderingContext shapeRenderingContext = new ShapeRenderingContextWrapper(this);

        public EditorViewConfiguration getViewConfiguration() {
            return viewConfiguration;
        }
        public RendererPolicies getRendererPolicies() {
            return rendererPolicies;
        }
        public MapEditorConfiguration getMapEditorConfiguration() {
            return mapEditorConfiguration;
        }
        public ObjectRendererFilterFactory[] getRendererFilterFactories() {
            return rendererFilterFactories;
        }
        public AnnotationRenderer[] getAnnotationRenderers() {
            return annotationRenderers;
        }
        // Both masks lead to the same repaint of the whole list component, so any flag in either
        // mask has the same effect. Other flags are ignored.
        public void imageUpdate(PMapModel model, Rectangle2D area, int flags) {
            if ((flags & 0x70) != 0) {
                // 画像の読み込み完了・フレーム更新・エラー時にリストを再描画
                list.repaint();
            } else if ((flags & 0xb) != 0) {
                // サイズ・部分データの更新時にリストを再描画
                list.repaint();
            }
        }
        public ShapeRenderingContext getShapeRenderingContext() {
            return shapeRenderingContext;
        }
    };

    ///////////////////////////////////////////
    // メソッド
    ///////////////////////////////////////////

    /**
     * コンストラクタ。
     */
    public ObjectShapePrototypeRenderer(Component list) {
        this(list, null);
    }

    /**
     * コンストラクタ。
     */
    public ObjectShapePrototypeRenderer(Component list, Dimension preferredCellSize) {

        // Kept only so that image updates from the rendering context can repaint the owning list.
        this.list = list;
        if (preferredCellSize != null) {
            // The values are copied into the existing Dimension. Changing the caller's object
            // later does not resize the cells.
            this.preferredCellSize.setSize(preferredCellSize);
        }

        // アンチエイリアスを設定
        rendererPolicies.putValue(BasicRendererPolicies.KEY_ANTI_ALIASING,
                BasicRendererPolicies.VALUE_ON);
    }

    /**
     * Until this is called, getPreferredSize falls back to the plain cell size and paintComponent
     * draws only the label background.
     */
    public void setMapEditorConfiguration(MapEditorConfiguration mapEditorConfiguration) {
        this.mapEditorConfiguration = mapEditorConfiguration;
    }

    public void setPreferredCellSize(Dimension preferredCellSize) {
        this.preferredCellSize.setSize(preferredCellSize);
    }

    /**
     * Returns the live internal instance, so mutating the result changes the size the renderer
     * uses.
     */
    public Dimension getPreferredCellSize() {
        return this.preferredCellSize;
    }

    /**
     * Stored by reference, not copied. It is read by both getPreferredSize and paintComponent.
     */
    public void setCellMargin(Insets cellMargin) {
        this.cellMargin = cellMargin;
    }

    public Insets getCellMargin() {
        return this.cellMargin;
    }

    public void setEnableSelectCursor(boolean enableSelectCursor) {
        this.enableSelectCursor = enableSelectCursor;
    }

    public boolean isEnableSelectCursor() {
        return enableSelectCursor;
    }

    /*
     * (非 Javadoc)
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    public java.awt.Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus ) {

        // Cleared first so a value that is not an ObjectShape leaves an empty cell instead of the
        // previous row's shape.
        objectShape = null;
        if (value instanceof ObjectShape<?>) {
            objectShape = (ObjectShape<?>)value;
        }

        // An empty string is passed so the label shows no text; the super call still applies
        // selection colours and border.
        super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
        // The background is filled only for the selected cell; other cells stay transparent over
        // the list.
        setOpaque(isSelected);

        return this;
    }

    /**
     * Reused buffer for getInsets so that sizing and painting do not allocate a new Insets on each
     * call.
     */
    private final Insets insets = new Insets(0, 0, 0, 0);

    @Override
    public Dimension getPreferredSize () {

        // With no Graphics available the shape cannot be measured, so the configured cell size is
        // returned unchanged.
        Graphics g = getGraphics();
        if (g != null && objectShape != null && mapEditorConfiguration != null) {

            Insets insets = this.getInsets(this.insets);
            int horzPadding = insets.left + insets.right + cellMargin.left + cellMargin.right;
            int vertPadding = insets.top + insets.bottom + cellMargin.top + cellMargin.bottom;

            // 形状描画
            Rectangle2D.Double bounds2d = new Rectangle2D.Double(0.0, 0.0,
                    preferredCellSize.width - horzPadding,
                    preferredCellSize.height - horzPadding);

            // さらにインセントを反映
            bounds2d.x = 0.0;
            bounds2d.y = 0.0;
            // Example with zero border insets, a 60x60 cell and the default 8/7 margins:
            // horzPadding is 14 and vertPadding is 16, so the bounds are max(46, 15) by max(44,
            // 17), which is 46x44.
            bounds2d.width = Math.max(preferredCellSize.width -horzPadding, horzPadding + 1);
            bounds2d.height = Math.max(preferredCellSize.height - vertPadding, vertPadding + 1);

            this.objectShape.setSampleShapeBounds(bounds2d);
            ObjectRenderer renderer = objectShape.getObjectRenderer();

            // 形状サイズから整数サイズを取得
            renderer.reshape(g, renderingContext);
            Rectangle bounds = renderer.getRenderingBounds(g, renderingContext);
            // Only the measured width is kept; the height is replaced by the configured cell
            // height, with a floor of 15.
            bounds.height = preferredCellSize.height;
            bounds.height = Math.max(15, bounds.height);

            shapeSize.width = bounds.width;
            shapeSize.height = bounds.height;
            prefSize.width = preferredCellSize.width;
            // Continuing the example, the preferred size is 60 wide and 60 + 16 = 76 high.
            prefSize.height = bounds.height + vertPadding;

            // getGraphics returned a new context for this call, so it is released here.
            g.dispose();
        } else {
            prefSize.width = preferredCellSize.width;
            prefSize.height = preferredCellSize.height;
        }

        // The same Dimension instance is returned on every call and overwritten on the next one.
        return prefSize;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (objectShape != null && mapEditorConfiguration != null) {

            Insets insets = this.getInsets(this.insets);
            // A copy is used so the anti-aliasing and other policies set by initGraphics do not
            // leak into the caller's Graphics.
            Graphics cg = g.create();
            RendererUtils.initGraphics((Graphics2D)cg, renderingContext.getRendererPolicies());

            // マージンを反映
            int x = insets.left + cellMargin.left;
            int y = insets.top + cellMargin.top;
            int horzPadding = insets.left + insets.right + cellMargin.left + cellMargin.right;
            int vertPadding = insets.top + insets.bottom + cellMargin.top + cellMargin.bottom;
            int width = this.getWidth() - horzPadding;
            int height = this.getHeight() - vertPadding;

            // 幅をpreferredより大きくしない
            int objectWidth = Math.min(this.getWidth(), this.preferredCellSize.width) - horzPadding;
            int objectHeight = Math.min(this.getHeight(), this.preferredCellSize.height) - vertPadding;

            // For a 60x76 cell with zero insets, objectWidth is min(60, 60) - 14 = 46 and
            // objectHeight is min(76, 60) - 16 = 44. This stops a wide cell from stretching the
            // shape.
            Rectangle2D.Double bounds = new Rectangle2D.Double(x, y, objectWidth, objectHeight);
            this.objectShape.setSampleShapeBounds(bounds);

            // The prototype object itself is changed on every paint: it gets a fixed fill colour,
            // with fill on and gradient off.
            if (objectShape instanceof PDefaultObjectShape) {
                ((PDefaultObjectShape)objectShape).setFillColor(new Color(0xc3d825));
                ((PDefaultObjectShape)objectShape).setFill(true);
                ((PDefaultObjectShape)objectShape).setGradient(false);
            }

            ObjectRenderer renderer = objectShape.getObjectRenderer();
            renderer.reshape(cg, renderingContext);
            // The first reshape only measures the shape. Its rendering bounds are read back into
            // the same rectangle so that it can be centred.
            objectShape.getRenderingBounds(bounds);

            // 座標変更
            bounds.x = ((double)(width - bounds.width)) / 2. + insets.left + cellMargin.left;
            bounds.y = ((double)(height - bounds.height)) / 2. + insets.top + cellMargin.top;
            objectShape.setSampleShapeBounds(bounds);

            // The renderer is reshaped again at the centred position before it draws, so the
            // drawing uses the moved bounds.
            renderer.reshape(cg, renderingContext);
            renderer.drawObject(cg, renderingContext);

            cg.dispose();
        }
    }
}
