/*
 * A segment handle for polylines that drags a whole inner segment. The point at index-1 moves to
 * the pointer, and the point at index moves by the same offset. Dragging is allowed only for inner
 * segments of a shape that has no parent.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;

/**
 * ポリライン線分のハンドルクラス
 * 
 */
public class PolylineLineSegmentHandle extends LineSegmentHandle<PolylineRelationShape> {

    /**
     * コンストラクタ
     *
     * @param parent 親ハンドル
     * @param shape 関係性図形
     * @param index インデックス
     */
    public PolylineLineSegmentHandle(AbstractHandle<PolylineRelationShape> parent, PolylineRelationShape shape, int index) {
        super(parent, shape, index);
    }

    @Override
    public void setLocation(double x, double y, MouseEvent mouseEvent,
            EditorViewConfiguration viewConfiguration) {
        PolylineRelationShape shape = getTargetShape();
        Point2D.Double p = new Point2D.Double(x, y);
        // Undoes rotation first, then group bounds, to reach the space of the raw point list; this
        // is the reverse of the order used to show the points.
        shape.getRotationTransform().transformInverse(p, p);
        shape.getGroupBoundsTransform().transformInverse(p, p);

        List<Point2D> pointList = shape.getRawPointList();
        int index = getIndex();

        // Needs index of at least 1, which isDraggable guarantees for any segment that can be
        // dragged.
        Point2D p1 = pointList.get(index - 1);
        Point2D p2 = pointList.get(index);
        // The offset is taken before p1 moves; with p1=(10,10) and a pointer at (15,12), dx=5 and
        // dy=2, so p2 at (30,10) goes to (35,12).
        double dx = p.x - p1.getX();
        double dy = p.y - p1.getY();

        p1.setLocation(p.x, p.y);
        p2.setLocation(p2.getX() + dx, p2.getY() + dy);

        // The cache is flushed before updateLines so the lines are rebuilt from the edited raw
        // points.
        shape.flushPointListCache();
        shape.updateLines();
    }

    /**
     * ドラッグ可能かどうか判定します。
     * 
     * @return ドラッグ可能な場合はtrue
     */
    @Override
    public boolean isDraggable() {
        PolylineRelationShape shape = getTargetShape();
        if (shape.getObject().getParent() != null) {
            return false;
        }

        int index = getIndex();
        // The first and last segments stay fixed.
        return index != 0 && index != shape.getLineList().size() - 1;
    }
}
