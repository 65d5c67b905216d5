/*
 * An abstract handle for relation shapes drawn as thick straight segments, hit-tested against the
 * shape's own segment list. getLineSegmentList widens each segment by five before returning the
 * list, so hits land on a band wider than the drawn line. isHit un-rotates the canvas point
 * itself, while indexOfLine expects a point that is already un-rotated.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.LineRelationShape;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;

/**
 * 関係性図形のハンドルクラス
 * 
 */
public abstract class LineRelationShapeHandle<S extends LineRelationShape> extends AbstractRelationShapeHandle<S> {

    /**
     * コンストラクタ
     *
     * @param shape 関係性図形
     */
    public LineRelationShapeHandle(S shape) {
        super(shape);
    }

    /**
     * ハンドルを選択状態にできるかどうかを判定します。
     *
     * @return 選択可能な場合はtrue
     */
    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * 線分表現の配列を取得します。
     *
     * @return 線分表現の配列
     */
    protected List<ThickLineSegment> getLineSegmentList() {
        // The width is set on the shape's own segment objects, so it stays on them after the call;
        // a relation width of 2 gives a test width of 7.
        LineRelationShape shape = (LineRelationShape) getTargetShape();
        int lineWidth = shape.getRelationLineWidth();
        lineWidth += 5; // 判定用に線幅を+5
        for (ThickLineSegment lineSegment : shape.getLineList()) {
            lineSegment.setLineWidth(lineWidth);
        }
        return shape.getLineList();
    }

    /**
     * 座標点に位置する線分のインデックスを取得します。
     *
     * @param p 座標点（無回転）
     * @return 線分のインデックス
     */
    public int indexOfLine(Point2D p) {
        // Returns the index of the first segment under the point, or -1 when none matches.
        int index = 0;
        for (ThickLineSegment lineSegment : getLineSegmentList()) {
            if (lineSegment.isOver(p)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public boolean isHit(double mx, double my, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
        // Segments are stored without rotation, so the canvas point is mapped back before testing.
        Point2D p = ((LineRelationShape) getTargetShape()).getRotationTransform().transformInverse(mx, my);

        for (ThickLineSegment lineSegment : getLineSegmentList()) {
            if (lineSegment.isOver(p)) {
                return true;
            }
        }
        return false;
    }
}
