/*
 * Holds the position and size of a rectangular node object as long fields, and lets the user move
 * it, resize it and connect lines to it. While an edit is active, a temporary rectangle stands in
 * for the stored fields in every rendering, coordinate and edge accessor. beginEditing creates
 * that rectangle, cancelEditing drops it, and endEditing writes it back through reshape. A body
 * handle exposes eight resize handles, each writing one or two edges through setLeft, setTop,
 * setRight or setBottom. When a drag crosses the opposite edge, a handle collapses the rectangle
 * onto that edge and passes the drag to the mirror handle. All bounds changes funnel into reshape,
 * which makes negative sizes positive and fires property change events with model history switched
 * off.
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

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.editor.AbstractHandle;
import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.editor.Handle;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.ObjectRenderer2;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.shape.util.Line;
import jp.drarelor.inkpod.shape.util.LineSegment;

/**
 * 長方形の形をしたオブジェクトの編集を行う。
 * 
 */
public abstract class AbstractRectangleShape extends AbstractDefaultObjectShape<NodeObject> {

    //-------------------------------------------------------------------------
    // デフォルト値
    //-------------------------------------------------------------------------

    /** デフォルトの幅。 */
    public static final int DEFAULT_OBJECT_WIDTH = 160;

    /** デフォルトの高さ。 */
    public static final int DEFAULT_OBJECT_HEIGHT = 32;

    //-------------------------------------------------------------------------
    // モデル情報
    //-------------------------------------------------------------------------

    /** モデルを編集するためのハンドルオブジェクト。 */
    private transient Handle<NodeObject> handle = null;

    /** X座標。 */
    private long x = 0;

    /** Y座標。 */
    private long y = 0;

    /** 矩形の幅。 */
    private long width = DEFAULT_OBJECT_WIDTH;

    /** 矩形の高さ。 */
    private long height = DEFAULT_OBJECT_HEIGHT;

    /** 編集中のみ使用するテンポラリ矩形。 */
    private transient MapRectangle edittingRect = null;

    /** オブジェクトの高さをテキスト高さ（内容から自動調整）に変更させるフラグ。 */
    private boolean textHeightFit = true;;

    /** 移動不可フラグ。 */

    private boolean unmovable = false;

    /** リサイズ不可フラグ。 */
    private boolean unresizable = false;

    /** 背景に描画するイメージ。 */
    private String image;

    /**
     * Padding value kept alongside the background image; setImagePadding reports changes with a
     * property change event, and nothing else in this class reads it.
     */
    private int imagePadding = 0;

    /** 色サンプル用のモード。パレットサンプラ上で利用されるインスタンスは編集モードにおいて、モデルへのフィードバックを無視する。*/
    private boolean paletteSampleMode = false;

    //-------------------------------------------------------------------------
    // ハンドル
    //-------------------------------------------------------------------------

    /** 左辺ハンドル。 */
    private transient ResizeHandle leftHandle;

    /** 上辺ハンドル。 */
    private transient ResizeHandle topHandle;

    /** 下辺ハンドル。 */
    private transient ResizeHandle bottomHandle;

    /** 右辺ハンドル。 */
    private transient ResizeHandle rightHandle;

    /** 左上の頂点ハンドル。 */
    private transient ResizeHandle leftTopHandle;

    /** 右上の頂点ハンドル。 */
    private transient ResizeHandle rightTopHandle;

    /** 左下の頂点ハンドル。 */
    private transient ResizeHandle leftBottomHandle;

    /** 右下の頂点ハンドル。 */
    private transient ResizeHandle rightBottomHandle;

    /** 移動ハンドル。 */
    protected class RectangleBodyHandle extends BodyHandle {

        /**
         * The eight resize handles returned by getChildHandles for a top-level object; the array
         * order is the order callers receive them in.
         */
        private Handle<NodeObject>[] resizeHandleObjects = null;
        /**
         * Shared zero-length array returned for objects that have a parent, so no new array is
         * allocated per call.
         */
        private Handle<NodeObject>[] emptyHandles = null;

        /**
         * Creating the resize handles here also stores each one in the matching outer field. Until
         * a RectangleBodyHandle has been constructed, those fields stay null. The requestDelegate
         * methods of the handles rely on those fields to find their mirror handle.
         */
        public RectangleBodyHandle() {
            super();
            resizeHandleObjects = new Handle[] {
                    rightBottomHandle = new RightBottomHandle(),
                    topHandle = new TopHandle(),
                    rightTopHandle = new RightTopHandle(),
                    rightHandle = new RightHandle(),

                    leftTopHandle = new LeftTopHandle(),
                    bottomHandle = new BottomHandle(),
                    leftBottomHandle = new LeftBottomHandle(),
                    leftHandle = new LeftHandle()
            };
            emptyHandles = new Handle[0];
        }

        /**
         * Fixed identifier of the move handle, alongside the names returned by the resize handles.
         */
        public String getName() {
            return "body";
        }

        @Override
        public void drawHandle(Graphics g, RenderingContext context) {
            // The box cursor is drawn only when this object is the model's single selected object;
            // multi-selection or another selection draws nothing here.
            if (getModel().getSingleSelectedObject() != getObject()) {
                return;
            }
            // Text editing gets its own stroke constant, so the cursor looks different while the
            // label is being edited.
            Stroke stroke;
            if (isTextEditting()) {
                stroke = SINGLE_CURSOR_EDITTING_STROKE;
            } else {
                stroke = SINGLE_CURSOR_STROKE;
            }

            EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
            double scale = screenConfiguration.getScale();
            // Padding is half the scaled line width plus 3, truncated to int. With line width 2
            // and scale 1.5: 2/2*1.5+3 = 4.5, which becomes 4.
            int padding = (int)(getLineWidth()/2d * scale + 3);
            // The box is drawn around getRenderingRect, so during a resize it follows the
            // temporary editing rectangle rather than the stored bounds.
            RendererUtils.drawBoxCursor(g, getRenderingRect(), padding,
                    screenConfiguration, Color.BLACK, stroke);
        }

        /**
         * Moving the whole body is blocked only by the unmovable flag; the unresizable flag does
         * not affect it.
         */
        public boolean isDraggable() {
            return !isUnmovable();
        }

        @Override
        public Handle<NodeObject>[] getChildHandles() {
            // Child objects (those with a parent) get no resize handles, so only top-level
            // rectangles can be resized by dragging.
            if (getObject().getParent() != null) {
                return emptyHandles;
            }
            return resizeHandleObjects;
        }

        @Override
        protected boolean isHit(long mx, long my, MouseEvent mouseEvent,
                RenderingContext context) {
            // Passing false keeps an unfilled rectangle hit only within the narrow band around its
            // edges; a filled one is hit anywhere inside, as decided by contains.
            return contains(mx, my, false);
        }
    }

    //-------------------------------------------------------------------------
    // リサイズハンドル
    //-------------------------------------------------------------------------

    /** 左上の頂点ハンドル。 */
    private class LeftTopHandle extends ResizeHandle {
        /**
         * Name used to identify the top-left corner handle.
         */
        public String getName() {
            return "leftTop";
        }
        /**
         * Writes the current top-left corner into the caller's point and returns that same point.
         * The corner is read from the rendering rectangle.
         */
        public MapPoint getLocation(MapPoint p) {
            p.setLocation(getX(), getY());
            return p;
        }

        @Override
        protected void filter(MapPoint p, EditorScreenConfiguration configuration) {
            // With textHeightFit on, the pointer's y is forced to the current top after the base
            // filtering, so this corner changes only the left edge and the height stays as fitted.
            super.filter(p, configuration);
            if (isTextHeightFit()) {
                p.y = getTop();
            }
        }

        /**
         * setLeft runs first, then setTop. Each reads the current rendering rectangle, so setTop
         * sees the left edge already moved.
         */
        public void setLocation(long x, long y, MouseEvent e, EditorScreenConfiguration configuration) {
            setLeft(x);
            setTop(y);
        }

        @Override
        protected AbstractHandle<NodeObject> requestDelegate(long x, long y,
                EditorScreenConfiguration configuration) {
            // Both far edges crossed: if rightBottomHandle accepts the drag, left is collapsed
            // onto right and top onto bottom. For rect x 0..100, y 0..50 and pointer (120,70),
            // this gives reshape(100,50,0,0). The new handle then grows the rectangle from that
            // point.
            if (getRight() < x && getBottom() < y) {
                if (delegate(rightBottomHandle)) {
                    setLeft(getRight());
                    setTop(getBottom());
                    return rightBottomHandle;
                }
            } else if (getRight() < x) {
                if (delegate(rightTopHandle)) {
                    setLeft(getRight());
                    return rightTopHandle;
                }
            } else if (getBottom() < y) {
                if (delegate(leftBottomHandle)) {
                    setTop(getBottom());
                    return leftBottomHandle;
                }
            }
            // The pointer is still on its own side, or the delegate refused, so this handle keeps
            // the drag.
            return this;
        }

        /**
         * Moving the top-left corner shifts the origin as well as the size, so the handle needs
         * both flags clear.
         */
        public boolean isDraggable() {
            return !isUnmovable() && !isUnresizable();
        }

        /**
         * A null cursor is returned whenever dragging is disabled, so no resize cursor is offered.
         */
        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
        }
    }

    /** 左線ハンドル。 */
    private class LeftHandle extends ResizeHandle {
        public String getName() {
            return "left";
        }
        public MapPoint getLocation(MapPoint p) {
            // Midpoint of the left edge; height >> 1 halves with truncation, so a height of 33
            // places the handle 16 below the top.
            p.setLocation(getX(), getY() + (getHeight() >> 1));
            return p;
        }
        /**
         * Only the x coordinate is used; the top and bottom stay where they are.
         */
        public void setLocation(long x, long y, MouseEvent e, EditorScreenConfiguration configuration) {
            setLeft(x);
        }

        @Override
        public boolean isDraggable() {
            // The left edge is the origin, so moving it counts as moving as well as resizing.
            return !isUnmovable() && !isUnresizable();
        }

        @Override
        protected AbstractHandle<NodeObject> requestDelegate(long x, long y,
                EditorScreenConfiguration configuration) {
            // Once the pointer passes the right edge, the width collapses to zero at that edge and
            // the right handle takes over the drag.
            if (getRight() < x) {
                if (delegate(rightHandle)) {
                    setLeft(getRight());
                    return rightHandle;
                }
            }
            return this;
        }

        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
        }
    }

    /** 上線ハンドル。 */
    private class TopHandle extends ResizeHandle {
        public String getName() {
            return "top";
        }
        public MapPoint getLocation(MapPoint p) {
            // Midpoint of the top edge, computed the same way as the left handle's midpoint.
            p.setLocation(getX() + (getWidth() >> 1), getY());
            return p;
        }
        public void setLocation(long x, long y, MouseEvent e, EditorScreenConfiguration configuration) {
            // Only y is applied; setTop keeps the bottom edge fixed and changes the height to
            // match.
            setTop(y);
        }

        @Override
        public boolean isDraggable() {
            // Moving the top edge changes y, so the unmovable flag disables this handle as well.
            return !isUnmovable() && !isUnresizable();
        }

        @Override
        protected AbstractHandle<NodeObject> requestDelegate(long x, long y,
                EditorScreenConfiguration configuration) {
            // Crossing below the bottom edge collapses the height onto the bottom, and the bottom
            // handle continues the drag.
            if (getBottom() < y) {
                if (delegate(bottomHandle)) {
                    setTop(getBottom());
                    return bottomHandle;
                }
            }
            return this;
        }

        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
        }
    }

    /** 右上の頂点ハンドル。 */
    private class RightTopHandle extends ResizeHandle {
        /**
         * Name used to identify the top-right corner handle.
         */
        public String getName() {
            return "rightTop";
        }

        public MapPoint getLocation(MapPoint p) {
            // The corner is built from getRight and getTop, so it follows the editing rectangle
            // during a drag.
            p.setLocation(getRight(), getTop());
            return p;
        }
        @Override
        protected void filter(MapPoint p, EditorScreenConfiguration configuration) {
            // For an unmovable object, x is kept at or right of the left edge and y is pinned to
            // the top, so the origin can never shift. textHeightFit also pins y, so the height is
            // left alone.
            super.filter(p, configuration);
            if (isUnmovable()) {
                if (p.x < getLeft()) {
                    p.x = getLeft();
                }
                p.y = getTop();
            }
            if (isTextHeightFit()) {
                p.y = getTop();
            }
        }

        /**
         * Right edge first, then top edge; setTop keeps the bottom fixed.
         */
        public void setLocation(long x, long y, MouseEvent e, EditorScreenConfiguration configuration) {
            setRight(x);
            setTop(y);
        }

        @Override
        protected AbstractHandle<NodeObject> requestDelegate(long x, long y,
                EditorScreenConfiguration configuration) {
            // Crossing both the left and bottom edges collapses the rectangle onto its bottom-left
            // corner and hands the drag to leftBottomHandle.
            if (x < getLeft() && getBottom() < y) {
                if (delegate(leftBottomHandle)) {
                    setRight(getLeft());
                    setTop(getBottom());
                    return leftBottomHandle;
                }
            } else if (x < getLeft()) {
                if (delegate(leftTopHandle)) {
                    setRight(getLeft());
                    return leftTopHandle;
                }
            } else if (getBottom() < y) {
                if (delegate(rightBottomHandle)) {
                    setTop(getBottom());
                    return rightBottomHandle;
                }
            }
            return this;
        }

        /**
         * Only the resizable flag matters here: when the object is unmovable, filter already keeps
         * the left and top edges still.
         */
        public boolean isDraggable() {
            return !isUnresizable();
        }

        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
        }
    }

    /** 右線ハンドル。 */
    private class RightHandle extends ResizeHandle {
        public RightHandle() {
            // Passes a colour to ResizeHandle; RightHandle, RightBottomHandle and BottomHandle
            // pass this same value, and the other handles use the no-argument constructor.
            super(new Color(0xffd700));
        }

        public String getName() {
            return "right";
        }
        public MapPoint getLocation(MapPoint p) {
            p.setLocation(getRight(), getTop() + (getHeight() >> 1));
            return p;
        }

        @Override
        protected void filter(MapPoint p, EditorScreenConfiguration configuration) {
            super.filter(p, configuration);
            // For an unmovable object, x is clamped to the left edge. This stops setRight from
            // swapping edges and moving the origin.
            if (isUnmovable()) {
                if (p.x < getLeft()) {
                    p.x = getLeft();
                }
            }
        }

        /**
         * The base click handling runs first. Only when it declines does a left double-click
         * resize the width to what the renderer reports as preferred.
         */
        public boolean click(MapPoint p, MouseEvent mouseEvent,
                MapEditorConfiguration editorConfiguration,
                EditorScreenConfiguration screenConfiguration) {
            if (super.click(p, mouseEvent, editorConfiguration, screenConfiguration)) {
                return true;
            }
            if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
                if (mouseEvent.getClickCount() == 2) {
                    setPreferredWidth(editorConfiguration);
                    return true;
                }
            }
            return false;
        }

        /**
         * Only the right edge moves; the y coordinate is ignored.
         */
        public void setLocation(long x, long y, MouseEvent e, EditorScreenConfiguration configuration) {
            setRight(x);
        }

        @Override
        protected AbstractHandle<NodeObject> requestDelegate(long x, long y,
                EditorScreenConfiguration configuration) {
            // As with the other handles, this one keeps the drag when delegate() refuses.
            if (x < getLeft()) {
                // When accepted, the width collapses to zero at the old left edge before the left
                // handle continues the drag.
                if (delegate(leftHandle)) {
                    setRight(getLeft());
                    return leftHandle;
                }
            }
            return this;
        }

        @Override
        public boolean isDraggable() {
            // The left edge stays in place, so moving the right edge only needs the object to be
            // resizable.
            return !isUnresizable();
        }

        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        }
    }

    /** 右下の頂点ハンドル。 */
    private class RightBottomHandle extends ResizeHandle {
        public RightBottomHandle() {
            // Uses the same colour argument as RightHandle and BottomHandle.
            super(new Color(0xffd700));
        }

        public String getName() {
            return "rightBottom";
        }
        public MapPoint getLocation(MapPoint p) {
            // Bottom-right corner of the rendering rectangle, written into the caller's point.
            p.setLocation(getRight(), getBottom());
            return p;
        }

        @Override
        protected void filter(MapPoint p, EditorScreenConfiguration configuration) {
            // For an unmovable object, both coordinates are clamped so they cannot pass the top or
            // left edge. With textHeightFit, y is pinned to the bottom, so only the width changes.
            super.filter(p, configuration);
            if (isUnmovable()) {
                if (p.y < getTop()) {
                    p.y = getTop();
                }
                if (p.x < getLeft()) {
                    p.x = getLeft();
                }
            }
            if (isTextHeightFit()) {
                p.y = getBottom();
            }
        }

        /**
         * A left double-click fits the width and then the height. The width is applied before the
         * preferred height is measured.
         */
        public boolean click(MapPoint p, MouseEvent mouseEvent,
                MapEditorConfiguration editorConfiguration,
                EditorScreenConfiguration screenConfiguration) {
            if (super.click(p, mouseEvent, editorConfiguration, screenConfiguration)) {
                return true;
            }
            if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
                if (mouseEvent.getClickCount() == 2) {
                    setPreferredWidth(editorConfiguration);
                    setPreferredHeight(editorConfiguration);
                    return true;
                }
            }
            return false;
        }

        /**
         * Right edge, then bottom edge. Each setter swaps coordinates if the new edge is on the
         * wrong side, so the size never goes negative.
         */
        public void setLocation(long x, long y, MouseEvent e, EditorScreenConfiguration configuration) {
            setRight(x);
            setBottom(y);
        }

        @Override
        protected AbstractHandle<NodeObject> requestDelegate(long x, long y,
                EditorScreenConfiguration configuration) {
            // Crossing both near edges collapses the rectangle onto its top-left corner and passes
            // the drag to the top-left handle.
            if (x < getLeft() && y < getTop()) {
                if (delegate(leftTopHandle)) {
                    setRight(getLeft());
                    setBottom(getTop());
                    return leftTopHandle;
                }
            } else if (x < getLeft()) {
                if (delegate(leftBottomHandle)) {
                    setRight(getLeft());
                    return leftBottomHandle;
                }
            } else if (y < getTop()) {
                if (delegate(rightTopHandle)) {
                    setBottom(getTop());
                    return rightTopHandle;
                }
            }
            return this;
        }

        /**
         * Only resizing is checked; filter stops this corner from moving the origin when the
         * object is unmovable.
         */
        public boolean isDraggable() {
            return !isUnresizable();
        }

        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
        }
    }

    /** 左下の頂点ハンドル。 */
    private class LeftBottomHandle extends ResizeHandle {
        /**
         * Name used to identify the bottom-left corner handle.
         */
        public String getName() {
            return "leftBottom";
        }
        public MapPoint getLocation(MapPoint p) {
            // Bottom-left corner of the rendering rectangle, written into the caller's point.
            p.setLocation(getLeft(), getBottom());
            return p;
        }

        @Override
        protected void filter(MapPoint p, EditorScreenConfiguration configuration) {
            super.filter(p, configuration);
            // For an unmovable object, x is pinned to the left edge, so only the bottom can move.
            // With textHeightFit, y is pinned to the bottom, so only the left edge can move.
            if (isUnmovable()) {
                p.x = getLeft();
            }
            if (isTextHeightFit()) {
                p.y = getBottom();
            }
        }

        /**
         * Left edge first, then bottom; setLeft keeps the right edge fixed, and setBottom keeps
         * the top fixed.
         */
        public void setLocation(long x, long y, MouseEvent e, EditorScreenConfiguration configuration) {
            setLeft(x);
            setBottom(y);
        }

        @Override
        protected AbstractHandle<NodeObject> requestDelegate(long x, long y,
                EditorScreenConfiguration configuration) {
            // Crossing both the right and top edges collapses the rectangle onto its top-right
            // corner and passes the drag to rightTopHandle.
            if (getRight() < x && y < getTop()) {
                if (delegate(rightTopHandle)) {
                    setLeft(getRight());
                    setBottom(getTop());
                    return rightTopHandle;
                }
            } else if (getRight() < x) {
                if (delegate(rightBottomHandle)) {
                    setLeft(getRight());
                    return rightBottomHandle;
                }
            } else if (y < getTop()) {
                if (delegate(leftTopHandle)) {
                    setBottom(getTop());
                    return leftTopHandle;
                }
            }
            return this;
        }

        @Override
        public boolean isDraggable() {
            // Equivalent to !unresizable && (!textHeightFit || !unmovable). When the object is
            // both unmovable and height-fitted, filter would pin x and y, leaving nothing to drag,
            // so the handle turns off.
            return !isUnresizable() && ((isTextHeightFit() && !isUnmovable()) || (!isTextHeightFit()));
        }

        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
        }
    }

    /** 下線ハンドル。 */
    private class BottomHandle extends ResizeHandle {
        public BottomHandle() {
            // Uses the same colour argument as RightHandle and RightBottomHandle.
            super(new Color(0xffd700));
        }

        public String getName() {
            return "bottom";
        }
        public MapPoint getLocation(MapPoint p) {
            // Midpoint of the bottom edge, computed with getLeft plus half the width.
            p.setLocation(getLeft() + (getWidth() >> 1), getBottom());
            return p;
        }

        /**
         * After the base click handling declines, a left double-click sets the height to the
         * renderer's preferred height.
         */
        public boolean click(MapPoint p, MouseEvent mouseEvent,
                MapEditorConfiguration editorConfiguration,
                EditorScreenConfiguration screenConfiguration) {
            if (super.click(p, mouseEvent, editorConfiguration, screenConfiguration)) {
                return true;
            }
            if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
                if (mouseEvent.getClickCount() == 2) {
                    setPreferredHeight(editorConfiguration);
                    return true;
                }
            }
            return false;
        }

        public void setLocation(long x, long y, MouseEvent e, EditorScreenConfiguration configuration) {
            // For an unmovable object, y is raised to the top edge. Otherwise setBottom would swap
            // the edges, and the top (the origin) would move.
            if (isUnmovable()) {
                if (y < getTop()) {
                    y = getTop();
                }
            }
            setBottom(y);
        }

        @Override
        protected AbstractHandle<NodeObject> requestDelegate(long x, long y,
                EditorScreenConfiguration configuration) {
            // Moving above the top edge collapses the height onto the top, and the top handle
            // continues the drag.
            if (y < getTop()) {
                if (delegate(topHandle)) {
                    setBottom(getTop());
                    return topHandle;
                }
            }
            return this;
        }

        @Override
        public boolean isDraggable() {
            // While textHeightFit is on, the height is set from the content, so the bottom edge
            // cannot be dragged.
            return !isUnresizable() && !isTextHeightFit();
        }

        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
        }
    }

    //-------------------------------------------------------------------------
    // テキスト編集
    //-------------------------------------------------------------------------

    /** 枠内テキスト描画をサポートするシェイプエディタ。 */
    protected class RectangleShapeTextEditorTarget extends ShapeTextEditorTarget {
        /**
         * Constructor with no work of its own; the base target does all setup.
         */
        protected RectangleShapeTextEditorTarget() {}

        @Override
        public MapRectangle getBounds() {
            // The text editor is placed over the content area of the rendering rectangle, which
            // follows the editing rectangle while it exists.
            return getRenderingContentBounds();
        }

        @Override
        public void updateBounds(MapRectangle bounds) {
            // The editor reports content-area bounds; the content insets are added back to get the
            // outer rectangle. This changes only the temporary editing rectangle. Example: bounds
            // (10,20,100,30) with insets 4,2,4,2 gives (6,18,108,34).
            Insets contentInsets = getContentInsets();
            MapRectangle rect = new MapRectangle(bounds);
            rect.x -= contentInsets.left;
            rect.y -= contentInsets.top;
            rect.width += (contentInsets.left + contentInsets.right);
            rect.height += (contentInsets.top + contentInsets.bottom);
            setEdittingRect(rect);
        }

        @Override
        public boolean startEdit() {
            // The temporary rectangle is created only if the base target agreed to start editing.
            if (!super.startEdit()) {
                return false;
            }
            startEditRect();
            return true;
        }

        @Override
        public boolean canceled() {
            // When the base target accepts the cancel, the temporary rectangle is dropped and the
            // stored bounds show again.
            if (!super.canceled()) {
                return false;
            }
            rollbackEditRect();
            return true;
        }

        @Override
        public boolean edited(String text) {
            // After an accepted text edit the temporary rectangle is dropped rather than
            // committed, so the stored bounds stay as they were.
            if (!super.edited(text)) {
                return false;
            }
            rollbackEditRect();
            return true;
        }
    };

    //-------------------------------------------------------------------------
    // コンストラクタ
    //-------------------------------------------------------------------------

    /** 指定のオブジェクトを編集するエディタオブジェクトを構築する。 */
    public AbstractRectangleShape(NodeObject object) {
        // The object passed in goes to the default shape base class; bounds start at the default
        // 160 by 32 at the origin.
        super(object);
    }

    //-------------------------------------------------------------------------
    // メソッド
    //-------------------------------------------------------------------------

    /** 移動ハンドルオブジェクトを構築する。 */
    protected abstract RectangleBodyHandle createHandle();

    /**
     * The handle is created lazily and cached. Because the field is transient and cleared by
     * clone, each instance builds its own after deserialization or copying.
     */
    @Override
    public Handle<NodeObject> getHandle() {
        if (handle == null) {
            handle = createHandle();
        }
        return handle;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields, so the copy would otherwise share handle objects from the
        // original. Those inner-class handles are bound to the original instance and would edit
        // it, so they are nulled and rebuilt lazily.
        AbstractRectangleShape shape = (AbstractRectangleShape)super.clone();
        // それぞれに対応するオブジェクト毎に作成する。
        shape.leftHandle = null;
        shape.rightHandle = null;
        shape.topHandle = null;
        shape.bottomHandle = null;
        shape.leftTopHandle = null;
        shape.rightTopHandle = null;
        shape.leftBottomHandle = null;
        shape.rightBottomHandle = null;
        shape.handle = null;
        shape.edittingRect = null;
        return shape;
    }

    /** 色サンプル用のモードを取得する。 */
    public boolean isPaletteSampleMode() {
        return paletteSampleMode;
    }

    /** 色サンプル用のモードを設定する。 */
    protected void setPaletteSampleMode(boolean paletteSampleMode) {
        // Only subclasses can switch this mode on. With it on and no model, reshape skips its
        // property change events.
        this.paletteSampleMode = paletteSampleMode;
    }

    @Override
    public MapRectangle getBounds(MapRectangle p) {
        // Copies into the caller's rectangle. During an edit the temporary rectangle is reported
        // instead of the stored fields.
        if (edittingRect == null) {
            p.setBounds(x, y, width, height);
        } else {
            p.setBounds(edittingRect);
        }
        return p;
    }

    @Override
    public void setBounds(MapRectangle bounds) {
        // External bounds changes go through setRect and so through reshape; during an edit they
        // change only the temporary rectangle.
        setRect(bounds);
    }

    @Override
    public MapPoint getCenterPoint(MapPoint p) {
        // Integer halving of the current bounds. Example: bounds (10,20,101,31) give the centre
        // (60,35).
        MapRectangle rect = getBounds();
        p.x = rect.x + (rect.width >> 1);
        p.y = rect.y + (rect.height >> 1);
        return p;
    }

    /*
     * 基本矩形を取得・設定する。
     */

    /** 基本矩形を取得する。 */
    public MapRectangle getRect() {
        // Reads the stored fields only and ignores the editing rectangle; use getRenderingRect to
        // see the bounds currently on screen.
        return getRect(new MapRectangle());
    }

    /** 基本矩形を取得する。 */
    public MapRectangle getRect(MapRectangle p) {
        p.setBounds(x, y, width, height);
        return p;
    }

    /*
     * 編集中の矩形を考慮した基本矩形を取得する。
     */

    /** 描画用の長方形座標を取得する。 */
    public MapRectangle getRenderingRect() {
        return getRenderingRect(new MapRectangle());
    }

    /** 描画用の長方形座標を取得する。 */
    public MapRectangle getRenderingRect(MapRectangle p) {
        // Same choice as getBounds(MapRectangle): the temporary rectangle wins whenever it is
        // non-null.
        if (edittingRect == null) {
            p.setBounds(x, y, width, height);
        } else {
            p.setBounds(edittingRect);
        }
        return p;
    }

    @Override
    public MapRectangle getRenderingBounds(MapRectangle p) {
        // With a shadow, the drawn area grows right and down by the shadow offset. Example: width
        // 160 and offset 4 report 164.
        if (isShadow()) {
            getRenderingRect(p);
            int shadowSize = getShadowOffset();
            p.width += shadowSize;
            p.height += shadowSize;
            return p;
        }
        return getRenderingRect(p);
    }

    @Override
    public void setRenderingBounds(MapRectangle p) {
        // This reverses getRenderingBounds by removing the shadow offset. Each dimension is
        // clamped to at least 1: a width of 3 with offset 4 becomes -1 and then 1.
        if (isShadow()) {
            int shadowSize = getShadowOffset();
            MapRectangle rect = new MapRectangle(p);
            rect.width -= shadowSize;
            rect.height -= shadowSize;
            if (rect.width <= 0) {
                rect.width = 1;
            }
            if (rect.height <= 0) {
                rect.height = 1;
            }
            setRect(rect);
        } else {
            setRect(p);
        }
    }

    /** オブジェクト編集時のテンポラリな矩形を変更する。 */
    protected void setEdittingRect(MapRectangle rectangle) {
        // null ends the temporary state. Otherwise the values are copied into a rectangle owned by
        // this shape, reusing it when present, so the caller's object is never kept. Negative
        // sizes are then made positive.
        if (rectangle == null) {
            edittingRect = null;
        } else {
            if (edittingRect == null) {
                edittingRect = new MapRectangle(rectangle);
            } else {
                edittingRect.setBounds(rectangle);
            }
            reshapeRegular(edittingRect);
        }
    }

    /** オブジェクト編集時のテンポラリな矩形を取得する。 */
    protected MapRectangle getEdittingRect() {
        return edittingRect;
    }

    /** テンポラリな矩形の変更を開始する。 */
    protected void startEditRect() {
        // Seeds the temporary rectangle from the stored fields, so the edit starts from the
        // committed bounds.
        setEdittingRect(getRect());
    }

    /** テンポラリな矩形の変更を無効化する。 */
    protected void rollbackEditRect() {
        // Drops the temporary rectangle without touching the stored fields.
        setEdittingRect(null);
    }

    /** テンポラリ矩形のデータを変更する。 */
    protected void commitEditRect() {
        // Requires an editing rectangle set by startEditRect. It is cleared before reshape is
        // called; otherwise reshape would only update the temporary rectangle again, and the
        // stored fields and events would be skipped.
        MapRectangle rect = edittingRect;
        setEdittingRect(null);
        reshape(rect);
    }

    @Override
    public boolean beginEditing() {
        // The temporary rectangle is set up only when the superclass actually began editing.
        boolean start = super.beginEditing();
        if (start) {
            startEditRect();
        }
        return start;
    }

    @Override
    public boolean cancelEditing() {
        // Rolls the temporary rectangle back only when the superclass accepted the cancel.
        boolean cancel = super.cancelEditing();
        if (cancel) {
            rollbackEditRect();
        }
        return cancel;
    }

    @Override
    public boolean endEditing() {
        // Writes the temporary rectangle to the stored fields only when the superclass accepted
        // the end of editing.
        boolean end = super.endEditing();
        if (end) {
            commitEditRect();
        }
        return end;
    }

    /** 枠内コンテンツ描画エリアを取得する。 */
    public MapRectangle getContentBounds() {
        return getContentBounds(new MapRectangle());
    }

    /** 枠内コンテンツ描画エリアを取得する。 */
    public MapRectangle getContentBounds(MapRectangle p) {
        // Based on the stored rectangle and getContentInsets. Example: rect (0,0,160,32) with
        // insets of 4 on every side gives (4,4,152,24).
        getRect(p);
        Insets insets = getContentInsets();
        p.x += insets.left;
        p.y += insets.top;
        p.width -= (insets.left + insets.right);
        p.height -= (insets.top + insets.bottom);
        return p;
    }

    /** 枠内コンテンツ描画エリアを取得する。 */
    public MapRectangle getRenderingContentBounds() {
        return getRenderingContentBounds(new MapRectangle());
    }

    /** 枠内コンテンツ描画エリアを取得する。 */
    public MapRectangle getRenderingContentBounds(MapRectangle p) {
        // Uses the editing rectangle when present and the rendering insets, so it matches what is
        // on screen during an edit.
        getRenderingRect(p);
        Insets insets = getRendereringContentInsets();
        p.x += insets.left;
        p.y += insets.top;
        p.width -= (insets.left + insets.right);
        p.height -= (insets.top + insets.bottom);
        return p;
    }

    /** 枠内コンテンツ描画エリアのインセットを取得する。 */
    public abstract Insets getContentInsets();
    /** 描画用の枠内コンテンツ描画エリアのインセットを取得する。 */
    public abstract Insets getRendereringContentInsets();

    //-------------------------------------------------------------------------
    // ConnectedObjectのサポート
    //-------------------------------------------------------------------------

    /** 矩形の各辺の線分。 */
    private transient LineSegment[] boundsLineSegments = null;
    /** 直前の矩形を保持する。 */
    private transient MapRectangle preRect = null;

    /**
     * Indices into boundsLineSegments. The quadrant fallback in getConnectionPoint uses them to
     * choose which two edges to test.
     */
    private static final int LEFT_LINE = 0;
    private static final int BOTTOM_LINE = 1;
    private static final int RIGHT_LINE = 2;
    private static final int TOP_LINE = 3;

    /** 矩形の辺に関する線分情報を作成する。 */
    protected void updateRectLineSegments() {
        // The segments are cached and rebuilt only when the rendering rectangle differs from the
        // copy in preRect, so repeated connection queries on an unchanged shape reuse them.
        MapRectangle rect = getRenderingRect();
        if (boundsLineSegments == null || preRect == null || !preRect.equals(rect)) {
            boundsLineSegments = new LineSegment[4];
            MapPoint leftTop = new MapPoint(rect.x, rect.y);
            MapPoint leftBottom = new MapPoint(rect.x, rect.y + rect.height);
            MapPoint rightTop = new MapPoint(rect.x + rect.width, rect.y);
            MapPoint rightBottom = new MapPoint(rect.x + rect.width, rect.y + rect.height);

            // The four segments form a closed chain: left goes top to bottom, then bottom, right
            // going up, and top going back to the start corner.
            boundsLineSegments[LEFT_LINE] = new LineSegment(leftTop, leftBottom);
            boundsLineSegments[BOTTOM_LINE] = new LineSegment(leftBottom, rightBottom);
            boundsLineSegments[RIGHT_LINE] = new LineSegment(rightBottom, rightTop);
            boundsLineSegments[TOP_LINE] = new LineSegment(rightTop, leftTop);
            preRect = new MapRectangle(rect);
        }
    }

    @Override
    public MapPoint getConnectionPoint(MapPoint connecterPoint, MapPoint point) {
        // Called first so the edge segments match the current rendering rectangle, including a
        // temporary editing rectangle.
        updateRectLineSegments();

        MapPoint center = getCenterPoint();
        // When the target is the centre itself, there is no direction to follow, so the centre is
        // the connection point.
        if (center.equals(point)) {
            connecterPoint.setLocation(center);
            return connecterPoint;
        }

        // The segment runs from the centre to the target. The first edge it crosses, in the order
        // left, bottom, right, top, gives the point. This covers any target outside the rectangle.
        LineSegment lineSegment = new LineSegment(center, point);
        for (LineSegment boundsLineSegment : boundsLineSegments) {
            Point2D.Double p = lineSegment.intersectionPoint(boundsLineSegment);
            if (p != null) {
                // Intersection coordinates are doubles; Math.round turns them into the long map
                // coordinates.
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
                return connecterPoint;
            }
        }

        // 線分が辺と交差しない場合は、中心と指定点を通る直線と近接する辺との交点を使う
        Line line = new Line(center, point);
        // Example: rect (0,0,100,50), centre (50,25), target (40,22). The line has slope 0.3 and
        // meets the left edge at (0,10). A steeper target, (48,20), misses the left segment and
        // meets the top at (40,0).
        if (point.x < center.x && point.y < center.y) {
            // 左上
            Point2D.Double p = boundsLineSegments[LEFT_LINE].intersectionPoint(line);
            if (p != null) {
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
            } else {
                p = boundsLineSegments[TOP_LINE].intersectionPoint(line);
                if (p != null) {
                    connecterPoint.x = Math.round(p.x);
                    connecterPoint.y = Math.round(p.y);
                }
            }
        } else if (point.x < center.x && point.y >= center.y) {
            // 左下
            Point2D.Double p = boundsLineSegments[LEFT_LINE].intersectionPoint(line);
            if (p != null) {
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
            } else {
                p = boundsLineSegments[BOTTOM_LINE].intersectionPoint(line);
                if (p != null) {
                    connecterPoint.x = Math.round(p.x);
                    connecterPoint.y = Math.round(p.y);
                }
            }
        } else if (point.x >= center.x && point.y < center.y) {
            // 右上
            Point2D.Double p = boundsLineSegments[RIGHT_LINE].intersectionPoint(line);
            if (p != null) {
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
            } else {
                p = boundsLineSegments[TOP_LINE].intersectionPoint(line);
                if (p != null) {
                    connecterPoint.x = Math.round(p.x);
                    connecterPoint.y = Math.round(p.y);
                }
            }
        } else {
            // 右下
            Point2D.Double p = boundsLineSegments[RIGHT_LINE].intersectionPoint(line);
            if (p != null) {
                connecterPoint.x = Math.round(p.x);
                connecterPoint.y = Math.round(p.y);
            } else {
                p = boundsLineSegments[BOTTOM_LINE].intersectionPoint(line);
                if (p != null) {
                    connecterPoint.x = Math.round(p.x);
                    connecterPoint.y = Math.round(p.y);
                }
            }
        }
        return connecterPoint;
    }

    //-------------------------------------------------------------------------
    // 形状関連
    //-------------------------------------------------------------------------

    @Override
    public boolean contains(long x, long y, boolean alwaysIncludeInnerPart) {
        // Both public overloads use a margin of 6, i.e. a tolerance of 3 units on each side of an
        // edge.
        return contains(x, y, alwaysIncludeInnerPart, 6);
    }

    @Override
    public boolean contains(MapPoint p, boolean alwaysIncludeInnerPart) {
        return contains(p.x, p.y, alwaysIncludeInnerPart, 6);
    }

    protected boolean contains(long x, long y, boolean alwaysIncludeInnerPart,
            int margin) {
        // hm is half the margin. Example: with margin 6, a filled rect at x 0..160 is hit for x
        // from -3 to 163.
        int hm = margin >> 1;
        // Coordinates come from the accessors, so hit testing follows the editing rectangle during
        // a resize.
        long ox = getX();
        long oy = getY();
        long ex = ox + getWidth();
        long ey = oy + getHeight();

        // For a filled shape, or when the caller asks for the interior, the whole rectangle grown
        // by hm counts.
        if (alwaysIncludeInnerPart || isFill()) {
            return (ox - hm <= x && oy - hm <= y && ex + hm >= x && ey + hm >= y);
        } else {
            // Otherwise only four strips 2*hm wide count: left, top, right and bottom. Example: an
            // unfilled rect 0..160 by 0..32 misses (80,16) but hits (80,1) through the top strip.
            return ((ox - hm <= x && oy - hm <= y && ox + hm >= x && ey + hm >= y)
                    || (ox - hm <= x && oy - hm <= y && ex + hm >= x && oy + hm >= y)
                    || (ex - hm <= x && oy - hm <= y && ex + hm >= x && ey + hm >= y)
                    || (ox - hm <= x && ey - hm <= y && ex + hm >= x && ey + hm >= y)
                    );
        }
    }

    //-------------------------------------------------------------------------
    // アクセスメソッド
    //-------------------------------------------------------------------------

    @Override
    public boolean isBoundsMovable() {
        // Tells generic bounds editing whether position changes are allowed, using the same flag
        // the handles check.
        return !isUnmovable();
    }

    @Override
    public boolean isBoundsResizable() {
        return !isUnresizable();
    }

    @Override
    public MapPoint getLocation(MapPoint p) {
        // Reports the temporary origin during an edit, like the other accessors.
        if (edittingRect == null) {
            p.x = x;
            p.y = y;
        } else {
            p.x = edittingRect.x;
            p.y = edittingRect.y;
        }
        return p;
    }

    @Override
    public void setLocation(long x, long y) {
        // Keeps the current rendering size and changes only the origin.
        MapRectangle rect = getRenderingRect();
        reshape(x, y, rect.width, rect.height);
    }

    /** サイズを変更する。 */
    public void setSize(long width, long height) {
        // Keeps the current rendering origin and changes only the size.
        MapRectangle rect = getRenderingRect();
        reshape(rect.x, rect.y, width, height);
    }

    /** 矩形の位置及び大きさを変更する。 */
    public void setRect(MapRectangle rect) {
        reshape(rect);
    }

    /** 矩形の位置及び大きさを変更する。 */
    public void setRect(long x, long y, long width, long height) {
        reshape(x, y, width, height);
    }

    /** 指定のオブジェクトで矩形のリサイズを行う。 */
    public void reshape(MapRectangle rect) {
        reshape(rect.x, rect.y, rect.width, rect.height);
    }

    /** 矩形のリサイズを行う。 */
    public void reshape(long x, long y, long width, long height) {
        // One entry point for every bounds change. Outside an edit it writes the fields and fires
        // events; during an edit it only replaces the temporary rectangle.
        MapModel model = getModel();
        if (edittingRect == null) {
            // Normalizing first makes the reported old bounds non-negative, whatever was stored
            // before.
            reshapeRegular();
            MapRectangle oldBounds = new MapRectangle(this.x, this.y, this.width, this.height);
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            // New negative sizes flip here. For example, x=100 with width -40 is stored as x=60,
            // width 40 before any event fires.
            reshapeRegular();
            if (model != null) {
                // The previous history flag is saved and restored in finally, so history comes
                // back on even if a listener throws during notification.
                boolean enableHistory = model.isEnableHistory();
                try {
                    // プロパティ変更通知の間は履歴を無効にする
                    if (model != null) {
                        enableHistory = model.isEnableHistory();
                        model.setEnableHistory(false);
                    }
                    // Listeners get each coordinate separately, then a combined bounds event built
                    // from a fresh getRect copy.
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
            } else if (model == null && !isPaletteSampleMode()) {
                // モデル無しの場合にここに入る。
                // paletteSampleモードの場合にはスキップ。
                firePropertyChange("x", oldBounds.x, this.x);
                // With no model there is no history to switch off, so the same five events fire
                // directly.
                firePropertyChange("y", oldBounds.y, this.y);
                firePropertyChange("width", oldBounds.width, this.width);
                firePropertyChange("height", oldBounds.height, this.height);
                firePropertyChange("bounds", oldBounds, getRect());
            }
        } else {
            // During an edit only the temporary rectangle changes: no events fire and the stored
            // fields stay as they are until commitEditRect.
            setEdittingRect(new MapRectangle(x, y, width, height));
        }
    }

    /** モデルへの修正や登録を行わず、内部状態のみのリシェイプを行う。*/
    public void autoReshape(MapRectangle rect) {
        autoReshape(rect.x, rect.y, rect.width, rect.height);
    }

    /** 位置と大きさの調整をモデルへの修正や登録を行わず、内部状態のみのリシェイプを行う。 */
    public void autoReshape(long x, long y, long width, long height) {
        // Does nothing while an edit is in progress, so automatic layout cannot overwrite the
        // temporary rectangle.
        if (getEdittingRect() != null) {
            return;
        }
        // Unchanged bounds return early and fire no event.
        if (this.x == x && this.y == y && this.width == width && this.height == height) {
            return;
        }
        // Unlike reshape, this does not normalize negative sizes or touch model history, and it
        // fires only the combined bounds event.
        MapRectangle oldBounds = new MapRectangle(this.x, this.y, this.width, this.height);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        firePropertyChange("bounds", oldBounds, getRect());
    }

    /**
     * Normalizes the model fields so that width and height are never negative. Example: x=100,
     * width=-40 becomes x=60, width=40. The left edge moves to x+width, the other end of the
     * range.
     */
    protected void reshapeRegular() {
        // 負の幅・高さを正に直す
        if (width < 0) {
            x = x + width;
            width = -width;
        }
        // The same rule applies vertically: y=50 with height -20 becomes y=30, height 20.
        if (height < 0) {
            y = y + height;
            height = -height;
        }
    }

    /**
     * Normalizes a temporary rectangle in place. It follows the same rule as reshapeRegular() on
     * the fields: a negative width of -40 at x=100 gives x=60, width=40.
     */
    protected static void reshapeRegular(MapRectangle rect) {
        // 負の幅・高さを正に直す
        if (rect.width < 0) {
            rect.x += rect.width;
            rect.width = -rect.width;
        }
        // Vertical counterpart, in place on the given rectangle: y=50, height=-20 gives y=30,
        // height=20.
        if (rect.height < 0) {
            rect.y += rect.height;
            rect.height = -rect.height;
        }
    }

    /**
     * Like the other coordinate getters, this builds a new rendering rectangle on each call and
     * reads the temporary bounds during an edit.
     */
    public long getWidth() {
        MapRectangle rect = getRenderingRect();
        return rect.width;
    }

    /**
     * Keeps the current origin and height and sends the new width through reshape.
     */
    public void setWidth(long width) {
        MapRectangle rect = getRenderingRect();
        reshape(rect.x, rect.y, width, rect.height);
    }

    public long getHeight() {
        MapRectangle rect = getRenderingRect();
        return rect.height;
    }

    /**
     * Keeps the current origin and width and sends the new height through reshape.
     */
    public void setHeight(long height) {
        MapRectangle rect = getRenderingRect();
        reshape(rect.x, rect.y, rect.width, height);
    }

    public long getX() {
        MapRectangle rect = getRenderingRect();
        return rect.x;
    }

    /**
     * Keeps the size and changes only x through reshape.
     */
    public void setX(long x) {
        MapRectangle rect = getRenderingRect();
        reshape(x, rect.y, rect.width, rect.height);
    }

    public long getY() {
        MapRectangle rect = getRenderingRect();
        return rect.y;
    }

    /**
     * Keeps the size and changes only y through reshape.
     */
    public void setY(long y) {
        MapRectangle rect = getRenderingRect();
        reshape(rect.x, y, rect.width, rect.height);
    }

    /**
     * The right edge stays fixed and the width becomes right minus left. If left passes right, the
     * width goes negative and reshape flips it: right=100, left=130 gives x=100, width 30.
     */
    public void setLeft(long left) {
        long right = getRight();
        long x = left;
        long width = right - left;
        MapRectangle rect = getRenderingRect();
        reshape(x, rect.y, width, rect.height);
    }

    public long getLeft() {
        MapRectangle rect = getRenderingRect();
        return rect.x;
    }

    /**
     * The bottom edge stays fixed and the height becomes bottom minus top. A top below the bottom
     * gives a negative height, which reshape normalizes.
     */
    public void setTop(long top) {
        long bottom = getBottom();
        long y = top;
        long height = bottom - top;
        MapRectangle rect = getRenderingRect();
        reshape(rect.x, y, rect.width, height);
    }

    public long getTop() {
        MapRectangle rect = getRenderingRect();
        return rect.y;
    }

    /**
     * Exclusive far edge: x plus width, taken from the rendering rectangle.
     */
    public long getRight() {
        MapRectangle rect = getRenderingRect();
        return rect.x + rect.width;
    }

    /**
     * The left edge stays fixed unless the new right is left of it; then the two values swap, so
     * the width is never negative. Example: x=100 and right=70 give x=70, width 30.
     */
    public void setRight(long right) {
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

    public long getBottom() {
        MapRectangle rect = getRenderingRect();
        return rect.y + rect.height;
    }

    /**
     * The top stays fixed unless the new bottom is above it; then the two swap. Example: y=40 and
     * bottom=10 give y=10, height 30.
     */
    public void setBottom(long bottom) {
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

    public boolean isTextHeightFit() {
        return textHeightFit;
    }

    /**
     * The handles read this flag on every filter and isDraggable call, so a change takes effect on
     * the next drag.
     */
    public void setTextHeightFit(boolean enable) {
        boolean oldValue = textHeightFit;
        this.textHeightFit = enable;
        this.firePropertyChange("textHeightFit", oldValue, enable);
    }

    public boolean isUnmovable() {
        return unmovable;
    }
    /**
     * Fires a property change with the old and new values; the body and edge handles check this
     * flag every time they are dragged.
     */
    public void setUnmovable(boolean unmovalble) {
        boolean oldValue = unmovable;
        this.unmovable = unmovalble;
        this.firePropertyChange("unmovable", oldValue, unmovalble);
    }

    public boolean isUnresizable() {
        return unresizable;
    }

    /**
     * Turning this on makes every resize handle return false from isDraggable and a null cursor.
     */
    public void setUnresizable(boolean unresizable) {
        boolean oldValue = this.unresizable;
        this.unresizable = unresizable;
        this.firePropertyChange("unresizable", oldValue, unresizable);
    }

    /** 描画イメージを取得する。*/
    public String getImage() {
        return image;
    }

    /** 描画イメージを設定する。*/
    public void setImage(String image) {
        String oldValue = this.image;
        this.image = image;
        this.firePropertyChange("image", oldValue, image);
    }

    /** 描画イメージが存在するか否か。*/
    public boolean hasImage() {
        // Both null and the empty string count as having no image.
        return (image != null && image.length() > 0);
    }
    
    
    public int getImagePadding() {
        return imagePadding;
    }

    /**
     * Stores the padding and notifies listeners with the old and new values.
     */
    public void setImagePadding(int imagePadding) {
        int oldValue = this.imagePadding;
        this.imagePadding = imagePadding;
        this.firePropertyChange("iamgePadding", oldValue, imagePadding);
    }

    /** 推奨の幅をセットする。 */
    public void setPreferredWidth(MapEditorConfiguration editorConfiguration) {
        // Throws when the model is not attached to an editor. It returns quietly when the renderer
        // cannot report a preferred size, meaning it is not an ObjectRenderer2, null included.
        if (getModel().getMapEditor() == null) {
            throw new IllegalStateException("model didn't bind on editor");
        }
        ObjectRenderer renderer = getRenderer();
        if (renderer == null || !(renderer instanceof ObjectRenderer2)) {
            return;
        }
        Component component = getModel().getMapEditor().getEditorComponent();
        // Measurement uses the editor component's Graphics, set up for this model, so text metrics
        // match the screen. The Graphics is disposed in finally.
        Graphics g = component.getGraphics();
        MapModel model = getModel();
        RendererUtils.initGraphics((Graphics2D)g, model);
        // History is switched off while the width changes and is restored in finally, even if
        // measuring or updating throws.
        boolean enableHistory = model.isEnableHistory();
        try {
            model.setEnableHistory(false);
            ObjectRenderer2 renderer2 = (ObjectRenderer2)renderer;
            long width = renderer2.getPreferredWidth(g);
            // A negative preferred width is ignored; zero and above are applied through setWidth
            // and therefore reshape.
            if (width >= 0) {
                setWidth(width);
            }
            // The editor screen is refreshed whether or not the width changed.
            getModel().getMapEditor().updateScreen();
        } finally {
            g.dispose();
            model.setEnableHistory(enableHistory);
        }
    }

    /** 推奨の高さをセットする。 */
    public void setPreferredHeight(MapEditorConfiguration editorConfiguration) {
        // Same requirements as setPreferredWidth: an attached editor and an ObjectRenderer2, or an
        // exception or silent return.
        if (getModel().getMapEditor() == null) {
            throw new IllegalStateException("model didn't bind on editor");
        }
        ObjectRenderer renderer = getRenderer();
        if (renderer == null || !(renderer instanceof ObjectRenderer2)) {
            return;
        }
        Component component = getModel().getMapEditor().getEditorComponent();
        Graphics g = component.getGraphics();
        MapModel model = getModel();
        RendererUtils.initGraphics((Graphics2D)g, model);
        boolean enableHistory = model.isEnableHistory();
        // History stays off during the change and is restored in finally, even if an exception is
        // thrown.
        try {
            model.setEnableHistory(false);
            ObjectRenderer2 renderer2 = (ObjectRenderer2)renderer;
            long height = renderer2.getPreferredHeight(g);
            // A negative preferred height leaves the height unchanged; zero and above go through
            // setHeight.
            if (height >= 0) {
                setHeight(height);
            }
            getModel().getMapEditor().updateScreen();
        } finally {
            // The Graphics obtained from the component is released here on every path, including
            // exceptions.
            g.dispose();
            model.setEnableHistory(enableHistory);
        }
    }

}
