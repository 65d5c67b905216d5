/*
 * A handle for one vertex of a polyline relation shape, chosen by its index in the raw point list.
 * setLocation maps the canvas point back through rotation and then group bounds, writes it into
 * that vertex, flushes the cached point list and rebuilds the lines. getLocation applies the two
 * transforms in the opposite order. A left double click holding exactly the platform's edit
 * modifier removes the vertex, but only after the inherited click handling has turned the event
 * down.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.util.EnvironmentUtils;

/**
 * ポリライン点のハンドルクラス
 * 
 * 
 */
public class PolylinePointHandle extends AbstractSquareHandle<PolylineRelationShape> {

    /**
     * 対象座標インデックス
     */
    private int index;

    /**
     * The modifier that must be held: Meta on Mac, Ctrl elsewhere.
     */
    private static final int EDIT_POINT_ON_MASK = EnvironmentUtils.isMac()
            ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_DOWN_MASK;

    /**
     * Modifiers that must not be held at the same time as the edit modifier.
     */
    private static final int EDIT_POINT_OFF_MASK = EnvironmentUtils.isMac()
            ? KeyEvent.ALT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK
            : KeyEvent.ALT_DOWN_MASK | KeyEvent.META_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK;

    /**
     * Masking with this union and comparing with the on-mask requires the edit key alone among
     * these keys; on Windows, Ctrl matches but Ctrl+Shift does not. Mouse button bits fall outside
     * the mask and are ignored.
     */
    private static final int EDIT_POINT_MASK = EDIT_POINT_ON_MASK | EDIT_POINT_OFF_MASK;

    /**
     * コンストラクタ
     *
     * @param parent 親ハンドル
     * @param shape ポリライン図形
     * @param index 対象座標インデックス
     */
    public PolylinePointHandle(AbstractHandle<PolylineRelationShape> parent, PolylineRelationShape shape, int index) {
        super(parent, shape);
        this.index = index;
        setCursorRotation(false);
    }

    /**
     * ハンドル名を取得します。
     *
     * @return ハンドル名
     */
    @Override
    public String getName() {
        return null;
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
    public void setLocation(double x, double y, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
        PolylineRelationShape shape = getTargetShape();
        List<Point2D> pointList = shape.getRawPointList();

        Point2D.Double p = new Point2D.Double(x, y);
        // Un-rotates first, then removes the group bounds transform, giving coordinates in raw
        // point list space.
        shape.getRotationTransform().transformInverse(p);
        shape.getGroupBoundsTransform().transformInverse(p);
        // Changes the stored point object in place instead of replacing the list entry.
        pointList.get(index).setLocation(p.x, p.y);

        // ポイントリストキャッシュクリア
        shape.flushPointListCache();
        shape.updateLines();
    }

    /**
     * ハンドルの位置座標を取得します。
     *
     * @param point 座標
     * @return ハンドルの位置座標
     */
    @Override
    public Point2D getLocation(Point2D point) {
        PolylineRelationShape shape = getTargetShape();
        List<Point2D> pointList = shape.getRawPointList();
        Point2D p = pointList.get(index);
        point.setLocation(p);
        // Group bounds first, then rotation: the exact reverse of setLocation, so a point set and
        // read back comes out where it was put.
        shape.getGroupBoundsTransform().transform(point);
        shape.getRotationTransform().transform(point);
        return point;
    }

    /**
     * インデックスを返します。
     *
     * @return インデックス
     */
    public int getIndex() {
        return index;
    }

    /**
     * 選択可能かどうかを取得します。
     *
     * @return 選択可能な場合はtrue
     */
    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * ドラッグ可能かどうか判定します。
     *
     * @return ドラッグ可能な場合はtrue
     */
    @Override
    public boolean isDraggable() {
        PolylineRelationShape shape = getTargetShape();
        // Vertices of a shape that has a parent cannot be dragged.
        if (shape.getObject().getParent() != null) {
            return false;
        }
        return true;
    }

    /**
     * クリック処理を行います。
     *
     * @param point クリックポイント
     * @param mouseEvent マウスイベント
     * @param viewConfiguration ビュー設定
     * @return クリック処理が行われた場合はtrue
     * @see MouseEvent#getClickCount()
     */
    @Override
    public boolean click(Point2D point, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
        // Inherited click handling goes first; when it takes the event, no vertex is removed.
        if (super.click(point, mouseEvent, viewConfiguration)) {
            return true;
        }

        PolylineRelationShape shape = getTargetShape();
        if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
            if ((mouseEvent.getModifiersEx() & (EDIT_POINT_MASK)) == EDIT_POINT_ON_MASK) {
                // この場合は頂点部分のダブルクリックのみ対応
                if (mouseEvent.getClickCount() == 2) {
                    shape.removePoint(index);
                    return true;
                }
            }
        }
        return false;
    }
}
