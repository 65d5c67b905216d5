/*
 * Models a relation drawn as a polyline: a start point, a list of inner points held as doubles,
 * and an end point, from which a list of thick line segments is rebuilt. Each mutation (addPoint,
 * removePoint, setPoint, setPointList, relocatePoints and the handle setters) changes pointList or
 * an end point, clears the MapPoint cache longPointList, and calls updateLines, firing property
 * events only when no edit is in progress. A handle drag runs readyEditing, which snapshots the
 * points, then repeated setLocation calls, then either endEditing, which fires one event per
 * property with the snapshot as old value, or cancelEditing, which restores the snapshot. When a
 * start or end object is attached and that end is not being edited, updateLines snaps the end onto
 * the object's connection point.
 */
package jp.drarelor.inkpod.shape;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.Handle;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.shape.PPolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.impl.PPolylineRelationShapeImpl;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.PolylineRelationRenderer;
import jp.drarelor.inkpod.shape.util.ThicknessLineSegment;

/**
 * 線形を示す関連。
 */
public class PolylineRelationShape extends LineRelationShape implements
        TextEditable, PublicInterfaceHost<PPolylineRelationShape> {

    /** 座標点リスト */
    private List<Point2D.Double> pointList = null;

    /** 座標点リスト(MapPoint形式のキャッシュ) */
    private List<MapPoint> longPointList = null;

    /** 点座標を固定するか */
    private boolean fixPoint = false;

    /** ドラッグ開始時点における座標点リスト */
    private transient List<Point2D.Double> preDragPointList = null;

    /** 複数線リスト。 */
    private transient List<ThicknessLineSegment> lineList = new ArrayList<ThicknessLineSegment>();

    /** ドラッグ開始時点における複数線リスト */
    private transient List<ThicknessLineSegment> preDragLineList = null;

    /** 線を構成する始点座標。 */
    private MapPoint lineStartPoint = new MapPoint();

    /** 線を構成する始点座標(編集中のバックアップ)。 */
    private transient MapPoint preLineStartPoint = null;

    /** 線を構成する終点座標。 */
    private MapPoint lineEndPoint = new MapPoint();

    /** 線を構成する終点座標(編集中のバックアップ)。 */
    private transient MapPoint preLineEndPoint = null;

    /** ハンドル。 */
    private transient PolylineBodyHandle handle = null;

    /** テキストエディタターゲット。 */
    private transient TextEditorTarget textEditorTarget = null;

    /** 公開インタフェース。 */
    private transient PPolylineRelationShapeImpl publicInterface = null;

    /** 本体ハンドル。 */
    public class PolylineBodyHandle extends LineRelationBodyHandle {

        /** 各線の中点ハンドル。 */
        private Handle<RelationObject>[] lineCenterHandles;

        /** 各点の位置ハンドル。 */
        private Handle<RelationObject>[] pointHandles;

        /**
         * インスタンスを生成する。
         */
        public PolylineBodyHandle() {
        }

        /** 各線の中点ハンドルを更新する。 */
        @Override
        protected void updateLineCenterHandles() {
            // The array is rebuilt only when the segment count changes, so repeated calls keep the
            // same handle objects. There is one center handle per segment: for example, 2 inner
            // points give 3 segments and 3 handles. updateChildHandles is called only after the
            // array is replaced.
            if (lineCenterHandles == null
                    || lineCenterHandles.length != lineList.size()) {
                final int COUNT = lineList.size();
                final Handle<RelationObject>[] HANDLES = new DraggableLineCenterHandle[COUNT];
                for (int i = 0; i < COUNT; i++) {
                    HANDLES[i] = new DraggableLineCenterHandle(i);
                }
                lineCenterHandles = HANDLES;
                updateChildHandles();
            }
        }

        /** 各線の中点ハンドルを返す。 */
        @Override
        protected Handle<RelationObject>[] getLineCenterHandles() {
            // Refreshing first keeps the returned array in step with lineList after points were
            // added or removed.
            updateLineCenterHandles();
            return this.lineCenterHandles;
        }

        /** 各点の位置ハンドルを更新する。 */
        @Override
        protected void updatePointHandles() {
            // Slot 0 holds the start handle, slots 1..n hold the inner points and the last slot
            // holds the end handle, hence size + 2. For example, 3 inner points give 5 handles,
            // with inner point i at slot i + 1.
            if (pointHandles == null
                    || pointHandles.length != pointList.size() + 2) {
                final int COUNT = pointList.size();
                final Handle<RelationObject>[] HANDLES = new PointHandle[COUNT + 2];
                int index = 0;
                HANDLES[index++] = new PolylineStartPointHandle();
                for (int i = 0; i < COUNT; i++) {
                    HANDLES[index++] = new PolylinePointHandle(i);
                }
                HANDLES[index++] = new PolylineEndPointHandle();
                pointHandles = HANDLES;
                updateChildHandles();
            }
        }

        /** 各点の位置ハンドルを返す。 */
        @Override
        protected Handle<RelationObject>[] getPointHandles() {
            updatePointHandles();
            return this.pointHandles;
        }

        /** このハンドルがドラッグ可能かどうかを返す。 */
        @Override
        public boolean isDraggable() {
            // The whole body may be dragged only when neither end is attached to an object,
            // because an attached end is pinned to its object.
            return (getMapObject().getStartObject() == null)
                    && (getMapObject().getEndObject() == null);
        }

        /**
         * 座標を返す。
         * 
         * @param p
         *            座標の格納先。
         * @return 座標。
         */
        @Override
        public MapPoint getLocation(final MapPoint p) {
            // The body's reference position is the line start, which setLocation below uses as the
            // origin of the move.
            p.setLocation(getLineStartPoint());
            return p;
        }

        /**
         * 座標を設定する。
         * 
         * @param x
         *            x座標
         * @param y
         *            y座標
         * @param e
         *            マウスイベント。
         * @param cfg
         *            エディタ画面設定。
         */
        @Override
        public void setLocation(long x, long y, MouseEvent e,
                EditorScreenConfiguration cfg) {
            // Moving the body translates both ends by the same offset. For example, start (10,10)
            // and end (50,30) moved to (15,8) give dx=5, dy=-2 and a new end of (55,28). Inner
            // points in pointList are not moved here.
            final MapPoint START = getLineStartPoint();
            final MapPoint END = getLineEndPoint();
            long dx = x - START.x;
            long dy = y - START.y;
            setLineStartPoint(new MapPoint(x, y));
            setLineEndPoint(new MapPoint(END.x + dx, END.y + dy));
            updateLines();
        }

        /**
         * マウスボタンをクリックした時の処理を行う。
         * 
         * @param p
         *            編集対象の座標。
         * @param mouseEvent
         *            マウスイベント。
         * @param config
         *            マップエディタ設定。
         * @param screenConfig
         *            エディタ画面設定。
         * @return 処理済みの場合はtrue
         */
        @Override
        public boolean click(final MapPoint p, final MouseEvent mouseEvent,
                final MapEditorConfiguration config,
                final EditorScreenConfiguration screenConfig) {
            // The superclass gets the first chance to handle the click; this handle acts only if
            // it declines.
            if (super.click(p, mouseEvent, config, screenConfig)) {
                return true;
            }

            // Masking with Ctrl, Shift and Alt and comparing against Ctrl alone means Ctrl must be
            // down and Shift and Alt must be up. Ctrl+Shift is rejected, and other modifiers are
            // not tested.
            final int OFFMASK = InputEvent.SHIFT_DOWN_MASK
                    | InputEvent.ALT_DOWN_MASK;
            final int ONMASK = InputEvent.CTRL_DOWN_MASK;
            if (SwingUtilities.isLeftMouseButton(mouseEvent)
                    && (mouseEvent.getModifiersEx() & (OFFMASK | ONMASK)) == ONMASK
                    && mouseEvent.getClickCount() == 2) {
                // 直線の上で CTRL + ダブルクリックの時は、その位置に点を追加する。
                int index = indexOfLine(p);
                // A negative index means p is not on any segment. Segment i runs between
                // pointList[i-1] and pointList[i] (or an end point), so inserting at pointList
                // index i splits that segment at p.
                if (index >= 0) {
                    addPoint(index, p);
                    return true;
                }
            }

            // Returning false lets other handlers process clicks that are not Ctrl double-clicks
            // on a segment.
            return false;
        }
    }

    /** 各線の中点ハンドル基底。 */
    public class DraggableLineCenterHandle extends LineCenterHandle {

        /**
         * インスタンスを生成する。
         * 
         * @param index
         *            インデクス。
         */
        public DraggableLineCenterHandle(int index) {
            // The index is the segment number in lineList, which setLocation maps onto the inner
            // points on each side of that segment.
            super(index);
        }

        /**
         * 座標を設定する。
         * 
         * @param x
         *            x座標
         * @param y
         *            y座標
         * @param e
         *            マウスイベント。
         * @param cfg
         *            エディタ画面設定。
         */
        @Override
        public void setLocation(final long X, final long Y,
                final MouseEvent E, final EditorScreenConfiguration CFG) {
            // Segment i joins pointList[i-1] and pointList[i], so both move by the offset that
            // brings the first to (X,Y). For example, p1 (0,0) and p2 (10,0) dragged to (2,3)
            // become (2,3) and (12,3). This is valid only for inner segments, which isDraggable
            // enforces.
            int index = getIndex();
            Point2D.Double p1 = pointList.get(index - 1);
            Point2D.Double p2 = pointList.get(index);
            final double DX = X - p1.x;
            final double DY = Y - p1.y;
            p1.setLocation(X, Y);
            p2.setLocation(p2.getX() + DX, p2.getY() + DY);
            // Clearing the cache makes getPointList rebuild its MapPoint copies from the moved
            // doubles.
            longPointList = null;
            updateLines();
        }

        /**
         * このハンドルをドラッグ可能かどうかを返す。
         * 
         * @return ドラッグ可能の場合はtrue
         */
        @Override
        public boolean isDraggable() {
            // A relation with a parent object cannot have its segments dragged.
            if (getMapObject().getParent() != null) {
                return false;
            }
            // The first and last segments touch the start or end point, which has no entry in
            // pointList. For example, with lineList size 3 only segment 1 can be dragged.
            int index = getIndex();
            return index != 0 && index != lineList.size() - 1;
        }
    }

    /** 各点の位置ハンドル基底。 */
    public class PolylinePointHandle extends PointHandle {

        /** インデクス。 */
        private int index;

        /**
         * インスタンスを生成する。
         * 
         * @param aIndex
         *            インデクス。
         */
        public PolylinePointHandle(final int aIndex) {
            super();
            this.index = aIndex;
        }

        /** ハンドル名を返す。 */
        @Override
        public String getName() {
            // A null name is returned for each inner point handle.
            return null;
        }

        /**
         * 座標を設定する。
         * 
         * @param x
         *            x座標
         * @param y
         *            y座標
         * @param e
         *            マウスイベント。
         * @param cfg
         *            エディタ画面設定。
         */
        @Override
        public void setLocation(final long X, final long Y,
                final MouseEvent E, final EditorScreenConfiguration CFG) {
            // The point is moved in place through the index fixed when the handle was created.
            // After points are added or removed, updatePointHandles replaces the handles once the
            // count differs.
            pointList.get(index).setLocation(X, Y);
            longPointList = null;
            updateLines();
        }

        /** 座標を返す。 */
        @Override
        public MapPoint getLocation(final MapPoint p) {
            Point2D.Double point = pointList.get(index);
            // The casts truncate toward zero: 3.7 becomes 3 and -3.7 becomes -3.
            p.x = (long) point.x;
            p.y = (long) point.y;
            return p;
        }

        /** 現在のインデクスを返す。 */
        public int getIndex() {
            return index;
        }

        /**
         * このハンドルをドラッグ可能かどうかを返す。
         * 
         * @return ドラッグ可能な場合はtrue
         */
        @Override
        public boolean isDraggable() {
            // Only a relation without a parent object allows inner points to be dragged.
            if (getMapObject().getParent() != null) {
                return false;
            }
            return true;
        }

        /**
         * マウスボタンをクリックした時の処理を行う。
         * 
         * @param p
         *            編集対象の座標。
         * @param mouseEvent
         *            マウスイベント。
         * @param config
         *            マップエディタ設定。
         * @param screenConfig
         *            エディタ画面設定。
         * @return 処理済みの場合はtrue
         */
        @Override
        public boolean click(final MapPoint p,
                final MouseEvent mouseEvent,
                final MapEditorConfiguration config,
                final EditorScreenConfiguration screenConfig) {
            if (super.click(p, mouseEvent, config, screenConfig)) {
                return true;
            }

            // This uses the same modifier rule as the body click: Ctrl must be down and Shift and
            // Alt must be up.
            final int ONMASK = InputEvent.CTRL_DOWN_MASK;
            final int OFFMASK = InputEvent.SHIFT_DOWN_MASK
                    | InputEvent.ALT_DOWN_MASK;
            if (SwingUtilities.isLeftMouseButton(mouseEvent)
                    && (mouseEvent.getModifiersEx() & (OFFMASK | ONMASK)) == ONMASK
                    && mouseEvent.getClickCount() == 2) {
                // CTRL + ダブルクリックの時、その点を削除する。
                removePoint(index);
                // The point is removed before returning, and the handle array is rebuilt on the
                // next updatePointHandles call.
                return true;
            }

            return false;
        }

        /**
         * このハンドルに対するドラッグの開始を要求する。
         * ドラッグ開始が出来ない場合は false を返す。
         * 
         * @param currentPoint
         *            現在のポインタ座標。
         * @param config
         *            エディタ画面設定。
         * @return 開始に成功した場合は true。
         */
        @Override
        public boolean requestDrag(final MapPoint currentPoint,
                final EditorScreenConfiguration config) {
            // The snapshot is taken only after the superclass accepts the drag, so cancelDrag and
            // endDrag always have saved points to restore or commit.
            if (super.requestDrag(currentPoint, config)) {
                super.requestDrag(currentPoint, config);
                readyEditing();
                return true;
            } else {
                return false;
            }
        }

        /**
         * このハンドルのドラッグをキャンセルする。
         */
        @Override
        public void cancelDrag() {
            // cancelEditing restores pointList and both end points from the snapshot before the
            // superclass drag state is cleared.
            cancelEditing();
            super.cancelDrag();
            return;
        }

        /**
         * ハンドルのドラッグを終了する。
         * 
         * @param mouseEvent
         *            マウスイベント。
         */
        @Override
        public void endDrag(final MouseEvent mouseEvent) {
            // Only a drag in progress is committed. endEditing and the superclass end run inside
            // one transaction on the map object, and the finally block closes that transaction
            // even if either step throws.
            if (isDragging()) {
                final EditorTransaction TX = EditorTransaction
                        .begin(getMapObject());
                try {
                    endEditing();
                    super.endDrag(mouseEvent);
                } finally {
                    TX.endEdit();
                }
            }
            return;
        }
    }

    /** 始点の位置ハンドル基底。 */
    public class PolylineStartPointHandle extends StartPointHandle {

        /**
         * インスタンスを生成する。
         */
        public PolylineStartPointHandle() {
            super();
        }

        /** 座標を返す。 */
        @Override
        public MapPoint getLocation(final MapPoint point) {
            // With no start point, the caller's point is returned unchanged.
            if (getLineStartPoint() == null) {
                return point;
            } else {
                point.setLocation(getLineStartPoint());
                return point;
            }
        }

        /**
         * 座標を設定する。
         * 
         * @param x
         *            x座標
         * @param y
         *            y座標
         * @param e
         *            マウスイベント。
         * @param cfg
         *            エディタ画面設定。
         */
        @Override
        public void setLocation(final long x, final long y,
                final MouseEvent e, final EditorScreenConfiguration cfg) {
            // This writes directly into lineStartPoint, bypassing setLineStartPoint's check for an
            // attached object and its property event. updateLines then recomputes the segments
            // from the new value.
            lineStartPoint.x = x;
            lineStartPoint.y = y;
            updateLines();
        }

        /** ドラッグ終了直前処理。 */
        @Override
        protected void preEndDrag() {
            // 処理なし。
        }

        /** ドラッグ終了直後処理。 */
        @Override
        protected void postEndDrag() {
            // Recomputing after the drag lets a start object that is now attached, and no longer
            // being edited, replace the dragged position with its connection point.
            updateLines();
        }
    }

    /** 終点の位置ハンドル基底。 */
    public class PolylineEndPointHandle extends EndPointHandle {

        /**
         * インスタンスを生成する。
         */
        public PolylineEndPointHandle() {
            super();
        }

        /** 座標を返す。 */
        @Override
        public MapPoint getLocation(final MapPoint point) {
            // With no end point, the caller's point is returned unchanged.
            if (getLineEndPoint() == null) {
                return point;
            } else {
                point.setLocation(getLineEndPoint());
                return point;
            }
        }

        /**
         * 座標を設定する。
         * 
         * @param x
         *            x座標
         * @param y
         *            y座標
         * @param e
         *            マウスイベント。
         * @param cfg
         *            エディタ画面設定。
         */
        @Override
        public void setLocation(final long x, final long y,
                final MouseEvent e, final EditorScreenConfiguration cfg) {
            // As with the start handle, this writes directly into lineEndPoint without the
            // attached-object check or an event, and then recomputes.
            lineEndPoint.x = x;
            lineEndPoint.y = y;
            updateLines();
        }

        /** ドラッグ終了直前処理。 */
        @Override
        protected void preEndDrag() {
            // 処理なし。
        }

        /** ドラッグ終了直後処理。 */
        @Override
        protected void postEndDrag() {
            // Recomputing after the drag lets a newly attached end object snap the end onto its
            // connection point.
            updateLines();
        }
    }

    /**
     * インスタンスを生成する。
     * 
     * @param obj
     *            マップオブジェクト。
     */
    public PolylineRelationShape(final RelationObject obj) {
        // pointList is created only after the superclass constructor has run. Lines are built here
        // only if isInitialized holds, which also requires pointList to be non-null.
        super(obj);
        pointList = new ArrayList<Point2D.Double>();
        longPointList = null;
        if (isInitialized()) {
            updateLines();
        }
    }

    /** このオブジェクトのコピーを返す。 */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy gets its own inner points and end point objects, so moving one shape's points
        // never moves the other's. The handle, text editor target and public interface are reset
        // so they are created lazily for the copy, and lineList is left null until getHandle
        // rebuilds it.
        PolylineRelationShape shape = (PolylineRelationShape) super.clone();
        shape.handle = null;
        shape.textEditorTarget = null;
        shape.pointList = new ArrayList<Point2D.Double>();
        shape.longPointList = null;
        for (Point2D.Double p : pointList) {
            shape.pointList.add(new Point2D.Double(p.x, p.y));
        }
        shape.lineList = null;
        shape.lineStartPoint = new MapPoint(lineStartPoint);
        shape.lineEndPoint = new MapPoint(lineEndPoint);
        shape.publicInterface = null;
        return shape;
    }

    /** このオブジェクトのハンドルを返す。 */
    @Override
    public Handle<RelationObject> getHandle() {
        // lineList can be null after clone, so segments are rebuilt before any handle reads them.
        if (lineList == null) {
            updateLines();
        }
        if (handle == null) {
            handle = new PolylineBodyHandle();
        }
        return handle;
    }

    /** レンダラを新規作成して返す。 */
    @Override
    protected ObjectRenderer createObjectRenderer() {
        return new PolylineRelationRenderer(this);
    }

    /** 此のオブジェクトの形状タイプを返す。 */
    @Override
    public ObjectShapeType<RelationObject> getObjectShapeType() {
        return PolylineRelationShapeType.getInstance();
    }

    /** 公開インタフェースを返す。 */
    @Override
    public PPolylineRelationShape getPublicInterface() {
        // The wrapper is created on first request and reused afterwards; clone resets it so each
        // copy gets its own.
        if (publicInterface == null) {
            publicInterface = new PPolylineRelationShapeImpl(this);
        }
        return publicInterface;
    }

    /** この形状の境界線をエディタ上で変更可能かどうかを返す。 */
    @Override
    public boolean isBoundsResizable() {
        // The bounds of a polyline cannot be resized in the editor; its shape comes from its
        // points.
        return false;
    }

    /** この形状を移動可能かどうかを返す。 */
    @Override
    public boolean isBoundsMovable() {
        // Palette sample mode allows moving even when the superclass would forbid it.
        return super.isBoundsMovable() || isPaletteSampleMode();
    }

    /**
     * 描画領域の境界を設定する。
     * 
     * @param bounds
     *            境界
     */
    @Override
    public void setRenderingBounds(final MapRectangle bounds) {
        // Outside palette sample mode, the rendering bounds are derived from the ends and points,
        // not set directly.
        if (!isPaletteSampleMode()) {
            // パレットサンプルモード以外では処理しない。
            return;
        }

        // Both a start object and an end object must be set here, because their shapes are used
        // without a null check.
        ObjectShape<NodeObject> startShape = getMapObject().getStartObject()
                .getShape();
        ObjectShape<NodeObject> endShape = getMapObject().getEndObject()
                .getShape();

        // Each end object is placed as a 6x6 square centred vertically. For example, bounds
        // (100,50,40,20) give X=97 and Y=50+(20-6)/2=57, with the end square at X=137.
        final long WIDTH = 6L;
        final long HEIGHT = 6L;
        final long X = bounds.x - 3L;
        final long Y = bounds.y + (bounds.height - HEIGHT) / 2;
        startShape.setRenderingBounds(new MapRectangle(X, Y, WIDTH, HEIGHT));
        endShape
                .setRenderingBounds(new MapRectangle(X + bounds.width, Y, WIDTH,
                        HEIGHT));
        // Clearing the inner points makes the sample a straight line. setPointList already calls
        // updateLines, and the call after it rebuilds once more after both ends have moved.
        List<MapPoint> pointList = Collections.emptyList();
        setPointList(pointList);
        updateLines();
    }

    /**
     * このオブジェクトの描画領域の境界を返す。
     * 
     * @param bounds
     *            境界の格納先。
     * @return 境界。
     */
    @Override
    public MapRectangle getRenderingBounds(final MapRectangle bounds) {
        // In sample mode the height grows by 2 but is at least 15. For example, 10 becomes 15 and
        // 20 becomes 22.
        super.getRenderingBounds(bounds);
        if (isPaletteSampleMode()) {
            bounds.height = Math.max(15L, bounds.height + 2L);
        }
        return bounds;
    }

    /**
     * 座標点リストを返す。
     * 
     * @return 座標点リスト
     */
    @Override
    public List<MapPoint> getPointList() {
        // The MapPoint list is built lazily and reused until a mutation sets longPointList to
        // null. Callers receive the cached list instance itself.
        if (this.longPointList == null) {
            List<MapPoint> longPointList = new ArrayList<MapPoint>();
            for (Point2D.Double p : pointList) {
                longPointList.add(new MapPoint(p));
            }
            this.longPointList = longPointList;
        }
        return this.longPointList;
    }

    /** 各線のリストを返す。 */
    @Override
    public List<ThicknessLineSegment> getLineList(
        ) {
        // This can be null on a fresh clone until updateLines runs, for example through getHandle.
        return lineList;
    }

    /**
     * このオブジェクトをドラッグが可能な状態に初期化する。
     * 
     * @return このオブジェクトをドラッグ可能な状態にできた場合はtrue。
     */
    @Override
    public boolean readyEditing() {
        // Each point is copied because the handles move Point2D objects in place. lineList needs
        // only a new list, since updateLines replaces it with new segments rather than changing
        // existing ones.
        boolean ready = super.readyEditing();
        if (ready) {
            preDragPointList = new ArrayList<Point2D.Double>(pointList.size());
            for (Point2D.Double p : pointList) {
                preDragPointList.add(new Point2D.Double(p.x, p.y));
            }
            preDragLineList = new ArrayList<ThicknessLineSegment>(lineList);
            preLineStartPoint = new MapPoint(getLineStartPoint());
            preLineEndPoint = new MapPoint(getLineEndPoint());
        }
        return ready;
    }

    /**
     * このオブジェクトに適用した編集をキャンセルする。
     * 
     * @return 編集をキャンセルできた場合はtrue。
     */
    @Override
    public boolean cancelEditing() {
        // The state is restored only when readyEditing saved a snapshot. The end point fields take
        // the backup objects themselves, and the snapshot lists are then cleared so a second
        // cancel does nothing.
        boolean cancel = super.cancelEditing();
        if (cancel && preDragPointList != null) {
            pointList = new ArrayList<Point2D.Double>(preDragPointList);
            lineList = new ArrayList<ThicknessLineSegment>(preDragLineList);
            lineStartPoint = preLineStartPoint;
            lineEndPoint = preLineEndPoint;
            longPointList = null;
            updateTextBoxPoint();
            preDragPointList = null;
            preDragLineList = null;
        }
        return cancel;
    }

    /**
     * このオブジェクトに適用した編集を確定する。
     * 
     * @return 編集を確定できた場合はtrue。
     */
    @Override
    public boolean endEditing() {
        // Because mutators fire no events while editing, this one transaction reports the whole
        // drag at once, with each snapshot as the old value and the live object as the new value.
        final EditorTransaction TX = EditorTransaction.begin(this);
        try {
            boolean end = super.endEditing();
            if (end) {
                propertyChangeSupport.firePropertyChange("pointList",
                        preDragPointList, pointList);
                firePropertyChange("lineStartPoint", preLineStartPoint,
                        lineStartPoint);
                firePropertyChange("lineEndPoint", preLineEndPoint,
                        lineEndPoint);
                // Clearing the snapshots ends the edit. updateLines then rebuilds the segments,
                // and if an attached end is no longer being edited it snaps to its object.
                preDragPointList = null;
                preDragLineList = null;
                longPointList = null;
                preLineStartPoint = null;
                preLineEndPoint = null;
                updateLines();
            }
            return end;
        } finally {
            TX.endEdit();
        }
    }

    /** 点座標を固定するかどうかを返す。 */
    public boolean isFixPoint() {
        return fixPoint;
    }

    /** 点座標を固定するかどうかを設定する。 */
    public void setFixPoint(final boolean b) {
        // The old value is captured first so the event can carry both values.
        final boolean OLD_VALUE = this.fixPoint;
        fixPoint = b;
        propertyChangeSupport.firePropertyChange("fixPoint", OLD_VALUE, b);
    }

    /**
     * 点リストに点を追加する。
     * 
     * @param index
     *            追加するインデクス。
     * @param p
     *            追加する座標。
     */
    public void addPoint(int index, MapPoint p) {
        // The old list is captured before the change; it is null while editing, when no event
        // fires. index may equal the list size to append, and any larger index makes ArrayList
        // throw.
        final List<MapPoint> OLD = getOldPointList();
        pointList.add(index, new Point2D.Double(p.x, p.y));
        longPointList = null;
        if (!isEditing()) {
            propertyChangeSupport.firePropertyChange("pointList", OLD,
                    pointList);
        }
        updateLines();
    }

    /**
     * 点リストから点を削除する。
     * 
     * @param index
     *            削除するインデクス。
     */
    public void removePoint(int index) {
        final List<MapPoint> OLD = getOldPointList();
        // This removes by position, so every later point moves down one slot; point handles are
        // rebuilt by count on the next update.
        pointList.remove(index);
        longPointList = null;
        if (!isEditing()) {
            propertyChangeSupport.firePropertyChange("pointList", OLD,
                    pointList);
        }
        updateLines();
    }

    /**
     * 点リストの点を設定する。
     * 
     * @param index
     *            設定するインデクス。
     * @param p
     *            設定する座標。
     */
    public void setPoint(int index, MapPoint p) {
        final List<MapPoint> OLD = getOldPointList();
        // The stored point is a new Point2D.Double, so later changes to p do not affect the
        // polyline.
        pointList.set(index, new Point2D.Double(p.x, p.y));
        longPointList = null;
        if (!isEditing()) {
            propertyChangeSupport.firePropertyChange("pointList", OLD,
                    pointList);
        }
        updateLines();
    }

    /**
     * 点リストをセットする。
     * 
     * @param POINT_LIST
     *            設定する点リスト。
     */
    public void setPointList(List<MapPoint> POINT_LIST) {
        // A null argument leaves the polyline with no inner points. Each MapPoint is copied into a
        // new double point.
        final List<MapPoint> OLD = getOldPointList();
        pointList.clear();
        if (POINT_LIST != null) {
            for (MapPoint p : POINT_LIST) {
                pointList.add(new Point2D.Double(p.x, p.y));
            }
        }
        longPointList = null;
        if (!isEditing()) {
            propertyChangeSupport.firePropertyChange("pointList", OLD,
                    pointList);
        }
        updateLines();
    }

    /** 点リストプロパティ変更時の旧点リストを返す。 */
    private List<MapPoint> getOldPointList() {
        // Null is returned while editing because no event is fired then. Otherwise a separate copy
        // of the cached list is returned, so the old value does not share the cache instance.
        if (isEditing()) {
            return null;
        } else {
            return new ArrayList<MapPoint>(getPointList());
        }
    }

    /** このオブジェクトが初期化済みかを返す。 */
    @Override
    protected boolean isInitialized() {
        // A shape is initialized only when the superclass conditions hold and pointList exists,
        // which is false during the superclass constructor.
        return super.isInitialized() && pointList != null;
    }

    /**
     * 線の始点を返す。 事前に解析済みの値を返すため、getStartObject()で始点を得るより処理負荷的に有利。
     * 
     * @param p
     *            座標の格納先。
     * @return 始点
     */
    @Override
    public MapPoint getLineStartPoint(MapPoint p) {
        // The value is copied into the caller's point, so the caller cannot alter lineStartPoint
        // through the result.
        p.setLocation(lineStartPoint);
        return p;
    }

    /**
     * 線の始点を設定する。 始点オブジェクトがある場合は何もしない。
     * 
     * @param p
     *            始点
     */
    @Override
    public void setLineStartPoint(MapPoint p) {
        // An attached start object owns the start position, so the call is ignored. Otherwise the
        // existing object is changed in place, which is why the old value is copied first.
        if (getMapObject().getStartObject() != null) {
            return;
        }

        MapPoint oldValue = new MapPoint(lineStartPoint);
        lineStartPoint.setLocation(p);
        if (!isEditing()) {
            firePropertyChange("lineStartPoint", oldValue,
                    lineStartPoint);
        }
    }

    /**
     * 線の終点を返す。 事前に解析済みの値を返すため、getEndObject()で終点を得るより処理負荷的に有利。
     * 
     * @param p
     *            座標の格納先。
     * @return 終点
     */
    @Override
    public MapPoint getLineEndPoint(MapPoint p) {
        // The value is copied into the caller's point rather than returning the field.
        p.setLocation(lineEndPoint);
        return p;
    }

    /**
     * 線の終点を設定する。 終点オブジェクトがある場合は何もしない。
     * 
     * @param p
     *            終点
     */
    @Override
    public void setLineEndPoint(MapPoint p) {
        // An attached end object owns the end position, so the call is ignored; the old value is
        // copied before the in-place change.
        if (getMapObject().getEndObject() != null) {
            return;
        }

        MapPoint oldValue = new MapPoint(lineEndPoint);
        lineEndPoint.setLocation(p);
        if (!isEditing()) {
            firePropertyChange("lineEndPoint", oldValue, lineEndPoint);
        }
    }

    /**
     * 内部点を再配置する。
     * 
     * @param oldStartPoint
     *            再配置前のオブジェクトの始点座標。
     * @param oldEndPoint
     *            再配置前のオブジェクトの終点座標。
     * @param startPoint
     *            再配置後のオブジェクトの始点座標。
     * @param endPoint
     *            再配置後のオブジェクトの終点座標。
     */
    @Override
    protected void relocatePoints(final MapPoint oldStartPoint,
            final MapPoint oldEndPoint, final MapPoint startPoint,
            final MapPoint endPoint) {
        // Inner points are moved by the similarity transform that maps the old start-to-end vector
        // onto the new one: translate by the start, rotate by the angle change, and scale by the
        // length ratio.
        final double SX0 = oldStartPoint.x;
        final double SY0 = oldStartPoint.y;
        final double DX0 = oldEndPoint.x - SX0;
        final double DY0 = oldEndPoint.y - SY0;

        final double SX1 = startPoint.x;
        final double SY1 = startPoint.y;
        final double DX1 = endPoint.x - SX1;
        final double DY1 = endPoint.y - SY1;

        // 点が固定に設定されている場合
        if (isFixPoint() && (DX0 != DX1 || DY0 != DY1)) {
            // 内部点は再配置しない。
            return;
        }

        // When this point is reached, fixPoint is off or the vector is unchanged. A pure
        // translation gives DELTA_THETA 0 and DR 1, so the points shift by the start offset.
        final double THETA0 = Math.atan2(DY0, DX0);
        final double THETA1 = Math.atan2(DY1, DX1);
        final double DELTA_THETA = THETA1 - THETA0;
        final double DIAGONAL0 = Math.sqrt(DX0 * DX0 + DY0 * DY0);
        final double DIAGONAL1 = Math.sqrt(DX1 * DX1 + DY1 * DY1);
        // If the old start and end coincide, DIAGONAL0 is 0 and double division makes DR infinite
        // or NaN.
        final double DR = DIAGONAL1 / DIAGONAL0;

        // Each point is converted to polar form around the old start and rebuilt around the new
        // start. For example, old ends (0,0)-(10,0) and new ends (0,0)-(0,20) give DELTA_THETA π/2
        // and DR 2, so (5,1) becomes (-2,10).
        for (Point2D.Double p : pointList) {
            final double DX = p.x - SX0;
            final double DY = p.y - SY0;
            final double THETA = Math.atan2(DY, DX);
            final double R = Math.sqrt(DX * DX + DY * DY);
            p.x = (SX1 + DR * R * Math.cos(THETA + DELTA_THETA));
            p.y = (SY1 + DR * R * Math.sin(THETA + DELTA_THETA));
        }
        // The points were changed in place, so the MapPoint cache is cleared.
        longPointList = null;
    }

    /** 各線ハンドルの座標を整える。 */
    @Override
    protected void updateLines() {
        // An attached end that is not being edited is positioned by its object, and any other end
        // keeps its stored point.
        final MapObject START_OBJECT = getMapObject().getStartObject();
        final MapObject END_OBJECT = getMapObject().getEndObject();

        // With no inner points, each attached end aims its connection point at the other end's
        // center, which is either that object's center or the stored free point.
        if (pointList.size() == 0) {
            final MapPoint START_CENTER_POINT;
            if (START_OBJECT != null && !isStartPointEditing()) {
                START_CENTER_POINT = START_OBJECT.getShape().getCenterPoint();
            } else {
                START_CENTER_POINT = lineStartPoint;
            }

            final MapPoint END_CENTER_POINT;
            if (END_OBJECT != null && !isEndPointEditing()) {
                END_CENTER_POINT = END_OBJECT.getShape().getCenterPoint();
            } else {
                END_CENTER_POINT = lineEndPoint;
            }

            final MapPoint START_POINT;
            if (START_OBJECT != null && !isStartPointEditing()) {
                START_POINT = START_OBJECT.getShape().getConnectionPoint(
                        END_CENTER_POINT);
            } else {
                START_POINT = lineStartPoint;
            }

            final MapPoint END_POINT;
            if (END_OBJECT != null && !isEndPointEditing()) {
                END_POINT = END_OBJECT.getShape().getConnectionPoint(
                        START_CENTER_POINT);
            } else {
                END_POINT = lineEndPoint;
            }

            // A typed empty list lets the same builder produce the single segment from start to
            // end.
            List<Point2D.Double> emptyList = Collections.emptyList();
            lineList = createLineList(START_POINT, emptyList, END_POINT);
            // The computed ends are stored, so later edits and getLineStartPoint see the snapped
            // positions.
            lineStartPoint = START_POINT;
            lineEndPoint = END_POINT;
        } else {
            // With inner points, each attached end aims at its nearest inner point, the first or
            // the last, rather than at the other end.
            final MapPoint START_POINT;
            if (START_OBJECT != null && !isStartPointEditing()) {
                START_POINT = START_OBJECT.getShape().getConnectionPoint(
                        new MapPoint(pointList.get(0)));
            } else {
                START_POINT = lineStartPoint;
            }

            final MapPoint END_POINT;
            if (END_OBJECT != null && !isEndPointEditing()) {
                END_POINT = END_OBJECT.getShape().getConnectionPoint(
                        new MapPoint(pointList.get(pointList.size() - 1)));
            } else {
                END_POINT = lineEndPoint;
            }

            lineList = createLineList(START_POINT, pointList, END_POINT);
            lineStartPoint = START_POINT;
            lineEndPoint = END_POINT;
        }
        // The text box position follows the freshly rebuilt segments.
        updateTextBoxPoint();
    }

    /**
     * 線を生成する。
     * 
     * @param startPoint
     *            始点の座標。
     * @param pointList
     *            線分点のリスト。
     * @param endPoint
     *            終点の座標。
     * @return 複数線のリスト。
     */
    protected List<ThicknessLineSegment> createLineList(
            final MapPoint startPoint, final List<Point2D.Double> pointList,
            final MapPoint endPoint) {

        // The start point, the inner points and the end point together give n+2 points and n+1
        // segments. For example, 2 inner points produce 3 segments.
        List<MapPoint> allPointList = new ArrayList<MapPoint>();
        allPointList.add(startPoint);
        for (Point2D.Double p : pointList) {
            allPointList.add(new MapPoint(p));
        }
        allPointList.add(endPoint);

        List<ThicknessLineSegment> listLine =
                new ArrayList<ThicknessLineSegment>(allPointList.size() - 1);
        MapPoint[] points =
                allPointList.toArray(new MapPoint[allPointList.size()]);
        for (int i = 0; i < points.length - 1; i++) {
            // Every segment uses the current relation line width, so a width change takes effect
            // at the next rebuild.
            listLine.add(new ThicknessLineSegment(points[i], points[i + 1],
                    getRelationLineWidth()));
        }
        return listLine;
    }

    /** テキストエディタターゲットを返す。 */
    @Override
    public TextEditorTarget getTextEditorTarget() {
        // The target is created on first request; clone resets it so copies do not share it.
        if (textEditorTarget == null) {
            textEditorTarget = new RelationShapeTextEditorTarget();
        }
        return textEditorTarget;
    }

    /**
     * Equality adds an ordered comparison of inner points to the superclass test. Point2D.Double
     * compares x and y values, so two polylines with the same points in the same order are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof PolylineRelationShape)) {
            return false;
        }
        PolylineRelationShape shape = (PolylineRelationShape) obj;
        return pointList.equals(shape.pointList);
    }
}
