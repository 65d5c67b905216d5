/*
 * Models a rectangular map node whose geometry lives in four long fields, and lets the editor move
 * and resize it through a body handle and eight resize handles. Each handle turns a drag point
 * into calls such as setLeft, setTop, setRight or setBottom. Those read the current rendering
 * rectangle and funnel into reshape, which either writes the fields and fires property changes or,
 * while edittingRect is set, only updates that temporary rectangle. Text editing and beginEditing
 * copy the node rectangle into edittingRect, cancelling drops it, and endEditing commits it back
 * through reshape. The transient plugin proxy table and handles are rebuilt after construction,
 * cloning and deserialization.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.editor.AbstractHandle;
import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.Handle;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceImpl;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.renderer.AbstractRectangleShapeRenderer;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.ObjectRenderer2;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.shape.util.Line;
import jp.drarelor.inkpod.shape.util.LineSegment;

/**
 * 方形の基本実装
 */
public abstract class AbstractRectangleShape
    extends AbstractDefaultObjectShape<NodeObject>
    implements PAbstractRectangleShape, PluginInterfaceHost<PObjectShape> {

    /**
     * Initial width of a new shape, 4 * 40 = 160 map units; the field initialiser for width uses
     * it.
     */
    public static final int DEFAULT_OBJECT_WIDTH = (4 * 40);
    /**
     * Initial height of a new shape, used by the height field initialiser.
     */
    public static final int DEFAULT_OBJECT_HEIGHT = 32;

    /**
     * The eight resize handles are transient and stay null until RectangleBodyHandle's constructor
     * assigns them; requestDelegate in each handle reads these fields to hand a drag over to the
     * handle on the opposite side.
     */
    private transient ResizeHandle leftHandle;

    private transient ResizeHandle topHandle;

    private transient ResizeHandle bottomHandle;

    private transient ResizeHandle rightHandle;

    private transient ResizeHandle leftTopHandle;

    private transient ResizeHandle rightTopHandle;

    private transient ResizeHandle leftBottomHandle;

    private transient ResizeHandle rightBottomHandle;

    /**
     * Body handle, built lazily by getHandle through the abstract createHandle; clone resets it
     * and, being transient, it is not written by serialization.
     */
    private transient Handle<NodeObject> handle = null;

    /** X座標 */
    private long x = 0;
    /** Y座標 */
    private long y = 0;
    /** 幅 */
    private long width = DEFAULT_OBJECT_WIDTH;
    /** 高さ */
    private long height = DEFAULT_OBJECT_HEIGHT;

    /**
     * While non-null the shape is in rectangle-edit mode: getBounds, getRenderingRect and
     * getLocation report this rectangle, and reshape writes into it instead of into x, y, width
     * and height.
     */
    private transient MapRectangle edittingRect = null;

    /**
     * When true, the left-top, right-top, right-bottom and left-bottom handles pin the dragged y
     * coordinate to the current edge, and the bottom handle is not draggable.
     */
    private boolean textHeightFit = true;
    /**
     * When true the body handle and the left and top handles cannot be dragged, while the right
     * and bottom handles clamp the point so the left and top edges stay where they are.
     */
    private boolean unmovable = false;
    /**
     * When true every resize handle reports isDraggable false, so its getCursor returns null.
     */
    private boolean unresizable = false;

    /**
     * Image shown by the shape; clone gives the copy its own instance only when this is an
     * EmbeddedResourceImpl, otherwise both shapes refer to the same resource.
     */
    private Resource imageResource;
    private int imagePadding = 0;

    /**
     * When true and no model is attached, reshape fires no property-change events.
     */
    private boolean paletteSampleMode = false;

    /**
     * オブジェクトのボディハンドルクラス
     */
    protected class RectangleBodyHandle
        extends BodyHandle {

        /**
         * The eight resize handles in the order getChildHandles hands them out for a shape with no
         * parent.
         */
        private Handle<NodeObject>[] resizeHandleObjects = null;
        /**
         * Zero-length array returned for child shapes so that no resize handles are offered for
         * them.
         */
        private Handle<NodeObject>[] emptyHandles = null;

        /**
         * コンストラクタ
         */
        public RectangleBodyHandle() {
            super();
            // Building this array has the side effect of filling the outer class's handle fields,
            // so those fields are set only once getHandle has created the body handle.
            this.resizeHandleObjects = new Handle[] {
                rightBottomHandle = new RightBottomHandle(),
                topHandle = new TopHandle(),
                rightTopHandle = new RightTopHandle(),
                rightHandle = new RightHandle(),
                leftTopHandle = new LeftTopHandle(),
                bottomHandle = new BottomHandle(),
                leftBottomHandle = new LeftBottomHandle(),
                leftHandle = new LeftHandle()
            };
            // Allocated once so getChildHandles returns the same empty array on every call.
            this.emptyHandles = new Handle[0];
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public String getName() {
            return "body";
        }

        /**
         * {@inheritDoc}
         * <p>
         * 単独選択時に矩形カーソルを描く
         *
         * @param g {@link Graphics} オブジェクト
         * @param context {@link RenderingContext}
         */
        @Override
        public void drawHandle(Graphics g,
                               RenderingContext context) {
            // The box cursor is drawn only when this object is the single selected object; with
            // several objects selected nothing is drawn here.
            if (getModel().getSingleSelectedObject() != getMapObject()) return;

            Stroke stroke;
            if (isTextEditting()) {
                stroke = SINGLE_CURSOR_EDITTING_STROKE;
            } else {
                stroke = SINGLE_CURSOR_STROKE;
            }

            EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
            double scale = screenConfiguration.getScale();
            // Padding is half the line width scaled to the screen plus 3, truncated to int; for
            // line width 2 at scale 1.5 it is (1.0 * 1.5 + 3) = 4.5, giving 4.
            int padding = (int)((getLineWidth() / 2.0) * scale + 3);

            RendererUtils.drawBoxCursor(g, getRenderingRect(), padding,
                                        screenConfiguration,
                                        Color.BLACK, stroke);
        }

        /**
         * {@inheritDoc}
         * <p>
         * @return {@inheritDoc}
         */
        @Override
        public boolean isDraggable() {
            // The whole shape can be dragged unless it is marked unmovable; resizability does not
            // matter for the body.
            return !isUnmovable();
        }

        /**
         *
         * @return 子ハンドル配列
         */
        @Override
        public Handle<NodeObject>[] getChildHandles() {
            // A shape with a parent gets no resize handles, so only top-level shapes can be
            // resized by handles.
            if (getMapObject().getParent() != null) {
                // 親を持つ場合
                return this.emptyHandles;
            }
            return this.resizeHandleObjects;
        }

        @Override
        public boolean isHit(long x, long y,
                             MouseEvent mouseEvent,
                             RenderingContext context) {
            // Passing false means an unfilled shape is hit only on the band around its border,
            // while a filled one is hit anywhere inside.
            return contains(x, y, false);
        }
    }

    /**
     * 方形の頂点移動ハンドル
     */
    private class LeftTopHandle
        extends ResizeHandle {

        /**
         * コンストラクタ
         */
        private LeftTopHandle() {
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public String getName() {
            return "leftTop";
        }

        /**
         * @param point {@inheritDoc}
         * <p>
         * @return {@inheritDoc}
         */
        @Override
        public MapPoint getLocation(MapPoint point) {
            // The handle sits on the top-left corner of the rendering rectangle, so during edit
            // mode it follows the editing rectangle.
            point.setLocation(getX(), getY());
            return point;
        }

        @Override
        protected void filter(MapPoint point,
                              MouseEvent event,
                              EditorScreenConfiguration configuration) {

            // The base filter runs first; the text-fit rule below then overrides its y.
            super.filter(point, event, configuration);

            // With text-height fit the top edge keeps its place, so this handle only moves the
            // left edge.
            if (isTextHeightFit()) {
                point.y = getTop();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setLocation(long x, long y,
                                MouseEvent event,
                                EditorScreenConfiguration configuration) {
            // setLeft keeps the right edge and setTop keeps the bottom edge, so the opposite
            // corner stays fixed.
            setLeft(x);
            setTop(y);
        }

        @Override
        protected AbstractHandle<NodeObject>
            requestDelegate(long x, long y,
                               EditorScreenConfiguration configuration) {
            // When the pointer passes the right and bottom edges the drag is handed to the
            // opposite corner; before returning, the crossed edge is collapsed onto the fixed
            // edge, so the new handle starts from a zero-width and zero-height rectangle at that
            // corner.
            if (getRight() < x
                    && getBottom() < y) {
                // If delegate refuses the hand-over, nothing is collapsed and this handle keeps
                // the drag.
                if (delegate(rightBottomHandle)) {
                    setLeft(getRight());
                    setTop(getBottom());
                    return rightBottomHandle;
                }
            } else if (getRight() < x) {
                // Only the right edge was crossed, so the left edge is moved onto the right one
                // and the right-top handle takes over.
                if (delegate(rightTopHandle)) {
                    setLeft(getRight());
                    return rightTopHandle;
                }
            } else if (getBottom() < y) {
                // Only the bottom edge was crossed, so the top is moved onto the bottom and the
                // left-bottom handle takes over.
                if (delegate(leftBottomHandle)) {
                    setTop(getBottom());
                    return leftBottomHandle;
                }
            }
            return this;
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public boolean isDraggable() {
            // Moving the left and top edges changes the origin as well as the size, so this handle
            // needs the shape to be both movable and resizable.
            return !isUnmovable() && !isUnresizable();
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public Cursor getCursor() {
            // A null cursor is returned for a handle that cannot be dragged.
            if (!isDraggable()) return null;
            return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
        }
    }

    /**
     * 方形の頂点移動ハンドル
     */
    private class LeftHandle
        extends ResizeHandle {

        /**
         * コンストラクタ
         */
        private LeftHandle() {
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public String getName() {
            return "left";
        }

        /**
         * @param point {@inheritDoc}
         * <p>
         * @return {@inheritDoc}
         */
        @Override
        public MapPoint getLocation(MapPoint point) {
            // Middle of the left edge; the shift halves the height, so a height of 33 places the
            // handle 16 units below the top.
            point.setLocation(getX(), getY() + (getHeight() >> 1));
            return point;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setLocation(long x, long y,
                                MouseEvent event,
                                EditorScreenConfiguration configuration) {
            // Only the left edge changes; setLeft recomputes the width so the right edge stays
            // fixed.
            setLeft(x);
        }

        @Override
        protected AbstractHandle<NodeObject>
            requestDelegate(long x, long y,
                               EditorScreenConfiguration configuration) {
            // Passing the right edge collapses the width to zero at the right edge and hands the
            // drag to the right handle.
            if (getRight() < x) {
                if (delegate(rightHandle)) {
                    setLeft(getRight());
                    return rightHandle;
                }
            }
            return this;
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public boolean isDraggable() {
            // Like the left-top handle, this one changes the origin and therefore needs the shape
            // to be movable and resizable.
            return !isUnmovable() && !isUnresizable();
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) return null;
            return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
        }
    }

    /**
     * 方形の頂点移動ハンドル
     */
    private class TopHandle
        extends ResizeHandle {

        /**
         * コンストラクタ
         */
        private TopHandle() {
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public String getName() {
            return "top";
        }

        /**
         * @param point {@inheritDoc}
         * <p>
         * @return {@inheritDoc}
         */
        @Override
        public MapPoint getLocation(MapPoint point) {
            // Middle of the top edge, with the width halved by the shift.
            point.setLocation(getX() + (getWidth() >> 1), getY());
            return point;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setLocation(long x, long y,
                                MouseEvent event,
                                EditorScreenConfiguration configuration) {
            // Only the top edge changes; setTop recomputes the height so the bottom stays fixed.
            setTop(y);
        }

        @Override
        protected AbstractHandle<NodeObject>
            requestDelegate(long x, long y,
                               EditorScreenConfiguration configuration) {
            // Passing the bottom edge collapses the height to zero at the bottom and hands the
            // drag to the bottom handle.
            if (getBottom() < y) {
                if (delegate(bottomHandle)) {
                    setTop(getBottom());
                    return bottomHandle;
                }
            }

            return this;
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public boolean isDraggable() {
            // No text-height-fit check here, so this handle stays draggable when the bottom handle
            // is not.
            return !isUnmovable() && !isUnresizable();
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) return null;
            return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
        }
    }

    /**
     * 方形の頂点移動ハンドル
     */
    private class RightTopHandle
        extends ResizeHandle {

        /**
         * コンストラクタ
         */
        private RightTopHandle() {
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public String getName() {
            return "rightTop";
        }

        /**
         * @param point {@inheritDoc}
         * <p>
         * @return {@inheritDoc}
         */
        @Override
        public MapPoint getLocation(MapPoint point) {
            // The handle sits on the right end of the top edge.
            point.setLocation(getRight(), getTop());
            return point;
        }

        @Override
        protected void filter(MapPoint point,
                              MouseEvent event,
                              EditorScreenConfiguration configuration) {

            // The base filter adjusts the point first and the rules below then clamp it.
            super.filter(point, event, configuration);

            // For an unmovable shape the point may not go left of the left edge and its y is
            // pinned to the top, so the origin cannot change; for left 10, a pointer at x 4 is
            // clamped to 10.
            if (isUnmovable()) {
                if (point.x < getLeft()) {
                    point.x = getLeft();
                }
                point.y = getTop();
            }

            // Text-height fit also pins y to the top, leaving only the right edge free.
            if (isTextHeightFit()) {
                point.y = getTop();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setLocation(long x, long y,
                                MouseEvent event,
                                EditorScreenConfiguration configuration) {
            // setRight keeps the left edge and setTop keeps the bottom, so the left-bottom corner
            // stays fixed.
            setRight(x);
            setTop(y);
        }

        @Override
        protected AbstractHandle<NodeObject>
            requestDelegate(long x, long y,
                               EditorScreenConfiguration configuration) {
            // Crossing both the left and bottom edges collapses the rectangle to the left-bottom
            // corner and hands the drag to the left-bottom handle.
            if (x < getLeft()
                    && getBottom() < y) {
                if (delegate(leftBottomHandle)) {
                    setRight(getLeft());
                    setTop(getBottom());
                    return leftBottomHandle;
                }
            } else if (x < getLeft()) {
                // Only the left edge was crossed: the right edge is moved onto the left one and
                // the left-top handle takes over.
                if (delegate(leftTopHandle)) {
                    setRight(getLeft());
                    return leftTopHandle;
                }
            } else if (getBottom() < y) {
                // Only the bottom was crossed: the top is moved onto the bottom and the
                // right-bottom handle takes over.
                if (delegate(rightBottomHandle)) {
                    setTop(getBottom());
                    return rightBottomHandle;
                }
            }
            return this;
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public boolean isDraggable() {
            // Only resizability is checked; an unmovable shape stays draggable here because filter
            // keeps the left and top edges fixed.
            return !isUnresizable();
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) return null;
            // Cursor showing resizing toward the top-right.
            return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
        }
    }

    /**
     * 方形の頂点移動ハンドル
     */
    private class RightHandle
        extends ResizeHandle {

        /**
         * コンストラクタ
         */
        public RightHandle() {
            // Unlike the default-constructed handles, this one passes a colour to the ResizeHandle
            // constructor.
            super(new Color(0xffd700));
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public String getName() {
            return "right";
        }

        /**
         * @param point {@inheritDoc}
         * <p>
         * @return {@inheritDoc}
         */
        @Override
        public MapPoint getLocation(MapPoint point) {
            // Middle of the right edge, with the height halved by the shift.
            point.setLocation(getRight(), getTop() + (getHeight() >> 1));
            return point;
        }

        @Override
        protected void filter(MapPoint point,
                              MouseEvent event,
                              EditorScreenConfiguration configuration) {
            // The base filter runs first; the clamp below then applies only to unmovable shapes.
            super.filter(point, event, configuration);

            // An unmovable shape may not have its point pass the left edge, because setRight would
            // then swap the edges and move the origin.
            if (isUnmovable()) {
                if (point.x < getLeft()) {
                    point.x = getLeft();
                }
            }
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public boolean click(MapPoint p,
                              MouseEvent mouseEvent,
                              MapEditorConfiguration editorConfiguration,
                              EditorScreenConfiguration screenConfiguration) {

            // A click consumed by the base handle is not treated again here.
            if (super.click(p, mouseEvent, editorConfiguration, screenConfiguration)) {
                return true;
            }

            // A left double-click sets the width to the renderer's preferred width and reports the
            // click as handled.
            if (SwingUtilities.isLeftMouseButton(mouseEvent)
                    && mouseEvent.getClickCount() == 2) {
                setPreferredWidth();
                return true;
            }

            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setLocation(long x, long y,
                                MouseEvent event,
                                EditorScreenConfiguration configuration) {
            // Only the right edge changes; setRight keeps the left edge and swaps the two if the
            // point lies left of it.
            setRight(x);
        }

        @Override
        protected AbstractHandle<NodeObject>
            requestDelegate(long x, long y,
                               EditorScreenConfiguration configuration) {
            // As with the other handles, this one keeps the drag when delegate() refuses it.
            if (x < getLeft()) {
                // Hands the drag to the left handle after collapsing the width to zero at the left
                // edge.
                if (delegate(leftHandle)) {
                    setRight(getLeft());
                    return leftHandle;
                }
            }
            return this;
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public boolean isDraggable() {
            // Only resizability matters, since filter keeps an unmovable shape's left edge in
            // place.
            return !isUnresizable();
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) return null;
            // Cursor showing resizing toward the right.
            return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        }
    }

    /**
     * 方形の頂点移動ハンドル
     */
    private class RightBottomHandle
        extends ResizeHandle {

        /**
         * コンストラクタ
         */
        public RightBottomHandle() {
            // Passes the same colour argument to ResizeHandle as the right and bottom handles do.
            super(new Color(0xffd700));
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public String getName() {
            return "rightBottom";
        }

        /**
         * @param point {@inheritDoc}
         * <p>
         * @return {@inheritDoc}
         */
        @Override
        public MapPoint getLocation(MapPoint point) {
            // The handle sits on the bottom-right corner.
            point.setLocation(getRight(), getBottom());
            return point;
        }

        @Override
        protected void filter(MapPoint point,
                              MouseEvent event,
                              EditorScreenConfiguration configuration) {

            // The base filter runs first; the clamps below then keep the origin in place.
            super.filter(point, event, configuration);

            // For an unmovable shape the point may not pass above the top or left of the left
            // edge, so the origin cannot move; a pointer at (-5, 8) on a shape at (0, 10) becomes
            // (0, 10).
            if (isUnmovable()) {
                if (point.y < getTop()) {
                    point.y = getTop();
                }
                if (point.x < getLeft()) {
                    point.x = getLeft();
                }
            }

            // With text-height fit the bottom is pinned, so this handle changes only the width.
            if (isTextHeightFit()) {
                point.y = getBottom();
            }
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public boolean click(MapPoint p,
                              MouseEvent mouseEvent,
                              MapEditorConfiguration editorConfiguration,
                              EditorScreenConfiguration screenConfiguration) {

            if (super.click(p, mouseEvent, editorConfiguration, screenConfiguration)) {
                return true;
            }

            // A left double-click fits both width and height inside one EditorTransaction, and the
            // finally block ends it even if one of the fits throws.
            if (SwingUtilities.isLeftMouseButton(mouseEvent)
                    && mouseEvent.getClickCount() == 2) {
                EditorTransaction tx = EditorTransaction.begin(AbstractRectangleShape.this);
                try {
                    setPreferredWidth();
                    setPreferredHeight();
                } finally {
                    tx.endEdit();
                }
                return true;
            }

            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setLocation(long x, long y,
                                MouseEvent event,
                                EditorScreenConfiguration configuration) {
            // Both right and bottom move while the top-left corner stays fixed.
            setRight(x);
            setBottom(y);
        }

        @Override
        protected AbstractHandle<NodeObject>
            requestDelegate(long x, long y,
                               EditorScreenConfiguration configuration) {
            // Crossing both the left and top edges collapses the rectangle onto the top-left
            // corner and hands the drag to the left-top handle.
            if (x < getLeft()
                    && y < getTop()) {
                if (delegate(leftTopHandle)) {
                    setRight(getLeft());
                    setBottom(getTop());
                    return leftTopHandle;
                }
            } else if (x < getLeft()) {
                // Only the left edge was crossed: the right edge collapses onto the left and the
                // left-bottom handle takes over.
                if (delegate(leftBottomHandle)) {
                    setRight(getLeft());
                    return leftBottomHandle;
                }
            } else if (y < getTop()) {
                // Only the top was crossed: the bottom collapses onto the top and the right-top
                // handle takes over.
                if (delegate(rightTopHandle)) {
                    setBottom(getTop());
                    return rightTopHandle;
                }
            }
            return this;
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public boolean isDraggable() {
            // Only resizability is checked, because filter clamps an unmovable shape's point.
            return !isUnresizable();
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) return null;
            return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
        }
    }

    /**
     * 方形の頂点移動ハンドル
     */
    private class LeftBottomHandle
        extends ResizeHandle {

        /**
         * コンストラクタ
         */
        private LeftBottomHandle() {
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public String getName() {
            return "leftBottom";
        }

        /**
         * @param point {@inheritDoc}
         * <p>
         * @return {@inheritDoc}
         */
        @Override
        public MapPoint getLocation(MapPoint point) {
            // The handle sits on the left end of the bottom edge.
            point.setLocation(getLeft(), getBottom());
            return point;
        }

        @Override
        protected void filter(MapPoint point,
                              MouseEvent event,
                              EditorScreenConfiguration configuration) {

            // The base filter runs first; the two pins below then restrict which edges can move.
            super.filter(point, event, configuration);

            // For an unmovable shape x is pinned to the left edge, so only the bottom can move.
            if (isUnmovable()) {
                point.x = getLeft();
            }

            // With text-height fit y is pinned to the bottom, so only the left edge can move.
            if (isTextHeightFit()) {
                point.y = getBottom();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setLocation(long x, long y,
                                MouseEvent event,
                                EditorScreenConfiguration configuration) {
            // setLeft keeps the right edge and setBottom keeps the top, so the right-top corner
            // stays fixed.
            setLeft(x);
            setBottom(y);
        }

        @Override
        protected AbstractHandle<NodeObject>
            requestDelegate(long x, long y,
                               EditorScreenConfiguration configuration) {
            // Crossing both the right and top edges collapses the rectangle onto the right-top
            // corner and hands the drag to the right-top handle.
            if (getRight() < x
                    && y < getTop()) {
                if (delegate(rightTopHandle)) {
                    setLeft(getRight());
                    setBottom(getTop());
                    return rightTopHandle;
                }
            } else if (getRight() < x) {
                // Only the right edge was crossed: the left edge collapses onto the right and the
                // right-bottom handle takes over.
                if (delegate(rightBottomHandle)) {
                    setLeft(getRight());
                    return rightBottomHandle;
                }
            } else if (y < getTop()) {
                // Only the top was crossed: the bottom collapses onto the top and the left-top
                // handle takes over.
                if (delegate(leftTopHandle)) {
                    setBottom(getTop());
                    return leftTopHandle;
                }
            }
            return this;
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public boolean isDraggable() {
             // False when unresizable; with text-height fit it also needs the shape to be movable,
             // since then filter would pin both x and y and nothing could move; without
             // text-height fit it is true. So resizable, text fit on and unmovable gives false,
             // while the same shape with text fit off gives true.
             return !isUnresizable()
                     && (isTextHeightFit() && !isUnmovable()
                             || !isTextHeightFit());
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) return null;
            // Cursor showing resizing toward the bottom-left.
            return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
        }
    }

    /**
     * 方形の頂点移動ハンドル
     */
    private class BottomHandle
        extends ResizeHandle {

        /**
         * コンストラクタ
         */
        public BottomHandle() {
            // Passes the same colour argument to ResizeHandle as the right and right-bottom
            // handles do.
            super(new Color(0xffd700));
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public String getName() {
            return "bottom";
        }

        /**
         * @param point {@inheritDoc}
         * <p>
         * @return {@inheritDoc}
         */
        @Override
        public MapPoint getLocation(MapPoint point) {
            // Middle of the bottom edge, with the width halved by the shift.
            point.setLocation(getLeft() + (getWidth() >> 1), getBottom());
            return point;
        }

        /**
         * {@inheritDoc}
         * <p>
         * @param p {@inheritDoc}
         */
        @Override
        public boolean click(MapPoint p,
                              MouseEvent mouseEvent,
                              MapEditorConfiguration editorConfiguration,
                              EditorScreenConfiguration screenConfiguration) {

            // A click consumed by the base handle is not treated again here.
            if (super.click(p, mouseEvent, editorConfiguration, screenConfiguration)) {
                return true;
            }

            // A left double-click sets the height to the renderer's preferred height.
            if (SwingUtilities.isLeftMouseButton(mouseEvent)
                    && mouseEvent.getClickCount() == 2) {
                setPreferredHeight();
                return true;
            }

            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setLocation(long x, long y,
                                MouseEvent event,
                                EditorScreenConfiguration configuration) {
            // Unmovable shapes clamp y to the top before setBottom, because setBottom would
            // otherwise swap the edges and move the top; with top 10 and y 4, y becomes 10 and the
            // height 0.
            if (isUnmovable()) {
                if (y < getTop()) {
                    y = getTop();
                }
            }
            setBottom(y);
        }

        @Override
        protected AbstractHandle<NodeObject>
            requestDelegate(long x, long y,
                               EditorScreenConfiguration configuration) {
            // Passing the top edge collapses the height to zero at the top and hands the drag to
            // the top handle.
            if (y < getTop()) {
                if (delegate(topHandle)) {
                    setBottom(getTop());
                    return topHandle;
                }
            }
            return this;
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public boolean isDraggable() {
            // Not draggable while text-height fit is on or the shape is unresizable.
            return !isUnresizable() && !isTextHeightFit();
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) return null;
            return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
        }
    }

    /**
     * テキスト編集ターゲット
     */
    protected class RectangleShapeTextEditorTarget
        extends ShapeTextEditorTarget {

        /**
         * コンストラクタ
         */
        protected RectangleShapeTextEditorTarget() {
            super();
        }

        /**
         * ビューサイズ取得
         * <p>
         * レンダリングサイズを返すようにする
         *
         * @return {@inheritDoc}
         */
        @Override
        public MapRectangle getBounds() {
            // The editor sees the rendering rectangle minus the rendering content insets, so
            // during edit mode it follows the editing rectangle.
            return getRenderingContentBounds();
        }

        /**
         * {@inheritDoc}
         * <p>
         * @param bounds {@inheritDoc}
         */
        @Override
        public void updateBounds(MapRectangle bounds) {
            // Grows the editor's content bounds by the content insets back to a whole-shape
            // rectangle and stores it as the editing rectangle; content bounds (10, 20, 100, 30)
            // with insets left 4, top 2, right 4, bottom 2 become (6, 18, 108, 34).
            Insets contentInsets = getContentInsets();

            // A copy is adjusted so the caller's rectangle is left unchanged.
            MapRectangle rect = new MapRectangle(bounds);
            rect.x -= contentInsets.left;
            rect.y -= contentInsets.top;
            rect.width += (contentInsets.left + contentInsets.right);
            rect.height += (contentInsets.top + contentInsets.bottom);

            setEdittingRect(rect);
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public boolean startEdit() {
            // The editing rectangle is taken from the node rectangle only once the base class has
            // agreed to start editing.
            if (!super.startEdit()) return false;

            startEditRect();
            return true;
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public boolean canceled() {
            // Drops the editing rectangle after a successful base cancel, so the shape again
            // reports its stored rectangle.
            if (!super.canceled()) return false;

            rollbackEditRect();
            return true;
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public boolean edited(String text) {
            if (!super.edited(text)) return false;

            // Clears the editing rectangle the same way as a cancel; this override does not copy
            // that rectangle into the stored fields.
            rollbackEditRect();
            return true;
        }
    }

    /**
     * コンストラクタ
     *
     * @param object {@link NodeObject} オブジェクト
     */
    public AbstractRectangleShape(NodeObject object) {
        // The proxy table needs the fully built object, so it is created after the superclass
        // constructor returns.
        super(object);

        initPluginProxyInterface();
    }

    /**
     * ボディハンドルオブジェクト生成
     *
     * @return 生成されたボディハンドルオブジェクト
     */
    protected abstract RectangleBodyHandle createHandle();

    /**
     * @return {@inheritDoc}
     */
    @Override
    public Handle<NodeObject> getHandle() {
        // The body handle is created on first request; creating it also creates the eight resize
        // handles.
        if (this.handle == null) {
            this.handle = createHandle();
        }
        return this.handle;
    }

    /**
     * {@inheritDoc}
     * <p>
     * 内部オブジェクトをクローンし返す
     *
     * @return {@inheritDoc}
     * @throws CloneNotSupportedException {@inheritDoc}
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields as they are, including handles that are inner-class
        // instances bound to this shape, so every handle field is reset and the clone builds its
        // own handles on demand.
        AbstractRectangleShape shape = (AbstractRectangleShape)super.clone();
        shape.leftHandle = null;
        shape.rightHandle = null;
        shape.topHandle = null;
        shape.bottomHandle = null;
        shape.leftTopHandle = null;
        shape.rightTopHandle = null;
        shape.leftBottomHandle = null;
        shape.rightBottomHandle = null;
        shape.handle = null;
        // The clone always starts outside rectangle-edit mode.
        shape.edittingRect = null;

        // Embedded resources are cloned so the copy has its own instance; any other resource is
        // shared by both shapes.
        if (imageResource != null
                && imageResource instanceof EmbeddedResourceImpl) {
            shape.imageResource
                    = (Resource)((EmbeddedResourceImpl)imageResource).clone();
        }

        // The copied proxy table is bound to this shape, so the clone gets a new one bound to
        // itself.
        shape.initPluginProxyInterface();

        return shape;
    }

    private void writeObject(ObjectOutputStream out)
    throws IOException {
        // Default serialization writes the geometry, flags and image fields; transient handles,
        // editing rectangle, proxy table and line-segment cache are not written.
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        // Transient fields come back null after default deserialization, so the proxy table has to
        // be rebuilt here.
        in.defaultReadObject();

        initPluginProxyInterface();

    }

    /**
     * Supplies getPluginInterface; rebuilt in the constructor, clone and readObject.
     */
    private transient PluginProxyInterfaceTable<PObjectShape> proxyInterfaceTable;

    /**
     * 外部プロキシインターフェースを扱うテーブルの作成
     */
    protected void initPluginProxyInterface() {
        // The table is keyed by getPluginInterfaceClass() and hosted by this shape.
        this.proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<PObjectShape>(getPluginInterfaceClass(),
                                                                                this);
    }

    /**
     * @param plugin {@link Plugin}
     *
     * @return {@link PObjectShape} オブジェクト
     */
    @Override
    public PObjectShape getPluginInterface(Plugin<?> plugin) {
        // Returns the proxy the table holds for the given plugin.
        return this.proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public PNodeObject getObject() {
        // Exposes the node's public interface instead of the node itself.
        return getMapObject().getPublicInterface();
    }

    /**
     * Palette sample mode only affects whether reshape fires events when no model is attached.
     */
    public boolean isPaletteSampleMode() {
        return this.paletteSampleMode;
    }

    protected void setPaletteSampleMode(boolean paletteSampleMode) {
        this.paletteSampleMode = paletteSampleMode;
    }

    /**
     * {@inheritDoc}
     * <p>
     * 通常はノードの矩形を返すが、
     * 矩形編集モード中の場合は編集中の矩形を返す。
     *
     * @param bounds {@inheritDoc}
     * <p>
     * @return {@inheritDoc}
     */
    @Override
    public MapRectangle getBounds(MapRectangle bounds) {
        // In edit mode the editing rectangle is reported, otherwise the stored fields.
        if (this.edittingRect == null) {
            bounds.setBounds(this.x, this.y, this.width, this.height);
        } else {
            bounds.setBounds(this.edittingRect);
        }
        return bounds;
    }

    /**
     * {@inheritDoc}
     * <p>
     * @param bounds {@inheritDoc}
     */
    @Override
    public void setBounds(MapRectangle bounds) {
        // Goes through reshape, so edit mode and change events apply.
        setRect(bounds);
    }

    /**
     * {@inheritDoc}
     * <p>
     * getBounds()のbounds.centerPoint() のMapPoint版
     *
     * @param point {@inheritDoc}
     * <p>
     * @return {@inheritDoc}
     */
    @Override
    public MapPoint getCenterPoint(MapPoint point) {
        // Uses getBounds, so during edit mode the centre of the editing rectangle is returned; the
        // shift floors the half, so x 0 and width 101 give a centre x of 50.
        MapRectangle rect = getBounds();
        point.x = rect.x + (rect.width >> 1);
        point.y = rect.y + (rect.height >> 1);
        return point;
    }

    /**
     * {@inheritDoc}
     * <p>
     * 矩形編集モード中でもノードの矩形を返す。
     *
     * @return {@inheritDoc}
     */
    @Override
    public MapRectangle getRect() {
        // Always the stored fields, even in edit mode, unlike getBounds and getRenderingRect.
        return getRect(new MapRectangle());
    }

    /**
     * ノードの矩形の取得
     * <p>
     * 矩形編集モード中でもノードの矩形を返す。
     * <p>
     * @param rect 矩形を格納する矩形オブジェクト
     * <p>
     * @return 指定された矩形オブジェクト
     */
    public MapRectangle getRect(MapRectangle rect) {
        rect.setBounds(this.x, this.y, this.width, this.height);
        return rect;
    }

    public MapRectangle getRenderingRect() {
        return getRenderingRect(new MapRectangle());
    }

    /**
     *
     * @return 描画する矩形（矩形編集モード中の場合は編集中の矩形）
     */
    public MapRectangle getRenderingRect(MapRectangle bounds) {
        // Same selection as getBounds: the editing rectangle while editing, otherwise the stored
        // fields.
        if (this.edittingRect == null) {
            bounds.setBounds(this.x, this.y, this.width, this.height);
        } else {
            bounds.setBounds(this.edittingRect);
        }
        return bounds;
    }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public MapRectangle getRenderingBounds(MapRectangle bounds) {
        // A shadow extends the rendered area right and down by the shadow offset; a 100 x 40 shape
        // with offset 4 reports 104 x 44.
        if (isShadow()) {
            getRenderingRect(bounds);
            int shadowSize = getShadowOffset();
            bounds.width += shadowSize;
            bounds.height += shadowSize;
            return bounds;
        }
        return getRenderingRect(bounds);
    }

    /**
     * {@inheritDoc}
     * <p>
     * @param bounds {@inheritDoc}
     */
    @Override
    public void setRenderingBounds(MapRectangle bounds) {
        // Inverse of getRenderingBounds: the shadow offset is removed before storing, and each
        // size is raised to at least 1; bounds 3 wide with offset 4 would give -1, which becomes
        // 1.
        if (isShadow()) {
            int shadowSize = getShadowOffset();
            MapRectangle rect = new MapRectangle(bounds);
            rect.width -= shadowSize;
            rect.height -= shadowSize;
            if (rect.width <= 0) rect.width = 1;
            if (rect.height <= 0) rect.height = 1;

            setRect(rect);
        } else {
            setRect(bounds);
        }
    }

    /**
     * 編集中矩形のセット
     *
     * @param rectangle セットする矩形
     */
    protected void setEdittingRect(MapRectangle rectangle) {
        // Null leaves edit mode; otherwise the rectangle is copied, allocating the editing
        // rectangle the first time and reusing it afterwards, then negative sizes are normalised.
        if (rectangle == null) {
            this.edittingRect = null;
        } else {
            if (this.edittingRect == null) {
                this.edittingRect = new MapRectangle(rectangle);
            } else {
                this.edittingRect.setBounds(rectangle);
            }

            reshapeRegular(this.edittingRect);
        }
    }

    /**
     * 編集中矩形の返却
     *
     * @return 保持している編集中矩形
     */
    protected MapRectangle getEdittingRect() {
        return this.edittingRect;
    }

    /**
     * 矩形編集開始
     */
    protected void startEditRect() {
        // Edit mode starts from the stored node rectangle.
        setEdittingRect(getRect());
    }

    /**
     * 矩形編集後のキャンセル
     */
    protected void rollbackEditRect() {
        // Discarding the editing rectangle restores the stored geometry as the reported one.
        setEdittingRect(null);
    }

    /**
     * 矩形編集後の確定
     */
    protected void commitEditRect() {
        // Edit mode must be left before reshape; while edittingRect is set, reshape would write
        // back into the editing rectangle instead of the fields.
        MapRectangle rect = this.edittingRect;
        setEdittingRect(null);
        reshape(rect);
    }

    /**
     * {@inheritDoc}
     * <p>
     * @return {@inheritDoc}
     */
    @Override
    public boolean beginEditing() {
        // The editing rectangle is set up only if the base class actually began editing.
        boolean start = super.beginEditing();
        if (start) {
            startEditRect();
        }
        return start;
    }

    /**
     * {@inheritDoc}
     * <p>
     * @return {@inheritDoc}
     */
    @Override
    public boolean cancelEditing() {
        // The editing rectangle is dropped only if the base class accepted the cancel.
        boolean cancel = super.cancelEditing();
        if (cancel) {
            rollbackEditRect();
        }
        return cancel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * @return {@inheritDoc}
     */
    @Override
    public boolean endEditing() {
        // Commits the edited rectangle through reshape, which fires the change events, only if the
        // base class ended editing.
        boolean end = super.endEditing();
        if (end) {
            commitEditRect();
        }
        return end;
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public MapRectangle getContentBounds() {
        return getContentBounds(new MapRectangle());
    }

    /**
     * コンテンツ描画域の取得
     *
     * @param bounds コンテンツ描画域を格納する矩形オブジェクト
     *
     * @return 指定された矩形オブジェクト
     */
    public MapRectangle getContentBounds(MapRectangle bounds) {
        // Content area of the stored rectangle shrunk by getContentInsets; a 160 x 32 rectangle
        // with insets 4 on every side gives 152 x 24 starting 4 units in.
        getRect(bounds);
        Insets insets = getContentInsets();
        bounds.x += insets.left;
        bounds.y += insets.top;
        bounds.width -= (insets.left + insets.right);
        bounds.height -= (insets.top + insets.bottom);

        return bounds;
    }

    /**
     * コンテンツ描画域の取得
     *
     * @return コンテンツ描画域
     */
    public MapRectangle getRenderingContentBounds() {
        return getRenderingContentBounds(new MapRectangle());
    }

    /**
     * コンテンツ描画域の取得
     *
     * @param bounds コンテンツ描画域を格納する矩形オブジェクト
     *
     * @return 指定された矩形オブジェクト
     */
    public MapRectangle getRenderingContentBounds(MapRectangle bounds) {
        // Same shrinking, but from the rendering rectangle with getRendereringContentInsets, so it
        // follows the editing rectangle during edit mode.
        getRenderingRect(bounds);
        Insets insets = getRendereringContentInsets();
        bounds.x += insets.left;
        bounds.y += insets.top;
        bounds.width -= (insets.left + insets.right);
        bounds.height -= (insets.top + insets.bottom);

        return bounds;
    }

    /**
     * @return {@inheritDoc}
     */
    public abstract Insets getContentInsets();

    /**
     * @return {@inheritDoc}
     */
    public abstract Insets getRendereringContentInsets();

    /**
     * Cache of the four edge segments and the rectangle they were built from, used by
     * getConnectionPoint.
     */
    private transient LineSegment[] boundsLineSegments = null;
    private transient MapRectangle preRect = null;

    /** 左ライン */
    private final static int LEFT_LINE = 0;
    /** 下ライン */
    private final static int BOTTOM_LINE = 1;
    /** 右ライン */
    private final static int RIGHT_LINE = 2;
    /** 上ライン */
    private final static int TOP_LINE = 3;

    /**
     * 矩形の四辺に対応する線分を更新し直す
     */
    protected void updateRectLineSegments() {
        // The segments are rebuilt only when the rendering rectangle differs from the cached one.
        MapRectangle rect = getRenderingRect();
        if (this.boundsLineSegments == null
                || this.preRect == null
                || !this.preRect.equals(rect)) {
            this.boundsLineSegments = new LineSegment[4];

            MapPoint leftTop = new MapPoint(rect.x, rect.y);
            MapPoint leftBottom = new MapPoint(rect.x, rect.y + rect.height);
            MapPoint rightTop = new MapPoint(rect.x + rect.width, rect.y);
            MapPoint rightBottom = new MapPoint(rect.x + rect.width, rect.y + rect.height);
            // The segments run around the rectangle in turn: left downwards, bottom rightwards,
            // right upwards and top leftwards, indexed by the constants above.
            this.boundsLineSegments[LEFT_LINE] = new LineSegment(leftTop, leftBottom);
            this.boundsLineSegments[BOTTOM_LINE] = new LineSegment(leftBottom, rightBottom);
            this.boundsLineSegments[RIGHT_LINE] = new LineSegment(rightBottom, rightTop);
            this.boundsLineSegments[TOP_LINE] = new LineSegment(rightTop, leftTop);

            // A copy is cached so later changes to rect cannot alter the cached value.
            this.preRect = new MapRectangle(rect);
        }
    }

    /**
     * 写像座標系指定点のそのノードにおける接続点を返す
     *
     * @param connecterPoint 接続点を格納する点
     * @param point 指定点
     *
     * @return {@inheritDoc}
     */
    @Override
    public MapPoint getConnectionPoint(MapPoint connecterPoint,
                                       MapPoint point) {

        // The edges are refreshed first so the search uses the current rendering rectangle.
        updateRectLineSegments();

        MapPoint center = getCenterPoint();
        // A point at the centre would give a zero-length segment, so the centre itself is
        // returned.
        if (center.equals(point)) {
            connecterPoint.setLocation(center);
            return connecterPoint;
        }
        // A point outside the rectangle gives a segment from the centre that crosses an edge; the
        // first edge in array order with an intersection supplies the result.
        LineSegment lineSegment = new LineSegment(center, point);
        for (int i = 0; i < this.boundsLineSegments.length; i++) {
            Point2D.Double p = lineSegment.intersectionPoint(this.boundsLineSegments[i]);
            if (p != null) {
                // Intersections are doubles and are rounded to the nearest long map coordinate.
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
                return connecterPoint;
            }
        }

        // No edge was crossed, so a Line from the same two points is tested against the edges on
        // the side the point lies on.
        Line line = new Line(center, point);

        // The branch is chosen by comparing the point with the centre; for rectangle (0, 0, 100,
        // 50) the centre is (50, 25) and a point (60, 25) takes the SE branch, because neither
        // coordinate is below the centre's, so the right edge is tried first and then the bottom.
        if (point.x < center.x && point.y < center.y) {
            // NW
            Point2D.Double p = this.boundsLineSegments[LEFT_LINE].intersectionPoint(line);
            if (p != null) {
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
            } else {
                p = this.boundsLineSegments[TOP_LINE].intersectionPoint(line);
                if (p != null) {
                    connecterPoint.x = Math.round(p.x);
                    connecterPoint.y = Math.round(p.y);
                }
            }
        } else if (point.x < center.x && point.y >= center.y) {
            // SW
            Point2D.Double p = this.boundsLineSegments[LEFT_LINE].intersectionPoint(line);
            if (p != null) {
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
            } else {
                p = this.boundsLineSegments[BOTTOM_LINE].intersectionPoint(line);
                if (p != null) {
                    connecterPoint.x = Math.round(p.x);
                    connecterPoint.y = Math.round(p.y);
                }
            }
        } else if (point.x >= center.x && point.y < center.y) {
            // NE
            Point2D.Double p = this.boundsLineSegments[RIGHT_LINE].intersectionPoint(line);
            if (p != null) {
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
            } else {
                p = this.boundsLineSegments[TOP_LINE].intersectionPoint(line);
                if (p != null) {
                    connecterPoint.x = Math.round(p.x);
                    connecterPoint.y = Math.round(p.y);
                }
            }
        } else {
            // SE
            Point2D.Double p = this.boundsLineSegments[RIGHT_LINE].intersectionPoint(line);
            if (p != null) {
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
            } else {
                p = this.boundsLineSegments[BOTTOM_LINE].intersectionPoint(line);
                if (p != null) {
                    connecterPoint.x = Math.round(p.x);
                    connecterPoint.y = Math.round(p.y);
                }
            }
        }

        // If no edge gives an intersection, connecterPoint is returned with whatever values the
        // caller put in it.
        return connecterPoint;
    }

    /**
     * Pointがこのオブジェクトの内部に含まれているかを判定する
     *
     * @param x 判定対象X座標
     * @param y 判定対象Y座標
     * @param alwaysIncludeInnerPart 中身が空洞でも操作対象になるかどうか
     *
     * @return 含まれている場合trueを返す
     */
    @Override
    public boolean contains(long x, long y,
                            boolean alwaysIncludeInnerPart) {
        // The default margin of 6 gives a tolerance of 3 units on each side of the border.
        return contains(x, y, alwaysIncludeInnerPart, 6);
    }

    /**
     * Pointがこのオブジェクトの内部に含まれているかを判定する
     *
     * @param p 判定対象Point
     * @param alwaysIncludeInnerPart 中身が空洞でも操作対象になるかどうか
     *
     * @return 含まれている場合trueを返す
     */
    @Override
    public boolean contains(MapPoint p,
                            boolean alwaysIncludeInnerPart) {
        // Same test as the coordinate overload, with the same default margin.
        return contains(p.x, p.y, alwaysIncludeInnerPart, 6);
    }

    protected boolean contains(long x, long y,
                               boolean alwaysIncludeInnerPart,
                               int margin) {

        // Half the margin is used on each side of an edge; the coordinates come from the rendering
        // rectangle, so in edit mode the editing rectangle is tested.
        int hm = margin >> 1;
        long ox = getX();
        long oy = getY();
        long ex = ox + getWidth();
        long ey = oy + getHeight();

        // Unfilled shapes, unless the inner part is wanted, are hit only within the band around
        // one of the four edges; for a shape at 0 with width 100 and margin 6, x -3 to 3 hits the
        // left band while x 50 at mid-height misses.
        if (!alwaysIncludeInnerPart
                && !isFill()) {
            return ((ox - hm) <= x && (oy - hm) <= y && (ox + hm) >= x && (ey + hm) >= y)
                    || ((ox - hm) <= x && (oy - hm) <= y && (ex + hm) >= x && (oy + hm) >= y)
                    || ((ex - hm) <= x && (oy - hm) <= y && (ex + hm) >= x && (ey + hm) >= y)
                    || ((ox - hm) <= x && (ey - hm) <= y && (ex + hm) >= x && (ey + hm) >= y);
        } else {
            // Otherwise the whole rectangle grown by half the margin counts as a hit.
            return ((ox - hm) <= x && (oy - hm) <= y && (ex + hm) >= x && (ey + hm) >= y);
        }
    }

    /**
     * @return 矩形情報が移動可能な場合はtrueを返す
     */
    @Override
    public boolean isBoundsMovable() {
        // Movability is read only from the unmovable flag.
        return !isUnmovable();
    }

    /**
     * @return 矩形情報がリサイズ可能な場合はtrueを返す
     */
    @Override
    public boolean isBoundsResizable() {
        // Resizability is read only from the unresizable flag.
        return !isUnresizable();
    }

    /**
     * {@inheritDoc}
     * <p>
     * @param p {@inheritDoc}
     * <p>
     * @return {@inheritDoc}
     */
    @Override
    public MapPoint getLocation(MapPoint p) {
        // In edit mode the editing rectangle's origin is reported, otherwise the stored one.
        if (this.edittingRect == null) {
            p.x = this.x;
            p.y = this.y;
        } else {
            p.x = this.edittingRect.x;
            p.y = this.edittingRect.y;
        }
        return p;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLocation(long x, long y) {
        // Keeps the current rendering size and moves the origin; in edit mode this reaches only
        // the editing rectangle.
        MapRectangle rect = getRenderingRect();
        reshape(x, y, rect.width, rect.height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSize(long width, long height) {
        // Keeps the current rendering origin and replaces the size.
        MapRectangle rect = getRenderingRect();
        reshape(rect.x, rect.y, width, height);
    }

    /**
     * 座標情報のセット
     *
     * @param rect 座標情報を持つ矩形
     */
    public void setRect(MapRectangle rect) {
        // Routed through reshape, so normalisation, edit mode and change events apply.
        reshape(rect);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRect(long x, long y,
                        long width, long height) {
        reshape(x, y, width, height);
    }

    /**
     * 座標情報のセット
     *
     * @param rect 座標情報を持つ矩形
     */
    public void reshape(MapRectangle rect) {
        // Unpacks the rectangle into the four-value reshape.
        reshape(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * 座標情報のセット
     *
     * @param x 新しいX座標
     * @param y 新しいY座標
     * @param width 新しい幅
     * @param height 新しい高さ
     */
    public void reshape(long x, long y,
                        long width, long height) {

        // The model may be null, for example for a shape that is not yet placed on a map.
        MapModel model = getModel();
        if (this.edittingRect == null) {
            // Normalising before taking the snapshot makes the old bounds in the events
            // non-negative.
            reshapeRegular();

            // 変更前の座標を避難
            MapRectangle oldBounds = new MapRectangle(this.x,
                                         this.y,
                                         this.width,
                                         this.height);

            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;

            // Negative sizes are turned into positive ones by moving the origin; x 100 with width
            // -30 becomes x 70 with width 30.
            reshapeRegular();

            // 変更を通知
            if (model != null) {
                // The five events fire with history turned off on the model, and the earlier
                // setting is restored in finally even if a listener throws.
                boolean enableHistory = model.isEnableHistory();
                try {
                    if (model != null) {
                        enableHistory = model.isEnableHistory();
                        model.setEnableHistory(false);
                    }

                    // The individual x, y, width and height events are fired before the combined
                    // bounds event.
                    firePropertyChange("x", oldBounds.x, this.x);
                    firePropertyChange("y", oldBounds.y, this.y);
                    firePropertyChange("width", oldBounds.width, this.width);
                    firePropertyChange("height", oldBounds.height, this.height);
                    firePropertyChange("bounds", oldBounds, getRect());

                } finally {
                    if (model != null) {
                        model.setEnableHistory(enableHistory);
                    }
                }

            } else if (model == null
                    && !isPaletteSampleMode()) {
                // With no model the events are still fired, except for palette samples.
                firePropertyChange("x", oldBounds.x, this.x);
                firePropertyChange("y", oldBounds.y, this.y);
                firePropertyChange("width", oldBounds.width, this.width);
                firePropertyChange("height", oldBounds.height, this.height);
                firePropertyChange("bounds", oldBounds, getRect());
            }
        } else {
            // In edit mode only the editing rectangle changes, and no events are fired.
            setEdittingRect(new MapRectangle(x, y, width, height));
        }
    }

    /**
     * 座標情報のセット
     * <p>
     * 矩形編集モード中ならば矩形編集は行わない。
     *
     * @param rect 座標情報を持つ矩形
     */
    public void autoReshape(MapRectangle rect) {
        // Unpacks the rectangle into the four-value autoReshape.
        autoReshape(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * 座標情報のセット
     * <p>
     * 矩形編集モード中ならば矩形編集は行わない。
     *
     * @param x 新しいX座標
     * @param y 新しいY座標
     * @param width 新しい幅
     * @param height 新しい高さ
     */
    public void autoReshape(long x, long y,
                            long width, long height) {
        // Ignored during edit mode, and nothing happens if all four values are unchanged.
        if (getEdittingRect() != null) return;
        if (this.x == x && this.y == y
                && this.width == width && this.height == height) return;

        // 変更前の座標を避難
        MapRectangle oldBounds = new MapRectangle(this.x,
                                     this.y,
                                     this.width,
                                     this.height);

        // Unlike reshape, the values are stored without normalising negative sizes.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        // 変更を通知
        firePropertyChange("bounds", oldBounds, getRect());
    }

    /**
     * 方形のマイナスサイズをプラスに変換する
     */
    protected void reshapeRegular() {
        // Moves the origin by a negative size and flips the sign, so x 50 with width -20 becomes x
        // 30 with width 20.
        if (this.width < 0L) {
            this.x += this.width;
            this.width = -this.width;
        }
        if (this.height < 0L) {
            this.y += this.height;
            this.height = -this.height;
        }
    }

    /**
     * 方形のマイナスサイズをプラスに変換する
     *
     * @param rect 方形のマイナスサイズをプラスに変換する
     */
    protected static void reshapeRegular(MapRectangle rect) {
        // Same normalisation as the instance method, applied to the given rectangle in place.
        if (rect.width < 0L) {
            rect.x += rect.width;
            rect.width = -rect.width;
        }
        if (rect.height < 0L) {
            rect.y += rect.height;
            rect.height = -rect.height;
        }
    }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public long getWidth() {
        // Rendering-rectangle width, so in edit mode this is the editing width.
        MapRectangle rect = getRenderingRect();
        return rect.width;
    }

    /**
     * {@inheritDoc}
     * <p>
     * @param width {@inheritDoc}
     */
    @Override
    public void setWidth(long width) {
        // Keeps the rendering origin and height and changes only the width through reshape.
        MapRectangle rect = getRenderingRect();
        reshape(rect.x, rect.y, width, rect.height);
    }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public long getHeight() {
        // Rendering-rectangle height, so in edit mode this is the editing height.
        MapRectangle rect = getRenderingRect();
        return rect.height;
    }

    /**
     * {@inheritDoc}
     * <p>
     * @param height {@inheritDoc}
     */
    @Override
    public void setHeight(long height) {
        // Keeps the rendering origin and width and changes only the height through reshape.
        MapRectangle rect = getRenderingRect();
        reshape(rect.x, rect.y, rect.width, height);
   }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public long getX() {
        // Rendering-rectangle x, so in edit mode this is the editing x.
        MapRectangle rect = getRenderingRect();
        return rect.x;
    }

    /**
     * {@inheritDoc}
     * <p>
     * @param x {@inheritDoc}
     */
    @Override
    public void setX(long x) {
        // Moves only x and keeps the width, so the right edge moves with it.
        MapRectangle rect = getRenderingRect();
        reshape(x, rect.y, rect.width, rect.height);
    }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public long getY() {
        // Rendering-rectangle y, so in edit mode this is the editing y.
        MapRectangle rect = getRenderingRect();
        return rect.y;
    }

    /**
     * {@inheritDoc}
     * <p>
     * @param y {@inheritDoc}
     */
    @Override
    public void setY(long y) {
        // Moves only y and keeps the height, so the bottom moves with it.
        MapRectangle rect = getRenderingRect();
        reshape(rect.x, y, rect.width, rect.height);
    }

    /**
     * @param left {@inheritDoc}
     */
    @Override
    public void setLeft(long left) {
        // Keeps the right edge fixed; a left beyond the right gives a negative width that reshape
        // normalises, so right 100 and left 130 give x 100 and width 30.
        long right = getRight();
        long x = left;
        long width = right - left;
        MapRectangle rect = getRenderingRect();
        reshape(x, rect.y, width, rect.height);
    }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public long getLeft() {
        // Same value as getX.
        MapRectangle rect = getRenderingRect();
        return rect.x;
    }

    /**
     * @param top {@inheritDoc}
     */
    @Override
    public void setTop(long top) {
        // Keeps the bottom fixed; a top below the bottom gives a negative height that reshape
        // normalises.
        long bottom = getBottom();
        long y = top;
        long height = bottom - top;
        MapRectangle rect = getRenderingRect();
        reshape(rect.x, y, rect.width, height);
    }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public long getTop() {
        // Same value as getY.
        MapRectangle rect = getRenderingRect();
        return rect.y;
    }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public long getRight() {
        // The right edge is origin plus width, so it is exclusive of nothing and equals x + width.
        MapRectangle rect = getRenderingRect();
        return rect.x + rect.width;
    }

    /**
     * @param right {@inheritDoc}
     */
    @Override
    public void setRight(long right) {
        // Keeps the left edge fixed; a right to the left of x swaps the two, so x 50 and right 20
        // give x 20 and width 30.
        MapRectangle rect = getRenderingRect();
        long x = rect.x;
        if (right < x) {
            long tmp = right;
            right = x;
            x = tmp;
        }
        long width = right - x;
        reshape(x, rect.y, width, rect.height);
    }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public long getBottom() {
        // The bottom edge is y + height of the rendering rectangle.
        MapRectangle rect = getRenderingRect();
        return rect.y + rect.height;
    }

    /**
     * @param bottom {@inheritDoc}
     */
    @Override
    public void setBottom(long bottom) {
        // Keeps the top fixed; a bottom above y swaps the two so the height is never negative.
        MapRectangle rect = getRenderingRect();
        long y = rect.y;
        if (bottom < y) {
            long tmp = bottom;
            bottom = y;
            y = tmp;
        }
        long height = bottom - y;
        reshape(rect.x, y, rect.width, height);
    }

    /**
     * @return テキストの高さに依存して移動、サイズ変更されるかどうかの判定
     */
    @Override
    public boolean isTextHeightFit() {
        return this.textHeightFit;
    }

    /**
     * @param fit テキストの高さに依存して移動、サイズ変更を許可するかを指定する
     */
    @Override
    public void setTextHeightFit(boolean fit) {
        // The event is fired on every call, with old and new value passed to firePropertyChange.
        boolean oldValue = this.textHeightFit;
        this.textHeightFit = fit;
        firePropertyChange("textHeightFit", oldValue, fit);
    }

    /**
     * @return オブジェクトの移動が禁止されている場合trueを返す
     */
    @Override
    public boolean isUnmovable() {
        return this.unmovable;
    }

    /**
     * @param unmovalble 移動不可能にする場合はtrueを指定
     */
    @Override
    public void setUnmovable(boolean unmovalble) {
        // Stores the flag and fires "unmovable" with the old and new value.
        boolean oldValue = this.unmovable;
        this.unmovable = unmovalble;
        firePropertyChange("unmovable", oldValue, unmovalble);
    }

    /**
     * @return オブジェクトのリサイズが禁止されている場合trueを返す
     */
    @Override
    public boolean isUnresizable() {
        return this.unresizable;
    }

    /**
     * @param unresizable リサイズ不可能にする場合はtrueを指定
     */
    @Override
    public void setUnresizable(boolean unresizable) {
        // Stores the flag and fires "unresizable" with the old and new value.
        boolean oldValue = this.unresizable;
        this.unresizable = unresizable;
        firePropertyChange("unresizable", oldValue, unresizable);
    }

    /**
     * @return 設定されている画像
     */
    @Override
    public Resource getImageResource() {
        return this.imageResource;
    }

    /**
     * @param imageResource 画像リソース
     */
    @Override
    public void setImageResource(Resource imageResource) {
        // Stores the resource and fires "imageResource" with the old and new value.
        Resource oldValue = this.imageResource;
        this.imageResource = imageResource;
        firePropertyChange("imageResource", oldValue, imageResource);
    }

    /**
     * {@inheritDoc}
     * <p>
     * @param image {@inheritDoc}
     */
    @Override
    @Deprecated
    public void setImage(String image) {
        // The name is resolved through the model's persistence resource, so an
        // IllegalStateException is thrown when the model has none.
        if (getModel().getPersistenceResource() == null) {
            throw new IllegalStateException("model is not saved");
        }
        setImageResource(getModel().getPersistenceResource().getResource(image));
    }

    /**
     * {@inheritDoc}
     * <p>
     * @return {@inheritDoc}
     */
    @Override
    @Deprecated
    public String getImage() {
        // Always returns null; the image is reached through getImageResource.
        return null;
    }

    /**
     * @return 画像がセットされている場合trueを返す
     */
    @Override
    public boolean hasImage() {
        // True whenever an image resource is set, whatever its content.
        return this.imageResource != null;
    }

    /**
     * @return 画像の周囲埋め
     */
    @Override
    public int getImagePadding() {
        return this.imagePadding;
    }

    /**
     * @param imagePadding 設定したい画像の周囲埋め幅
     */
    @Override
    public void setImagePadding(int imagePadding) {
        // Stores the padding and fires "imagePadding" with the old and new value.
        int oldValue = this.imagePadding;
        this.imagePadding = imagePadding;
        firePropertyChange("imagePadding", oldValue, imagePadding);
    }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public int getTextHeight() {
        // The text height is measured with the editor component's graphics, so the model must be
        // bound to an editor.
        if (getModel().getMapEditor() == null) {
            throw new IllegalStateException("This model didn't bind on editor");
        }

        // The renderer is cast to AbstractRectangleShapeRenderer, so another renderer type raises
        // ClassCastException.
        AbstractRectangleShapeRenderer renderer = (AbstractRectangleShapeRenderer)getRenderer();
        Component component = getModel().getMapEditor().getEditorComponent();

        Graphics g = component.getGraphics();
        MapModel model = getModel();
        // The borrowed graphics are set up for the model before measuring and disposed in finally.
        RendererUtils.initGraphics((Graphics2D)g, model);
        try {
            return renderer.getTextHeight(g);
        } finally {
            g.dispose();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPreferredWidth() {
        // Measuring needs the editor component's graphics, so a model without an editor raises
        // IllegalStateException.
        if (getModel().getMapEditor() == null) {
            throw new IllegalStateException("This model didn't bind on editor");
        }

        ObjectRenderer renderer = getRenderer();
        // Renderers that are not ObjectRenderer2 cannot report a preferred size, and the width is
        // then left as it is.
        if (renderer != null
                && renderer instanceof ObjectRenderer2) {

            Component component = getModel().getMapEditor().getEditorComponent();

            Graphics g = component.getGraphics();
            MapModel model = getModel();
            RendererUtils.initGraphics((Graphics2D)g, model);
            // The earlier history setting is captured so finally can restore it after setWidth ran
            // with history off.
            boolean enableHistory = model.isEnableHistory();

            try {
                model.setEnableHistory(false);
                ObjectRenderer2 renderer2 = (ObjectRenderer2)renderer;
                long width = renderer2.getPreferredWidth(g);
                // A negative preferred width leaves the width unchanged.
                if (width >= 0) {
                    setWidth(width);
                }
            } finally {
                // The graphics are disposed and the history flag restored even if measuring or
                // setWidth throws.
                g.dispose();
                model.setEnableHistory(enableHistory);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPreferredHeight() {
        // Same editor requirement as setPreferredWidth, since the height is measured with the
        // editor component's graphics.
        if (getModel().getMapEditor() == null) {
            throw new IllegalStateException("This model didn't bind on editor");
        }

        ObjectRenderer renderer = getRenderer();
        // Only ObjectRenderer2 renderers can report a preferred height; otherwise nothing changes.
        if (renderer != null
                && renderer instanceof ObjectRenderer2) {

            Component component = getModel().getMapEditor().getEditorComponent();

            Graphics g = component.getGraphics();
            MapModel model = getModel();
            RendererUtils.initGraphics((Graphics2D)g, model);
            // History is turned off around setHeight and the earlier setting restored in finally.
            boolean enableHistory = model.isEnableHistory();
            try {
                model.setEnableHistory(false);
                ObjectRenderer2 renderer2 = (ObjectRenderer2)renderer;
                long height = renderer2.getPreferredHeight(g);
                // A negative preferred height leaves the height unchanged.
                if (height >= 0) {
                    setHeight(height);
                }
            } finally {
                // The graphics are disposed and history restored even if measuring or setHeight
                // throws.
                g.dispose();
                model.setEnableHistory(enableHistory);
            }
        }
    }

}
