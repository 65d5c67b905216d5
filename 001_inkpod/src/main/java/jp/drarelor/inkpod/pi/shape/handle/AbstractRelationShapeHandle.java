/*
 * Body handle of a relation (line) shape: dragging it moves the whole line by putting the rotated
 * start point under the cursor and moving the end point by the same offset. The handle owns one
 * text-box handle and builds its child handle array on first request, with the rotation handle at
 * index 0, the text box at index 1, then the point handles and then the line-centre handles. Later
 * requests ask subclasses to refresh those handles in the existing array. The inner
 * EdgePointHandle classes drag one end each; when a drag ends, the end connects to the first node
 * found under it, or is detached when no node is found or Ctrl is held.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public abstract class AbstractRelationShapeHandle<S extends AbstractRelationShape> extends AbstractBodyHandle<S> {

    /**
     * Value returned by getName, so callers can tell this handle from the named child handles.
     */
    public static final String BODY_HANDLE = "body";

    /**
     * Built once in the constructor, so the same instance is returned by getTextBoxHandle and
     * placed at index 1 of the child array.
     */
    private RelationTextBoxHandle textBoxHandle;

    /**
     * Stays null until the first getChildHandles call, which builds it; later calls never rebuild
     * it.
     */
    private Handle[] childHandles = null;

    public AbstractRelationShapeHandle(S shape) {
        super(shape);
        this.textBoxHandle = createTextBoxHandle(shape);
    }

    protected RelationTextBoxHandle createTextBoxHandle(S shape) {
        return new RelationTextBoxHandle(shape);
    }

    @Override
    public String getName() {
        return BODY_HANDLE;
    }

    /**
     * ラベルを持っている場合、このハンドルを取得する
     * @return
     */
    public Handle getTextBoxHandle() {
        return this.textBoxHandle;
    }

    @Override
    public void drawHandle(Graphics g, ShapeRenderingContext context) {
        // 線を動かすハンドルなので、何も描画しない
    }

    @Override
    public Point2D getLocation(Point2D point) {
        // Fills the caller's point with the line start point, rotates it by the shape's rotation
        // and returns that same object, so the body handle sits on the rotated start point.
        S shape = getTargetShape();
        shape.getLineStartPoint(point);
        shape.getRotationTransform().transform(point);
        return point;
    }

    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
        // Both end points are rotated into the cursor's space before the offset is taken, so the
        // line moves rigidly: with start (10,10), end (50,30) and the cursor at (15,12), dx=5 and
        // dy=2, and the new end is (55,32).
        S shape = getTargetShape();

        RotationTransform tx = shape.getRotationTransform();
        Point2D startPoint = shape.getLineStartPoint();
        Point2D endPoint = shape.getLineEndPoint();
        tx.transform(startPoint);
        tx.transform(endPoint);

        double dx = x-startPoint.getX();
        double dy = y-startPoint.getY();

        shape.moveLineEdgePoint(new Point2D.Double(x, y), new Point2D.Double(endPoint.getX()+dx, endPoint.getY()+dy));
    }

    @Override
    public boolean isBodyHandle(){
        return true;
    }

    public boolean isDraggable() {
        return false;
    }

    @Override
    public Handle[] getChildHandles() {
        // After the first call, the array length is fixed, and getPointHandles and
        // getLineCenterHandles are not called again; only the two update hooks run.
        if ( this.childHandles == null ) {
            updateChildHandles();
        } else {
            updatePointHandles();
            updateLineCenterHandles();
        }
        return this.childHandles;
    }

    protected void updateChildHandles() {
        Handle[] lineCenterHandles = getLineCenterHandles();
        Handle[] pointHandles = getPointHandles();
        // Two extra slots hold the rotation and text-box handles; with 2 point handles and 1
        // centre handle, the array has 5 entries.
        this.childHandles = new Handle[pointHandles.length +lineCenterHandles.length + 2];
        this.childHandles[0] = new RelationRotationHandle<>(this, (AbstractRelationShape)getTargetShape(), true);
        this.childHandles[1] = this.textBoxHandle;
        int pos = 2;
        System.arraycopy(pointHandles, 0, childHandles, pos, pointHandles.length);
        pos += pointHandles.length;
        System.arraycopy(lineCenterHandles, 0, childHandles, pos, lineCenterHandles.length);
    }

    /**
     * 始点と終点を作る。
     */
    protected abstract void updatePointHandles();

    protected abstract void updateLineCenterHandles();

    protected abstract Handle[] getLineCenterHandles();

    protected abstract Handle[] getPointHandles();

    /**
     * Square handle for one end of the line; cursor rotation is switched off, so its square is
     * drawn unrotated at the end's rotated location.
     */
    public abstract class EdgePointHandle extends AbstractSquareHandle<S> {

        /**
         * コンストラクタ
         */
        public EdgePointHandle(S shape) {
            super(AbstractRelationShapeHandle.this, shape);
            setCursorRotation(false);
        }

        public EdgePointHandle(Color fillColor, S shape) {
            super(AbstractRelationShapeHandle.this, fillColor, shape);
            setCursorRotation(false);
        }

        public EdgePointHandle(int cursorSize, int unmovableCursorSize, S shape) {
            super(AbstractRelationShapeHandle.this, cursorSize, unmovableCursorSize, shape);
            setCursorRotation(false);
        }

        public EdgePointHandle(int cursorSize, int unmovableCursorSize, Color fillColor, S shape) {
            super(AbstractRelationShapeHandle.this, cursorSize, unmovableCursorSize, fillColor, shape);
            setCursorRotation(false);
        }

        /**
         * Shown whether or not the relation is selected.
         */
        public boolean isConstantVisible() {
            return true;
        }

        @Override
        public void drawHandle(Graphics g, ShapeRenderingContext context) {
            S shape = getTargetShape();
            // The colour is only reset for a top-level relation: white when the end has no node
            // and green when it is attached to one. A relation inside a parent keeps whatever fill
            // colour it had.
            if ( shape.getObject().getParent() == null ) {
                if ( getNodeObject() == null ) {
                    setFillColor(Color.WHITE);
                } else {
                    setFillColor(Color.GREEN);
                }
            }
            super.drawHandle(g, context);
        }

        public boolean isDraggable() {
            S shape = getTargetShape();
            // Ends can be dragged only when the relation object has no parent.
            if ( shape.getObject().getParent() != null ) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void endDrag(MouseEvent event) {
            // When no drag is in progress, the base endDrag runs without any connect logic.
            if ( !isDragging() ) {
                super.endDrag(event);
                return;
            }

            S shape = getTargetShape();
            // preEndDrag runs before the hit test, so subclasses can prepare the relation before
            // its node is changed.
            preEndDrag();

            final int ON_MASK = MouseEvent.CTRL_DOWN_MASK;
            final int OFF_MASK = 0;
            // Holding Ctrl when the drag ends forces a detach, even when a node lies under the
            // handle.
            int MASK = ON_MASK;

            //リンクしたか？
            PMapObject[] objects = shape.getObject().getModel().pointToObjects(new MapPoint(getLocation()));
            PNodeObject hitObject = null;
            for ( PMapObject object : objects ) {
                if ( object instanceof PNodeObject ) {
                    hitObject = (PNodeObject)object;
                    break;
                }
            }

            if ( (hitObject != null) && ((event.getModifiersEx() & MASK) != MASK) ){
                // MASKにマッチしない場合、接続状態にする
                if ( (hitObject != getNodeObject()) && (hitObject != getOppositeNodeObject()) ) {
                    // The node is set before the base endDrag, so the drag finishes with the new
                    // connection in place. postEndDrag runs after a connect or a detach, but not
                    // after a cancel.
                    setNodeObject(hitObject);
                    super.endDrag(event);
                    postEndDrag();
                } else {
                    // すでに同じノードに接続している場合か、始点と終点を同じノードに接続しようとしている場合、
                    // ドラッグをキャンセルするのみ
                    cancelDrag();
                }
            } else {
                // ノードがない場合かMASKにマッチする場合、未接続状態にする
                setNodeObject(null);
                super.endDrag(event);
                postEndDrag();
            }
        }

        /**
         * getNodeObject is this end's node and getOppositeNodeObject is the other end's node;
         * endDrag compares the hit node with both, so both ends are never attached to one node.
         */
        protected abstract PNodeObject getNodeObject();
        protected abstract void setNodeObject(PNodeObject node);
        protected abstract PNodeObject getOppositeNodeObject();
        protected abstract void preEndDrag();
        protected abstract void postEndDrag();
    }

    /**
     * Start end of the line; it reads and writes the relation's start object, and its opposite end
     * is the end object.
     */
    public abstract class StartPointHandle extends EdgePointHandle {

        /**
         * コンストラクタ
         */
        public StartPointHandle(S shape) {
            super(shape);
        }

        public String getName() {
            return "startPoint";
        }

        @Override
        public Point2D getLocation(Point2D point) {
            S shape = getTargetShape();
            // With no start point, the caller's point is returned unchanged.
            if ( shape.getLineStartPoint() == null ) {
                return point;
            }
            point.setLocation(shape.getLineStartPoint());
            shape.getRotationTransform().transform(point);
            return point;
        }

        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            S shape = getTargetShape();

            Point2D start = new Point2D.Double(x, y);
            Point2D end;
            // The end keeps its place: it uses getEndPoint when the end is connected and
            // getLineEndPoint otherwise. It is then rotated into the same space as the cursor
            // point before both are passed to moveLineEdgePoint.
            if ( shape.isLineEndPointConnected() ) {
                end = shape.getEndPoint();
            } else {
                end = shape.getLineEndPoint();
            }
            shape.getRotationTransform().transform(end);
            shape.moveLineEdgePoint(start, end);
        }

        @Override
        protected PNodeObject getNodeObject() {
            S shape = getTargetShape();
            return shape.getObject().getStartObject();
        }

        protected void setNodeObject(PNodeObject object) {
            S shape = getTargetShape();
            shape.getObject().setStartObject(object);
        }

        @Override
        protected PNodeObject getOppositeNodeObject() {
            S shape = getTargetShape();
            return shape.getObject().getEndObject();
        }
    }

    /**
     * Mirror of StartPointHandle for the end of the line, using the end object and treating the
     * start object as its opposite.
     */
    public abstract class EndPointHandle extends EdgePointHandle {

        /**
         * コンストラクタ
         */
        public EndPointHandle(S shape) {
            super(shape);
        }

        public String getName() {
            return "endPoint";
        }

        public Point2D getLocation(Point2D point) {
            S shape = getTargetShape();
            if ( shape.getLineEndPoint() == null ) {
                return point;
            }
            point.setLocation(shape.getLineEndPoint());
            shape.getRotationTransform().transform(point);
            return point;
        }

        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            S shape = getTargetShape();
            Point2D start;
            // The start keeps its place, taken from getStartPoint when connected and from
            // getLineStartPoint otherwise. Only the start is rotated, because the cursor point is
            // already in rotated space.
            if ( shape.isLineStartPointConnected() ) {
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
            S shape = getTargetShape();
            return shape.getObject().getEndObject();
        }

        protected void setNodeObject(PNodeObject object) {
            S shape = getTargetShape();
            shape.getObject().setEndObject(object);
        }

        @Override
        protected PNodeObject getOppositeNodeObject() {
            S shape = getTargetShape();
            return shape.getObject().getStartObject();
        }
    }
}
