/*
 * Supplies the handles for a curved relation shape: a start handle, at most one control-point
 * handle and an end handle. getPointHandles rebuilds that array through updatePointHandles
 * whenever its length differs from the shape's point count plus two, and then calls
 * updateChildHandles. Hit testing maps the canvas point back through the shape's rotation and
 * checks it against each line of the curve. The whole shape can be dragged only while neither end
 * is attached to an object. The nested start and end handles move their end and then call
 * updateShape so the curve is recomputed, both while dragging and after the drag ends.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.CurveRelationShape;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;

/**
 * Bezier曲線ハンドルクラス
 * 
 */
public class CurveRelationShapeHandle extends AbstractRelationShapeHandle<CurveRelationShape> {

    /**
     * 制御点ハンドル
     */
    Handle[] pointHandles = null;

    /**
     * コンストラクタ
     *
     * @param shape Bezier図形
     */
    public CurveRelationShapeHandle(CurveRelationShape shape) {
        super(shape);
    }

    /**
     * 選択できるかどうかを返します。
     *
     * @return 選択できる場合はtrue
     */
    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * 中心線ハンドルの一覧を返します。
     *
     * @return 中心線ハンドルの一覧
     */
    @Override
    protected Handle[] getLineCenterHandles() {
        // A curve has no line-center handles, so this returns the shared empty array and
        // updateLineCenterHandles has nothing to do.
        return EMPTY_CHILDREN;
    }

    /**
     * 中心線ハンドルを更新します。
     */
    @Override
    protected void updateLineCenterHandles() {
    }

    /**
     * 各頂点部分のハンドル群を返します。
     *
     * @return 各頂点部分のハンドル群
     */
    @Override
    protected Handle[] getPointHandles() {
        // Refreshes first, so callers always get an array sized for the shape's current point list
        // rather than a stale one.
        updatePointHandles();
        return pointHandles;
    }

    /**
     * 始点ハンドルを取得します。
     *
     * @return 始点ハンドル
     */
    public Handle getStartPointHandle() {
        return startPointHandle;
    }

    /**
     * Assigned only inside updatePointHandles, so it stays null until the point handles have been
     * built once.
     */
    private Handle startPointHandle;

    /**
     * 終点ハンドルを取得します。
     *
     * @return 終点ハンドル
     */
    public Handle getEndPointHandle() {
        return endPointHandle;
    }

    private Handle endPointHandle;

    @Override
    protected void updatePointHandles() {
        CurveRelationShape shape = getTargetShape();
        Point2D[] pointList = shape.getPointList();

        // Rebuilds when nothing has been built yet or the size no longer fits; for example, one
        // point in the shape gives an array of three: start, control point, end.
        if (pointHandles == null || pointHandles.length != pointList.length + 2) {
            // 制御点ハンドルは最大1つまで
            int count = pointList.length;
            // Even with several points only one control-point handle is created, so the array
            // never exceeds three entries.
            if (count > 1) {
                count = 1;
            }
            Handle[] handles = new Handle[count + 2];
            int i = 0;
            // Start goes first and end goes last, and both are also kept in their own fields for
            // the public getters.
            handles[i++] = startPointHandle = new CurveStartPointHandle(shape);
            for (int j = 0; j < count; j++) {
                handles[i++] = new CurveRelationShapePointHandle(this, shape);
            }
            handles[i++] = endPointHandle = new CurveEndPointHandle(shape);
            pointHandles = handles;

            // Runs only when a new array was made, after pointHandles already holds it.
            updateChildHandles();
        }
    }

    /**
     * 指定されたポイント(x,y)にハンドルが存在するか判定します。曲線を構成する線分上の場合のみtrueを返します。
     *
     * @param x X座標
     * @param y Y座標
     * @param mouseEvent マウスイベント
     * @param viewConfiguration ビュー設定
     * @return 指定の座標にハンドルが存在する
     * @see ShapeLine#isOver(java.awt.geom.Point2D)
     */
    @Override
    public boolean isHit(double x, double y, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
        // Lines are stored without rotation, so the canvas point is un-rotated before it is
        // compared with them.
        Point2D p = getTargetShape().getRotationTransform().transformInverse(x, y);
        for (ShapeLine line : getTargetShape().getLineList()) {
            if (line.isOver(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ドラッグ可能かどうか判定します。
     *
     * @return ドラッグ可能な場合はtrue
     */
    @Override
    public boolean isDraggable() {
        CurveRelationShape shape = getTargetShape();
        // A curve tied to an object at either end cannot be moved as a whole; only a free-standing
        // curve can.
        return shape.getObject().getStartObject() == null
                && shape.getObject().getEndObject() == null;
    }

    /**
     * 始点ハンドル
     */
    public class CurveStartPointHandle extends AbstractRelationShapeHandle.StartPointHandle {

        /**
         * コンストラクタ
         *
         * @param shape 始点を配置した図形
         */
        public CurveStartPointHandle(CurveRelationShape shape) {
            super(shape);
        }

        /**
         * ハンドルの位置を設定します。
         *
         * @param x X座標
         * @param y Y座標
         * @param mouseEvent マウスイベント
         * @param viewConfiguration ビュー設定
         */
        @Override
        public void setLocation(double x, double y, MouseEvent mouseEvent,
                EditorViewConfiguration viewConfiguration) {
            // The inherited code moves the end point, and updateShape then reshapes the curve to
            // match.
            super.setLocation(x, y, mouseEvent, viewConfiguration);
            CurveRelationShape shape = (CurveRelationShape) getTargetShape();
            shape.updateShape();
        }

        /**
         * Nothing needs doing before the drag ends; the work happens in postEndDrag.
         */
        @Override
        protected void preEndDrag() {
        }

        @Override
        protected void postEndDrag() {
            // Recomputes the curve once more after the drag, so its final form matches the end's
            // last position.
            CurveRelationShape shape = (CurveRelationShape) getTargetShape();
            shape.updateShape();
        }
    }

    /**
     * 終点ハンドル
     */
    public class CurveEndPointHandle extends AbstractRelationShapeHandle.EndPointHandle {

        /**
         * コンストラクタ
         *
         * @param shape 終点を配置した図形
         */
        public CurveEndPointHandle(CurveRelationShape shape) {
            super(shape);
        }

        /**
         * ハンドルの位置を設定します。
         *
         * @param x X座標
         * @param y Y座標
         * @param mouseEvent マウスイベント
         * @param viewConfiguration ビュー設定
         */
        @Override
        public void setLocation(double x, double y, MouseEvent mouseEvent,
                EditorViewConfiguration viewConfiguration) {
            // Same as the start handle: move the end, then reshape the curve.
            super.setLocation(x, y, mouseEvent, viewConfiguration);
            CurveRelationShape shape = (CurveRelationShape) getTargetShape();
            shape.updateShape();
        }

        @Override
        protected void preEndDrag() {
        }

        @Override
        protected void postEndDrag() {
            // Recomputes the curve from the final end position.
            CurveRelationShape shape = (CurveRelationShape) getTargetShape();
            shape.updateShape();
        }
    }
}
