/*
 * Models a relation line that runs from a start point through a list of bend points to an end
 * point, where either end may be attached to a node object. Bend points are held as doubles in
 * pointList, and updateLines rebuilds the segment list from them each time an end or a bend point
 * changes. The inner handle classes carry out mouse gestures by changing pointList or the end
 * points and then calling updateLines. A drag edit snapshots the state in readyEditing, and
 * cancelEditing restores that snapshot, while endEditing fires the property changes and clears it.
 * When the ends move, relocatePoints rotates and scales the bend points around the start point.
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
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.PolylineRelationRenderer;
import jp.drarelor.inkpod.shape.util.ThicknessLineSegment;

public class PolylineRelationShape extends LineRelationShape implements TextEditable {
    /**
     * ハンドラ
     */
    private transient PolylineBodyHandle handle = null;
    
    /**
     * テキスト編集ターゲット
     */
    private transient TextEditorTarget textEditorTarget = null;
    
    
    /**
     * 点のリスト。
     * 線の両端の点は属するオブジェクトによって決定されるため、
     * このリストには含まれない。
     */
    private List<Point2D.Double> pointList = null;
    /**
     * Cache of pointList converted to MapPoint, built by getPointList. Every change to pointList
     * sets it to null so that the next read rebuilds it.
     */
    private List<MapPoint> longPointList = null;

    /**
     * When true, relocatePoints leaves the bend points in place if moving the ends changes the
     * start-to-end vector.
     */
    private boolean fixPoint = false;
    
    
    /// Editing
    private transient List<Point2D.Double> preDragPointList = null;
    /**
     * Segments from the start point through each bend point to the end point, so n bend points
     * give n + 1 segments. Clone sets it to null, and getHandle rebuilds it through updateLines.
     */
    private transient List<ThicknessLineSegment> lineList = new ArrayList<ThicknessLineSegment>();
    /**
     * Shallow copy taken by readyEditing; the segment objects themselves are shared with lineList.
     */
    private transient List<ThicknessLineSegment> preDragLineList = null;

    /**
     * Where the line is attached, updateLines overwrites these with the computed connection
     * points, so they always hold the current drawn ends.
     */
    private MapPoint lineStartPoint = new MapPoint();
    private MapPoint lineEndPoint = new MapPoint();
    /**
     * Snapshots of the ends taken by readyEditing and used by cancelEditing and endEditing.
     */
    private transient MapPoint preLineStartPoint = null;
    private transient MapPoint preLineEndPoint = null;
    
    
    
    
    
    /**
     * Builds its child handles again only when the number of segments or points has changed;
     * otherwise the index-based handles are reused.
     */
    public class PolylineBodyHandle extends LineRelationBodyHandle {
        private Handle<RelationObject>[]    lineCenterHandles;
        private Handle<RelationObject>[]    pointHandles;
        
        public PolylineBodyHandle() {
        }



        @Override
        protected void updateLineCenterHandles() {
            Handle<RelationObject> childHandles[];

            if (
                    lineCenterHandles == null || 
                    lineCenterHandles.length != lineList.size()) {
                // LineCenterHandleをまとめて取得
                int n = lineList.size();
                // One handle per segment, each identified by its segment index.
                childHandles = new DraggableLineCenterHandle[n];
                for (int i = 0; i < n; ++i) {
                    childHandles[i] = new DraggableLineCenterHandle(i);
                }

                lineCenterHandles = childHandles;
                updateChildHandles();
            }
        }
        @Override
        protected Handle<RelationObject>[] getLineCenterHandles() {
            updateLineCenterHandles();
            return lineCenterHandles;
        }



        @Override
        protected void updatePointHandles() {
            Handle<RelationObject> childHandles[];

            if (
                    pointHandles == null || 
                    pointHandles.length != pointList.size() + 2) {
                // PointHandleをまとめて取得
                int n = pointList.size();
                childHandles = new PointHandle[n + 2];
                int index = 0;

                childHandles[index++] = new PolylineStartPointHandle();
                for (int i = 0; i < n; ++i) {
                    childHandles[index++] = new PolylinePointHandle(i);
                }
                childHandles[index++] = new PolylineEndPointHandle();

                pointHandles = childHandles;
                updateChildHandles();
            }
        }
        @Override
        protected Handle<RelationObject>[] getPointHandles() {
            updatePointHandles();
            return pointHandles;
        }



        /**
         * The whole line can be dragged only when neither end is attached to an object.
         */
        @Override
        public boolean isDraggable() {
            return 
                    getObject().getStartObject() == null &&
                    getObject().getEndObject() == null;
        }
        @Override
        public MapPoint getLocation(MapPoint point) {
            point.setLocation(getLineStartPoint());
            return point;
        }
        @Override
        public void setLocation(
                long x, long y, 
                MouseEvent event, EditorScreenConfiguration screenConf) {
            // Translates both ends by the offset of the drop point from the start. With start
            // (10,10), end (50,20) and a drop at (15,12), dx = 5 and dy = 2, so the end becomes
            // (55,22).
            MapPoint sp = getLineStartPoint();
            MapPoint ep = getLineEndPoint();

            long dx = x - sp.x;
            long dy = y - sp.y;
            setLineStartPoint(new MapPoint(x, y));
            setLineEndPoint(new MapPoint(ep.x + dx, ep.y + dy));

            updateLines();
        }

        @Override
        public boolean click(
                MapPoint p, MouseEvent e, MapEditorConfiguration mapConf, EditorScreenConfiguration screenConf) {
            if (super.click(p, e, mapConf, screenConf)) {
                return true;
            }

            // The whole mask is compared with ONMASK, so Ctrl must be held and Shift and Alt must
            // not; for example, Ctrl+Shift double-click does nothing here.
            final int OFFMASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
            final int ONMASK = InputEvent.CTRL_DOWN_MASK;

            if (SwingUtilities.isLeftMouseButton(e) && 
                    (e.getModifiersEx() & (OFFMASK | ONMASK)) == ONMASK) {
                if (e.getClickCount() == 2) {
                    // Segment i runs from allPoints[i] to allPoints[i+1] in createLineList, where
                    // allPoints[0] is the start. Inserting into pointList at i therefore places
                    // the new point between that segment's two ends.
                    int index = indexOfLine(p);
                    if (index >= 0) {
                        addPoint(index, p);
                        return true;
                    }
                }
            }
            return false;
        }
    }



    /**
     * Dragging moves the segment between bend points index - 1 and index as a rigid piece.
     */
    public class DraggableLineCenterHandle extends LineCenterHandle {
        public DraggableLineCenterHandle(int index) {
            super(index);
        }

        @Override
        public void setLocation(
                long x, long y, 
                MouseEvent event, EditorScreenConfiguration screenConf) {
            int index = getIndex();
            // The first and last segments touch the line's ends, and isDraggable refuses them.
            // This leaves index - 1 and index as valid bend-point positions.
            Point2D.Double p1 = pointList.get(index - 1);
            Point2D.Double p2 = pointList.get(index);

            // p1 jumps to the drop point and p2 follows by the same delta. With p1 (0,0), p2
            // (10,0) and a drop at (3,4), p2 becomes (13,4).
            double dx = x - p1.x;
            double dy = y - p1.y;
            p1.setLocation(x, y);
            p2.setLocation(p2.getX() + dx, p2.getY() + dy);
            
            longPointList = null;
            updateLines();
        }

        @Override
        public boolean isDraggable() {
            // A line that has a parent cannot have its segments dragged.
            if (getObject().getParent() != null) {
                return false;
            }

            int index = getIndex();
            return index != 0 && index != lineList.size() - 1;
        }
    }



    /**
     * Bound to a fixed bend-point index. When a point is added or removed, updatePointHandles
     * replaces the whole handle array, so the indices stay aligned.
     */
    public class PolylinePointHandle extends PointHandle {
        private int index;

        public PolylinePointHandle(int index) {
            this.index = index;
        }
        
        @Override
        public String getName() {
            return null;
        }
        @Override
        public void setLocation(
                long x, long y, 
                MouseEvent event, EditorScreenConfiguration screenConf) {
            pointList.get(index).setLocation(x, y);

            longPointList = null;
            updateLines();
        }
        @Override
        public MapPoint getLocation(MapPoint point) {
            Point2D.Double p = pointList.get(index);
            // The cast truncates toward zero, so 12.7 becomes 12 and -3.6 becomes -3.
            point.x = (long)p.x;
            point.y = (long)p.y;
            return point;
        }

        public int getIndex() {
            return index;
        }
        @Override
        public boolean isDraggable() {
            if (getObject().getParent() != null) {
                return false;
            }
            return true;
        }

        @Override
        public boolean click(
                MapPoint p, MouseEvent e, MapEditorConfiguration mapConf, EditorScreenConfiguration screenConf) {
            if (super.click(p, e, mapConf, screenConf)) {
                return true;
            }

            final int ONMASK = InputEvent.CTRL_DOWN_MASK;
            final int OFFMASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
            if (SwingUtilities.isLeftMouseButton(e) && 
                    (e.getModifiersEx() & (OFFMASK | ONMASK)) == ONMASK) {
                if (e.getClickCount() == 2) {
                    // Removing the point changes the point count, so the next updatePointHandles
                    // call replaces this handle array.
                    removePoint(index);
                    return true;
                }
            }
            return false;
        }
        @Override
        public boolean requestDrag(
                MapPoint startPoint, EditorScreenConfiguration screenConf) {
            if (super.requestDrag(startPoint, screenConf)) {
                super.requestDrag(startPoint, screenConf);

                // Snapshots the points and ends so that cancelDrag can restore them through
                // cancelEditing.
                readyEditing();
                return true;
            }
            return false;
        }
        @Override
        public void cancelDrag() {
            // Restores the snapshot taken when the drag started, before the base class ends the
            // drag.
            cancelEditing();
            super.cancelDrag();
        }
        @Override
        public void endDrag() {
            if (isDragging()) {
                // endEditing and the base endDrag run inside one transaction. endEdit sits in
                // finally, so the transaction is closed even if either call throws.
                EditorTransaction tx = 
                        EditorTransaction.begin(getObject());
                try {
                    endEditing();
                    super.endDrag();
                } finally {
                    tx.endEdit();
                }
            }
        }
    }



    /**
     * Writes lineStartPoint directly. This skips setLineStartPoint's attachment check and its
     * property event, which endEditing fires later instead.
     */
    public class PolylineStartPointHandle extends StartPointHandle {
        public PolylineStartPointHandle() {
        }

        @Override
        public MapPoint getLocation(MapPoint point) {
            if (getLineStartPoint() == null) {
                return point;
            }
            point.setLocation(getLineStartPoint());
            return point;
        }
        @Override
        public void setLocation(
                long x, long y, 
                MouseEvent event, EditorScreenConfiguration screenConf) {
            lineStartPoint.x = (long)x;
            lineStartPoint.y = (long)y;
            updateLines();
        }

        @Override
        protected void preEndDrag() {
        }
        @Override
        protected void postEndDrag() {
            // Recomputes the lines once the drag ends. If the start is attached to an object, the
            // connection point computed there replaces the dragged position.
            updateLines();
        }
    }



    public class PolylineEndPointHandle extends EndPointHandle {
        public PolylineEndPointHandle() {
        }

        @Override
        public MapPoint getLocation(MapPoint point) {
            if (getLineEndPoint() == null) {
                return point;
            }
            point.setLocation(getLineEndPoint());
            return point;
        }
        @Override
        public void setLocation(
                long x, long y, 
                MouseEvent event, EditorScreenConfiguration screenConf) {
            lineEndPoint.x = (long)x;
            lineEndPoint.y = (long)y;
            updateLines();
        }

        @Override
        protected void preEndDrag() {
        }
        @Override
        protected void postEndDrag() {
            // Same as the start handle: the end point is recomputed from any attached object after
            // the drag.
            updateLines();
        }
    }


    
    public PolylineRelationShape(RelationObject object) {
        // pointList is still null while the super constructor runs, so the isInitialized override
        // reports false until the assignment below. updateLines therefore runs only once a point
        // list exists.
        super(object);
        
        pointList = new ArrayList<Point2D.Double>();
        longPointList = null;
        if (isInitialized()) {
            updateLines();
        }
    }
    
    
    /**
     * このオブジェクトのコピーを返す
     * @return このオブジェクトのコピー
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the mutable lists and points are replaced below
        // to keep the copy from sharing them with this shape.
        PolylineRelationShape shape = (PolylineRelationShape)super.clone();
        
        shape.handle = null;
        shape.textEditorTarget = null;
        shape.pointList = new ArrayList<Point2D.Double>();
        shape.longPointList = null;
        for (Point2D.Double p : this.pointList) {
            shape.pointList.add(new Point2D.Double(p.x, p.y));
        }
        
        // Left null so that the copy's first getHandle call rebuilds the segments from its own
        // points.
        shape.lineList = null;
        shape.lineStartPoint = new MapPoint(lineStartPoint);
        shape.lineEndPoint = new MapPoint(lineEndPoint);
        
        return shape;
    }




    @Override
    public Handle<RelationObject> getHandle() {
        // Covers a clone whose lineList was cleared.
        if (lineList == null) {
            updateLines();
        }
        
        if (handle == null) {
            handle = new PolylineBodyHandle();
        }
        return handle;
    }

    @Override
    protected ObjectRenderer createObjectRenderer() {
        return new PolylineRelationRenderer(this);
    }


    @Override
    public ObjectShapeType<RelationObject> getObjectShapeType() {
        return PolylineRelationShapeType.getInstance();
    }

    /**
     * リサイズが可能か
     * @return リサイズが可能な場合はtrue
     */
    @Override
    public boolean isBoundsResizable() {
        return false;
    }

    /**
     * ドラッグによる位置移動が可能か
     * @return ドラッグによる位置移動が可能な場合はtrue
     */
    @Override
    public boolean isBoundsMovable() {
        return super.isBoundsMovable() || isPaletteSampleMode();
    }

    /**
     * 細かい変形をせずに境界矩形フィットさせる。
     *
     * @param bounds 境界矩形
     */
    @Override
    public void setRenderingBounds(MapRectangle bounds) {
        // Has an effect only in palette sample mode; otherwise the call is ignored.
        if (!isPaletteSampleMode()) {
            return;
        }

        ObjectShape<NodeObject> s0, s1;
        // In sample mode, both end objects are read and resized to sit on the edges of the given
        // bounds.
        s0 = getObject().getStartObject().getShape();
        s1 = getObject().getEndObject().getShape();

        // Places 6x6 end squares centred vertically on the left and right edges. For bounds
        // (100,50,80,20), x = 97 and y = 50 + 7 = 57, giving s0 at (97,57) and s1 at (177,57).
        final long w = 6;
        final long h = 6;
        long x = bounds.x - w / 2;
        long y = bounds.y + (bounds.height - h) / 2;
        s0.setRenderingBounds(new MapRectangle(x, y, w, h));
        s1.setRenderingBounds(new MapRectangle(x + bounds.width, y, w, h));

        // Clears all bend points so that the sample is drawn as a straight line.
        setPointList(new ArrayList<MapPoint>());
        updateLines();
    }

    @Override
    public MapRectangle getRenderingBounds(MapRectangle bounds) {
        super.getRenderingBounds(bounds);

        if (isPaletteSampleMode()) {
            // The height is at least 15, otherwise 2 more than computed: a height of 6 becomes 15,
            // and 20 becomes 22.
            bounds.height = Math.max(15, bounds.height + 2);
        }

        return bounds;
    }




    /**
     * 点のリストを返す。
     * リストの中身を編集してはいけない。
     * @return 点のリスト
     */
    @Override
    public List<MapPoint> getPointList() {
        // Built only after an invalidation. Repeated calls return the same cached list until
        // pointList changes.
        if (longPointList == null) {
            List<MapPoint> longPointList = new ArrayList<MapPoint>();
            for (Point2D.Double p : this.pointList) {
                longPointList.add(new MapPoint(p));
            }
            this.longPointList = longPointList;
        }
        return this.longPointList;
    }
    @Override
    public List<ThicknessLineSegment> getLineList() {
        return lineList;
    }
    
    
    /// Editing
    
    @Override
    public boolean readyEditing() {
        boolean ready = super.readyEditing();
        if (ready) {
            // Deep copy, because drags change the Point2D objects in place. A shallow copy would
            // change along with pointList.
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
    
    @Override
    public boolean cancelEditing() {
        boolean cancel = super.cancelEditing();
        if (cancel && preDragPointList != null) {
            // The snapshot's point objects become the live points, and the end snapshots are
            // assigned by reference.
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
    
    
    @Override
    public boolean endEditing() {
        // super.endEditing and the three property events run in one transaction, which is closed
        // in finally.
        EditorTransaction tx = EditorTransaction.begin(this);
        try {
            boolean end = super.endEditing();
            if (end) {
                // PropertyChangeSupport skips the event when the old and new values are equal.
                // ArrayList and Point2D compare by contents, so an edit that leaves every
                // coordinate unchanged fires no pointList event.
                propertyChangeSupport.firePropertyChange("pointList", preDragPointList, pointList);
                firePropertyChange("lineStartPoint", preLineStartPoint, lineStartPoint);
                firePropertyChange("lineEndPoint", preLineEndPoint, lineEndPoint);

                preDragPointList = null;
                preDragLineList = null;
                longPointList = null;
                preLineStartPoint = null;
                preLineEndPoint = null;
                // Runs after the snapshots are cleared, so the segments are rebuilt from the final
                // points and any attached objects.
                updateLines();
            }
            
            return end;
        } finally {
            tx.endEdit();
        }
    }



    public boolean isFixPoint() {
        return fixPoint;
    }
    public void setFixPoint(boolean fixPoint) {
        boolean oldValue = this.fixPoint;

        this.fixPoint = fixPoint;

        // Boolean values are compared by PropertyChangeSupport, so setting the same value fires no
        // event.
        propertyChangeSupport.firePropertyChange("fixPoint", oldValue, fixPoint);
    }
    
    
    /**
     * 点を追加する。
     * @param index 点の位置を指すインデックス
     * @param p 追加する点
     */
    public void addPoint(int index, MapPoint p) {
        // While editing, the old value is null and no event fires. endEditing later reports the
        // whole edit at once.
        List<MapPoint> oldPointList = getOldPointList();
        
        pointList.add(index, new Point2D.Double(p.x, p.y));
        longPointList = null;
        
        if (!isEditing()) {
            propertyChangeSupport.firePropertyChange("pointList", oldPointList, pointList);
        }
        updateLines();
    }
    
    /**
     * 点を削除する。
     * @param index 点の位置を指すインデックス
     */
    public void removePoint(int index) {
        List<MapPoint> oldPointList = getOldPointList();
        
        // An out-of-range index makes ArrayList throw before the cache or listeners are touched.
        pointList.remove(index);
        longPointList = null;
        
        
        if (!isEditing()) {
            propertyChangeSupport.firePropertyChange("pointList", oldPointList, pointList);
        }
        updateLines();
    }
    
    /**
     * 点に位置を設定する。
     * @param index 変更する点を指すインデックス
     * @param p 点の位置
     */
    public void setPoint(int index, MapPoint p) {
        List<MapPoint> oldPointList = getOldPointList();
        
        pointList.set(index, new Point2D.Double(p.x, p.y));
        longPointList = null;
        
        if (!isEditing()) {
            propertyChangeSupport.firePropertyChange("pointList", oldPointList, pointList);
        }
        updateLines();
    }
    
    /**
     * 点のリストを設定する。
     * @param pointList 点のリスト
     */
    public void setPointList(List<MapPoint> pointList) {
        List<MapPoint> oldPointList = getOldPointList();
        
        // A null argument leaves the line with no bend points.
        this.pointList.clear();
        if (pointList != null) {
            for (MapPoint p : pointList) {
                this.pointList.add(new Point2D.Double(p.x, p.y));
            }
        }
        longPointList = null;
        
        if (!isEditing()) {
            propertyChangeSupport.firePropertyChange("pointList", oldPointList, this.pointList);
        }
        updateLines();
    }
    
    private List<MapPoint> getOldPointList() {
        if (isEditing()) {
            return null;
        } else {
            // A separate copy of the cache, so the old value handed to listeners is not the list
            // object that getPointList later rebuilds.
            return new ArrayList<MapPoint>(getPointList());
        }
    }

    
    @Override
    protected boolean isInitialized() {
        return 
                super.isInitialized() && 
                pointList != null;
    }
    
    
    @Override
    public MapPoint getLineStartPoint(MapPoint p) {
        p.setLocation(lineStartPoint);
        return p;
    }
    @Override
    public void setLineStartPoint(MapPoint p) {
        // Ignored while the start is attached, because updateLines derives that end from the
        // attached object.
        if (getObject().getStartObject() != null) {
            return;
        }
        // Copied before the in-place setLocation; otherwise the old and new values would be the
        // same object.
        MapPoint oldValue = new MapPoint(lineStartPoint);
        lineStartPoint.setLocation(p);
        if (!isEditing()) {
            firePropertyChange("lineStartPoint", oldValue, lineStartPoint);
        }
    }
    
    @Override
    public MapPoint getLineEndPoint(MapPoint p) {
        p.setLocation(lineEndPoint);
        return p;
    }
    @Override
    public void setLineEndPoint(MapPoint p) {
        // Same rule as the start: an attached end cannot be set directly.
        if (getObject().getEndObject() != null) {
            return;
        }
        MapPoint oldValue = new MapPoint(lineEndPoint);
        lineEndPoint.setLocation(p);
        if (!isEditing()) {
            firePropertyChange("lineEndPoint", oldValue, lineEndPoint);
        }
    }

    /**
     * Applies to each bend point the rotation and scaling that carry the old start-to-end vector
     * onto the new one, anchored at the start point.
     */
    @Override
    protected void relocatePoints(
            MapPoint oldStartPoint, MapPoint oldEndPoint, 
            MapPoint startPoint, MapPoint endPoint) {
        double sx0, sy0, dx0, dy0, sx1, sy1, dx1, dy1;
        
        sx0 = oldStartPoint.x;
        sy0 = oldStartPoint.y;
        dx0 = oldEndPoint.x - sx0;
        dy0 = oldEndPoint.y - sy0;
        sx1 = startPoint.x;
        sy1 = startPoint.y;
        dx1 = endPoint.x - sx1;
        dy1 = endPoint.y - sy1;

        // A pure translation keeps dx and dy the same, so fixed points still move. With the old
        // ends (0,0)-(10,0) and the new ends (5,5)-(15,5), the points are shifted by (5,5).
        if (isFixPoint() && (dx0 != dx1 || dy0 != dy1)) {
            //　点を固定する場合、始点、終点の移動で線の大きさが変わる場合は変更しない
            return;
        }

        
        double theta0 = Math.atan2(dy0, dx0);
        double theta1 = Math.atan2(dy1, dx1);
        double deltaTheta = theta1 - theta0;
        double diagonal0 = Math.sqrt(dx0 * dx0 + dy0 * dy0);
        double diagonal1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
        // If the old ends coincide, the points are only shifted by the start point's offset.
        if (diagonal0 == 0) {
            for (Point2D.Double p : this.pointList) {
                p.x += sx1 - sx0;
                p.y += sy1 - sy0;
            }
            longPointList = null;
            return;
        }
        // Worked example: old ends (0,0)-(10,0) and new ends (0,0)-(0,20) give deltaTheta = π/2
        // and dr = 2. The point (5,1) rotates to (-1,5) and scales to (-2,10).
        double dr = diagonal1 / diagonal0;
        
        for (Point2D.Double p : this.pointList) {
            double dx, dy;
            double theta, r;
            
            dx = p.x - sx0;
            dy = p.y - sy0;
            theta = Math.atan2(dy, dx);
            r = Math.sqrt(dx * dx + dy * dy);
            
            // Each point keeps its angle relative to the line and its distance scaled by dr.
            p.x = sx1 + dr * r * Math.cos(theta + deltaTheta);
            p.y = sy1 + dr * r * Math.sin(theta + deltaTheta);
        }
        longPointList = null;
    }
    
    @Override
    protected void updateLines() {
        MapPoint startCenterPoint, endCenterPoint;
        MapPoint startPoint, endPoint;

        RelationObject obj;
        DrawObject so, eo;

        // For each end, the stored point is used when nothing is attached or that end is being
        // edited. Otherwise the attached shape supplies a connection point aimed at a reference
        // point.
        obj = getObject();
        so = obj.getStartObject();
        eo = obj.getEndObject();
        
        // With no bend points, each end aims at the other end's centre. Both centres are found
        // first, so neither connection point depends on the other.
        if (pointList.size() == 0) {
            // 始点
            if (so == null || isStartPointEditing()) {
                startCenterPoint = lineStartPoint;
            } else {
                startCenterPoint = so.getShape().getCenterPoint();
            }
            // 終点
            if (eo == null || isEndPointEditing()) {
                endCenterPoint = lineEndPoint;
            } else {
                endCenterPoint = eo.getShape().getCenterPoint();
            }
            // 始点
            if (so == null || isStartPointEditing()) {
                startPoint = lineStartPoint;
            } else {
                startPoint = so.getShape().getConnectionPoint(endCenterPoint);
            }
            // 終点
            if (eo == null || isEndPointEditing()) {
                endPoint = lineEndPoint;
            } else {
                endPoint = eo.getShape().getConnectionPoint(startCenterPoint);
            }
            
            List<Point2D.Double> emptyList = Collections.emptyList();
            lineList = createLineList(
                    startPoint, 
                    emptyList, 
                    endPoint);
            
            // Written back so that the end getters return the computed connection points.
            lineStartPoint = startPoint;
            lineEndPoint = endPoint;
        } else {
            // 始点
            if (so == null || isStartPointEditing()) {
                startPoint = lineStartPoint;
            } else {
                // With bend points, each attached end aims at its nearest bend point: the first
                // for the start and the last for the end.
                startPoint = so.getShape().getConnectionPoint(new MapPoint(pointList.get(0)));
            }
            // 終点
            if (eo == null || isEndPointEditing()) {
                endPoint = lineEndPoint;
            } else {
                endPoint = eo.getShape().getConnectionPoint(new MapPoint(pointList.get(pointList.size() - 1)));
            }
            
            lineList = createLineList(
                    startPoint, 
                    pointList,
                    endPoint);
            
            lineStartPoint = startPoint;
            lineEndPoint = endPoint;
        }
        
        // Runs on both branches after the ends have been stored.
        updateTextBoxPoint();
    }
    
    
    /**
     * Joins the start, the bend points and the end into n + 2 points, then pairs neighbours into n
     * + 1 segments using the relation's line width. With no bend points this gives one segment.
     */
    protected List<ThicknessLineSegment> createLineList(
            MapPoint startPoint, List<Point2D.Double> pointList, MapPoint endPoint) {

        List<MapPoint> allPointList = new ArrayList<MapPoint>();
        allPointList.add(startPoint);
        for (Point2D.Double p : pointList) {
            allPointList.add(new MapPoint(p));
        }
        allPointList.add(endPoint);

        List<ThicknessLineSegment> listLine = 
                new ArrayList<ThicknessLineSegment>(allPointList.size() - 1);

        MapPoint[] points = allPointList.toArray(new MapPoint[allPointList.size()]);
        
        for (int i = 0; i < points.length - 1; ++i) {
            listLine.add(new ThicknessLineSegment(points[i], points[i + 1], getRelationLineWidth()));
        }
        
        return listLine;
    }
    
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

        PolylineRelationShape shape = (PolylineRelationShape)obj;
        // Besides what the base class compares, two shapes differ here only if their bend-point
        // coordinates differ.
        return this.pointList.equals(shape.pointList);
    }

    @Override
    public TextEditorTarget getTextEditorTarget() {
        // Created lazily and reset by clone, so each copy gets its own target.
        if (textEditorTarget == null) {
            textEditorTarget = new AbstractRelationShape.RelationShapeTextEditorTarget();
        }
        return textEditorTarget;
    }
}
