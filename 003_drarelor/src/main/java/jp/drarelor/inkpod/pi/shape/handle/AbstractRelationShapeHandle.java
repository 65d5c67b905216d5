/*
 * Provides the body handle of a relation line together with the child handles that move, reconnect
 * and rotate it. The constructor creates the text box, start point, end point and rotation handles
 * through overridable factory methods, and the getters hand them out. The body handle draws
 * nothing and cannot be dragged. Its hit test works in the line's unrotated local frame and
 * matches the thick stroked line or either filled arrowhead. StartPointHandle and EndPointHandle
 * share EdgePointHandle, which colours its square by connection state and, when a drag ends,
 * attaches that end to a visible node near the drop point, detaches it, or cancels the drag.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.util.EnvironmentUtils;

/**
 * 関係線を操作するためのハンドルの抽象クラスです。
 *
 * @param <S> ハンドルが対応する関係線
 */
public abstract class AbstractRelationShapeHandle<S extends AbstractRelationShape> extends AbstractBodyHandle<S> {
    
    /*
     * -----------------------------------------------------------------
     * class member
     * -----------------------------------------------------------------
     */
    
    public static final String BODY_HANDLE = "body";
    
    /*
     * -----------------------------------------------------------------
     * instance member
     * -----------------------------------------------------------------
     */
    
    /**
     * "始点"ハンドルを保持しています。
     */
    private Handle startPointHandle;
    
    /**
     * "終点"ハンドルを保持しています。
     */
    private Handle endPointHandle;
    
    /**
     * "回転"ハンドルを保持しています。
     */
    private Handle rotationHandle;
    
    /**
     * テキストボックスを操作するハンドルを保持しています。
     */
    private RelationTextBoxHandle textBoxHandle;
    
    
    /**
     * 指定された関係線に対応する
     * <tt>AbstractRelationShapeHandle</tt>を構築します。
     * 
     * @param shape このハンドルが対応する関係線
     */
    public AbstractRelationShapeHandle(S shape) {
        super(shape);
        
        // The factory methods run inside this constructor, so an overriding subclass sees its own
        // instance fields before they are initialised; the text box handle is built first and the
        // rotation handle last.
        textBoxHandle = createTextBoxHandle(shape);
        startPointHandle = createStartPointHandle(shape);
        endPointHandle = createEndPointHandle(shape);
        rotationHandle = createRotationHandle(shape);
    }
    
    
    /**
     * 始点ハンドルを構築します。サブクラスでオーバーライドするとき、
     * {@link StartPointHandle}などの <tt>Handle</tt>インスタンスを返してください。
     * @param shape このハンドルが対応する関係線
     * @return 始点ハンドルのインスタンス
     */
    protected Handle createStartPointHandle(S shape) {
        return new StartPointHandle(shape);
    }
    
    /**
     * 終点ハンドルを構築します。サブクラスでオーバーライドするとき、
     * {@link EndPointHandle}などの <tt>Handle</tt>インスタンスを返してください。
     * @param shape このハンドルが対応する関係線
     * @return 終点ハンドルのインスタンス
     */
    protected Handle createEndPointHandle(S shape) {
        return new EndPointHandle(shape);
    }
    
    protected RelationTextBoxHandle createTextBoxHandle(S shape) {
        return new RelationTextBoxHandle(shape);
    }
    
    /**
     * 回転ハンドルを構築します。サブクラスでオーバーライドするとき、
     * {@link RelationRotationHandle}などの <tt>Handle</tt>インスタンスを
     * 返してください。
     * @return 回転ハンドルのインスタンス
     */    
    protected Handle createRotationHandle(S shape) {
        // The rotation handle receives this body handle as its parent as well as the shape.
        return new RelationRotationHandle<>(this, shape, true);
    }
    
    
    /**
     * {@inheritDoc}
     * <p>このクラスでは<tt>BODY_HANDLE</tt>定数を返します。
     */
    @Override
    public String getName() {
        return BODY_HANDLE;
    }
    
    
    /**
     * 始点ハンドルを返します
     */
    public Handle getStartPointHandle() {
        return startPointHandle;
    }
    
    /**
     * 終点ハンドルを返します。
     */
    public Handle getEndPointHandle() {
        return endPointHandle;
    }
    
    
    /**
     * テキストボックスのハンドルを返します。
     * @return テキストボックスのハンドル
     */
    public Handle getTextBoxHandle() {
        return textBoxHandle;
    }
    
    
    /**
     * 回転ハンドルを返します。
     */
    public Handle getRotationHandle() {
        return rotationHandle;
    }
    
    
    /**
     * 関係線は本体線を描画しないため、何もしません。
     */
    @Override
    public void drawHandle(Graphics g, ShapeRenderingContext context) {
        // ノーぺインティング
    }
    
    
    /**
     * 関係線の始点を返します。
     */
    @SuppressWarnings("unchecked")
    @Override
    public Point2D getLocation(Point2D point) {
        // The caller's point is filled with the unrotated line start, then rotated in place into
        // display coordinates; the same object is returned, so no new point is allocated.
        S shape = (S) getTargetShape();
        
        shape.getLineStartPoint(point);
        shape.getRotationTransform().transform(point);
        
        return point;
    }
    
    /**
     * 関係線の始点を点<tt>(x, y)</tt>に移動します。
     * @param x 移動先X座標
     * @param y 移動先Y座標
     * @param event <tt>MouseEvent</tt>
     * @param configuration 表示設定
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
        // Translates the whole line rather than one end: the offset from the displayed start to
        // (x, y) is applied to the displayed end as well, so length and direction are kept.
        S shape = (S) getTargetShape();
        //　local座標系から表示座標系ベースの座標に変換
        RotationTransform tx = shape.getRotationTransform();
        
        Point2D startPoint = shape.getLineStartPoint();
        Point2D endPoint = shape.getLineEndPoint();
        
        tx.transform(startPoint);
        tx.transform(endPoint);
        
        // Example: displayed start (10, 10), end (50, 30), target (20, 15) gives dx = 10 and dy =
        // 5, so the new end is (60, 35).
        double dx = x - startPoint.getX();
        double dy = y - startPoint.getY();
        
        shape.moveLineEdgePoint(
            new Point2D.Double(x, y),
            new Point2D.Double(endPoint.getX() + dx, endPoint.getY() + dy)
        );
    }
    
    
    /**
     * 関係線が座標(mx, my)にヒットしているか検査します。
     * @param mx X軸座標
     * @param my Y軸座標
     * @param mouseEvent <tt>MouseEvent</tt>
     * @param viewConfiguration 表示設定
     * 
     * @return <tt>mx</tt>,<tt>my</tt>の点が関係線の描画範囲内に
     * あるときは<tt>true</tt>、それ以外のときは<tt>false</tt>
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean isHit(double mx, double my, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
        
        AbstractRelationShape shape = (AbstractRelationShape) getTargetShape();
        // The mouse point is mapped back through the rotation because the stroked line and the
        // arrow shapes are expressed in the unrotated local frame.
        Point2D p = shape.getRotationTransform().transformInverse(mx, my);
        
        boolean hit = ((AbstractRelationShape) getTargetShape()).getStrokedThickRelationLineShape(viewConfiguration).contains(p);
                
        // The arrowheads are tested only when the line itself misses; a null arrow shape means
        // that end has no filled arrow and is skipped.
        if (!hit) {
            
            Shape startArrowShape = shape.getStartFillArrowShape();
            if (startArrowShape != null && startArrowShape.contains(p)) {
                return true;
            }
            
            Shape endArrowShape = shape.getEndFillArrowShape();
            if (endArrowShape != null && endArrowShape.contains(p)) {
                return true;
            }
        }
        
        return hit;
    }
    
    
    /**
     * このハンドルは常にフォーカス可能です。
     */
    @Override
    public boolean isFocusable() {
        return true;
    }
    
    /**
     * Relation関係線なので本体ハンドルです。
     */
    @Override
    public boolean isBodyHandle() {
        return true;
    }
    
    /**
     * 関係線ではDnDによる平行移動はできません。
     */
    @Override
    public boolean isDraggable() {
        return false;
    }
    
    
    /**
     * エッジの始点/終点の結合、切断を担う操作ハンドルの抽象クラスです。
     */
    public abstract class EdgePointHandle extends AbstractSquareHandle<S> {
        
        /**
         * 指定された関係線に対応する`EdgePointHandle`を構築します。
         * 
         * @param shape このハンドルが対応する関係線
         */
        public EdgePointHandle(S shape) {
            super(AbstractRelationShapeHandle.this, shape);
            // Edge squares stay axis-aligned on screen even when the relation is rotated, because
            // AbstractSquareHandle.drawHandle applies the shape rotation only when this flag is
            // set.
            setCursorRotation(false);
        }
        
        /**
         * 指定された関係線に対応する`EdgePointHandle`を構築します。
         * 
         * @param fillColor 描画時に使用する色
         * @param shape このハンドルが対応する関係線
         */
        public EdgePointHandle(Color fillColor, S shape) {
            super(AbstractRelationShapeHandle.this, fillColor, shape);
            setCursorRotation(false);
        }
        
        /**
         * 指定された関係線に対応する`EdgePointHandle`を構築します。
         * 
         * @param cursorSize マウスがハンドル上にあるとき表示される矩形のpixel径
         * @param unmovableCursorSize 禁止カーソル表示時の辺長
         * @param shape このハンドルが対応する関係線
         */
        public EdgePointHandle(int cursorSize, int unmovableCursorSize, S shape) {
            super(AbstractRelationShapeHandle.this, cursorSize, unmovableCursorSize, shape);
            setCursorRotation(false);
        }
        
        /**
         * 指定された関係線に対応する`EdgePointHandle`を構築します。
         * 
         * @param cursorSize マウスがハンドル上にあるとき表示される矩形のpixel径
         * @param unmovableCursorSize 禁止カーソル表示時の辺長
         * @param fillColor 描画時に使用する色
         * @param shape このハンドルが対応する関係線
         */
        public EdgePointHandle(int cursorSize,int unmovableCursorSize, Color fillColor, S shape) {
            super(
                AbstractRelationShapeHandle.this,
                cursorSize,
                unmovableCursorSize,
                fillColor,
                shape);
            setCursorRotation(false);
        }
        
        
        /**
         * EdgePointHandleは常に可視可能です。
         * @see AbstractHandle#isConstantVisible()
         */
        @Deprecated
        @Override
        public boolean isConstantVisible() {
            return true;
        }
        
        
        /**
         * 接続されているかどうかの状態も描画状態に反映させるためのオーバーライドです。
         */
        @SuppressWarnings("unchecked")
        @Override
        public void drawHandle(Graphics g, ShapeRenderingContext context) {
            
            S shape = (S) getTargetShape();
            // The fill colour is changed only for a relation without a parent: white when this end
            // has no node and green when it is attached. With a parent, isDraggable is false, so
            // the superclass draws the unmovable square in black regardless of the fill colour.
            if (((PRelationObject) shape.getObject()).getParent() == null) {
                //接続されてない場合
                if (getNodeObject() == null) {
                    setFillColor(Color.WHITE);
                } else {
                    setFillColor(Color.GREEN);
                }
            }
            super.drawHandle(g, context);
        }
        
        
        /**
         * 関係線に親がないときドラッグ可能です。
         */
        @SuppressWarnings("unchecked")
        @Override
        public boolean isDraggable() {
            S shape = (S) getTargetShape();
            
            // A relation object that has a parent locks both ends; only a free-standing relation
            // can have its ends dragged.
            if (((PRelationObject) shape.getObject()).getParent() != null) {
                return false;
            } else {
                return true;
            }
        }
        
        
        /**
         * ドラッグを終了します。
         * 既存のオブジェクトとの接続操作を行います。
         */
        @SuppressWarnings("unchecked")
        @Override
        public void endDrag(MouseEvent event) {
            
            // Without an active drag there is nothing to connect, so only the superclass cleanup
            // runs and neither hook is called.
            if (!isDragging()) {
                super.endDrag(event);
                return;
            }
            
            S shape = (S) getTargetShape();
            
            preEndDrag();
            
            /*
             * エッジの指定点の検出値をパススルーするオプション
             * Macではcmd、それ以外ではctrl
             */
            final int ON_MASK = EnvironmentUtils.isMac() ? MouseEvent.META_DOWN_MASK : MouseEvent.CTRL_DOWN_MASK;
            final int OFF_MASK = 0;
            final int MASK = ON_MASK | OFF_MASK;
            
            PMapModel model = ((PRelationObject) shape.getObject()).getModel();
            // Without a model the search square falls back to a grid size of 1.
            int gridSize = 1;
            if (model != null ) {
                gridSize = model.getGridSize();
            }
            // The search square extends rectSize in each direction from the handle; for example,
            // grid size 10 gives rectSize 12 and a 24 by 24 square centred on the end point.
            int rectSize = gridSize + 2;
            
            Point2D p = getLocation();
            Rectangle2D rect = new Rectangle2D.Double(p.getX() - rectSize, p.getY() - rectSize,
                rectSize * 2, rectSize * 2);
            
            PMapObject[] objects = ((PRelationObject) shape.getObject()).getModel().intersectionObjects(rect);
            PNodeObject hitObject = null;
            
            // The first node whose layer is visible, in the order intersectionObjects returns
            // them, wins; objects that are not nodes are ignored.
            for (PMapObject object : objects) {
                if (object instanceof PNodeObject) {
                    PNodeObject nodeObject = (PNodeObject) object;
                    ObjectVisibility visibility = nodeObject.getLayer().getVisibility();
                    /*
                     * 可視レイヤーのノードのみ接続対象とする
                     */                            
                    if (visibility.isVisible(true)) {
                        hitObject = nodeObject;
                        break;
                    }
                }
            }
            
            // A node counts only when the pass-through modifier is not held.
            if (hitObject != null && (event.getModifiersEx() & MASK) != ON_MASK) {
                // Dropping onto the node this end already uses, or onto the node at the other end,
                // cancels the drag instead of committing it, so postEndDrag does not run and the
                // connection is left as it was.
                if (hitObject != getNodeObject() && hitObject != getOppositeNodeObject()) {
                    setNodeObject(hitObject);
                    super.endDrag(event);
                    postEndDrag();
                } else {
                    cancelDrag();
                }
            } else {
                // With no visible node under the drop, or with the modifier held, this end is
                // detached and the drag is committed at the free position.
                setNodeObject(null);
                super.endDrag(event);
                postEndDrag();
            }
        }
        
        
        /**
         * 接続ノードを取得します。
         * @return 接続ノード
         */
        protected abstract PNodeObject getNodeObject();
        
        /**
         * 接続ノードを設定します。
         * @param node 接続ノード
         */
        protected abstract void setNodeObject(PNodeObject node);
        
        
        /**
         * Returns the node attached to the other end of the relation; endDrag uses it to refuse
         * connecting both ends to the same node.
         */
        protected abstract PNodeObject getOppositeNodeObject();
        
        
        /**
         * このハンドルで扱うエッジの部分の接続オブジェクトを変更する前に実行されるフックメソッドです。
         */
        protected void preEndDrag() {
            // 空のフック
        }
        
        /**
         * このハンドルで扱うエッジの部分の接続オブジェクトを変更した後に実行されるフックメソッドです。
         */
        @SuppressWarnings("unchecked")
        protected void postEndDrag() {
            // After the connection changes, the line and text box shapes are invalidated so that
            // the next use recomputes them from the new end points.
            S shape = (S) getTargetShape();
            shape.invalidateRelationLineShape();
            shape.invalidateTextBoxShape();
        }
    }
    
    /**
     * 始点を操作するハンドルです。
     */
    public class StartPointHandle extends EdgePointHandle {
        
        public StartPointHandle(S shape) {
            super(shape);
        }
        
        
        /**
         * {@inheritDoc}
         * <p>このクラスでは<tt>"startPoint"</tt>を返します。
         */
        @Override
        public String getName() {
            return "startPoint";
        }

        
        @Override
        public Point2D getLocation(Point2D point) {
            // With no line start point the caller's point is returned unchanged; otherwise it is
            // overwritten with the start point and rotated into display coordinates.
            S shape = (S) getTargetShape();
            
            if (shape.getLineStartPoint() == null) {
                return point;
            }
            
            point.setLocation(shape.getLineStartPoint());
            shape.getRotationTransform().transform(point);
            
            return point;
        }

        
        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            
            // Moves only the start; the end is kept. A connected end uses the shape's end point,
            // while a free end uses the line's own end point, and either one is rotated into
            // display coordinates to match (x, y) before both are passed to moveLineEdgePoint.
            S shape = (S) getTargetShape();
            Point2D start = new Point2D.Double(x, y);
            Point2D end;
            
            if (shape.isLineEndPointConnected()) {
                end = shape.getEndPoint();
            } else {
                end = shape.getLineEndPoint();
            }
            shape.getRotationTransform().transform(end);
            
            shape.moveLineEdgePoint(start, end);
        }
        
        @Override
        protected PNodeObject getNodeObject() {
            S shape = (S) getTargetShape();
            // The start point handle's node is the relation's start object, and the opposite node
            // is the end object.
            return ((PRelationObject) shape.getObject()).getStartObject();
        }
        
        @Override
        protected void setNodeObject(PNodeObject object) {
            S shape = (S) getTargetShape();
            ((PRelationObject) shape.getObject()).setStartObject(object);
        }
        
        @Override
        protected PNodeObject getOppositeNodeObject() {
            S shape = (S) getTargetShape();
            return ((PRelationObject) shape.getObject()).getEndObject();
        }
    }
    
    /**
     * 終点を操作するハンドルです。
     */
    public class EndPointHandle extends EdgePointHandle {
        
        public EndPointHandle(S shape) {
            super(shape);
        }
        
        
        /**
         * {@inheritDoc}
         * <p>このクラスでは<tt>"endPoint"</tt>を返します。
         */
        @Override
        public String getName() {
            return "endPoint";
        }

        
        @Override
        public Point2D getLocation(Point2D point) {
            // Mirrors StartPointHandle.getLocation for the line end point.
            S shape = (S) getTargetShape();
            
            if (shape.getLineEndPoint() == null) {
                return point;
            }
            
            point.setLocation(shape.getLineEndPoint());
            shape.getRotationTransform().transform(point);
            
            return point;
        }

        
        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            // Mirrors StartPointHandle.setLocation: the start is held, taken from the shape's
            // start point when connected or from the line's start point otherwise, rotated into
            // display coordinates, and only the end moves to (x, y).
            S shape = (S) getTargetShape();
            Point2D start;
            
            if (shape.isLineStartPointConnected()) {
                start = shape.getStartPoint();
            } else {
                start = shape.getLineStartPoint();
            }
            
            Point2D end = new Point2D.Double(x, y);
            shape.getRotationTransform().transform(start);
            shape.moveLineEdgePoint(start, end);
        }
        
        
        @Override
        protected PNodeObject getNodeObject() {
            S shape = (S) getTargetShape();
            // The end point handle's node is the relation's end object, and the opposite node is
            // the start object.
            return ((PRelationObject) shape.getObject()).getEndObject();
        }
        
        @Override
        protected void setNodeObject(PNodeObject object) {
            S shape = (S) getTargetShape();
            ((PRelationObject) shape.getObject()).setEndObject(object);
        }
        
        @Override
        protected PNodeObject getOppositeNodeObject() {
            S shape = (S) getTargetShape();
            return ((PRelationObject) shape.getObject()).getStartObject();
        }
    }
}
