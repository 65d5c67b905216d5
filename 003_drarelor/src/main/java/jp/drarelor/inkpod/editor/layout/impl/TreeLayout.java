/*
 * Arranges the nodes reachable from one node as a tree. Each level of children is pushed a fixed
 * padding away from its parent along a depth axis, and siblings are stacked along the other axis;
 * both axes, the edge styling and the child order come from the selected Direction. doLayout opens
 * an editor transaction and starts the recursive doLayoutNode. That method first measures every
 * child branch with getChildrenSpreadSize, then places each child or hands it to a sub-layout
 * supplied by the context, and descends. The result list and accumulated bounds are reset per run
 * and read afterwards through getLayoutResultList and getBounds.
 */
package jp.drarelor.inkpod.editor.layout.impl;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.layout.LayoutConfigurationEditor;
import jp.drarelor.inkpod.editor.layout.LayoutResult;
import jp.drarelor.inkpod.editor.layout.ObjectLayout;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutContext;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutException;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutType;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkEdgeComparator;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.pi.shape.CurveLineType;
import jp.drarelor.inkpod.pi.shape.ICurveRelationShape;
import jp.drarelor.inkpod.pi.shape.IRightAngleRelationShape;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.RightAngleLineType;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeWrapper;

/**
 * ツリーレイアウト.
 */
public class TreeLayout implements ObjectLayout
{
    /**
     * Supplies the shape type table used when restoring the relation shape type by name, and is
     * handed to the configuration panel; restoring a map that holds a relationShapeType entry
     * needs it set first.
     */
    private MapEditorConfiguration editorConfiguration;

    /**
     * ツリーの形態.
     */
    public static enum Direction
    {
        /** 左へ広がる. */
        WEST_RIGHT(-1, 0, 0, 1, 0, -2, RightAngleLineType.VERTICAL, CurveLineType.HORIZONTAL_HORIZONTAL, NetworkEdgeComparator.NEXT_VERTICAL, "左上", "left-top.png"),
        /** 左へ広がる. */
        WEST_CENTER(-1, 0, 0, 1, 0, -1, RightAngleLineType.VERTICAL, CurveLineType.HORIZONTAL_HORIZONTAL, NetworkEdgeComparator.NEXT_VERTICAL, "左", "left.png"),
        /** 左へ広がる. */
        WEST_LEFT(-1, 0, 0, 1, 0, 0, RightAngleLineType.VERTICAL, CurveLineType.HORIZONTAL_HORIZONTAL, NetworkEdgeComparator.NEXT_VERTICAL, "左下", "left-bottom.png"),
        /** 右へ広がる. */
        EAST_LEFT(1, 0, 0, 1, 0, -2, RightAngleLineType.VERTICAL, CurveLineType.HORIZONTAL_HORIZONTAL, NetworkEdgeComparator.NEXT_VERTICAL, "右上", "right-top.png"),
        /** 右へ広がる. */
        EAST_CENTER(1, 0, 0, 1, 0, -1, RightAngleLineType.VERTICAL, CurveLineType.HORIZONTAL_HORIZONTAL, NetworkEdgeComparator.NEXT_VERTICAL, "右", "right.png"),
        /** 右へ広がる. */
        EAST_RIGHT(1, 0, 0, 1, 0, 0, RightAngleLineType.VERTICAL, CurveLineType.HORIZONTAL_HORIZONTAL, NetworkEdgeComparator.NEXT_VERTICAL, "右下", "right-bottom.png"),
        /** 上へ広がる. */
        NORTH_LEFT(0, -1, 1, 0, -2, 0, RightAngleLineType.HORIZONTAL, CurveLineType.VERTICAL_VERTICAL, NetworkEdgeComparator.NEXT_HORIZONTAL, "上左", "up-left.png"),
        /** 上へ広がる. */
        NORTH_CENTER(0, -1, 1, 0, -1, 0, RightAngleLineType.HORIZONTAL, CurveLineType.VERTICAL_VERTICAL, NetworkEdgeComparator.NEXT_HORIZONTAL, "上", "up.png"),
        /** 上へ広がる. */
        NORTH_RIGHT(0, -1, 1, 0, 0, 0, RightAngleLineType.HORIZONTAL, CurveLineType.VERTICAL_VERTICAL, NetworkEdgeComparator.NEXT_HORIZONTAL, "上右", "up-right.png"),
        /** 下へ広がる. */
        SOUTH_RIGHT(0, 1, 1, 0, -2, 0, RightAngleLineType.HORIZONTAL, CurveLineType.VERTICAL_VERTICAL, NetworkEdgeComparator.NEXT_HORIZONTAL, "下左", "down-left.png"),
        /** 下へ広がる. */
        SOUTH_CENTER(0, 1, 1, 0, -1, 0, RightAngleLineType.HORIZONTAL, CurveLineType.VERTICAL_VERTICAL, NetworkEdgeComparator.NEXT_HORIZONTAL, "下", "down.png"),
        /** 下へ広がる. */
        SOUTH_LEFT(0, 1, 1, 0, 0, 0, RightAngleLineType.HORIZONTAL, CurveLineType.VERTICAL_VERTICAL, NetworkEdgeComparator.NEXT_HORIZONTAL, "下右", "down-right.png");

        /** ラベル. */
        private String label;

        /** 水平深さ方向. */
        private int horizontalDepthDirection;

        /** 垂直深さ方向. */
        private int verticalDepthDirection;

        /** 水平兄弟方向. */
        private int horizontalSiblingDirection;

        /** 垂直兄弟方向. */
        private int verticalSiblingDirection;

        /** 水平子要素方向. */
        private int horizontalChildrenPosition;

        /** 垂直子要素方向. */
        private int verticalChildrenPosition;

        /** 直線タイプ. */
        private RightAngleLineType rightAngleLineType;

        /** カーブタイプ. */
        private CurveLineType curveLineType;

        /** 並び順ソート. */
        private Comparator<NetworkEdge> edgeComparator;

        /** アイコン. */
        private String icon;

        /**
         * Every constant passes 1, -1 or 0 for the four direction ints. The depth pair moves
         * children away from the parent. The sibling pair is 1 on the axis perpendicular to depth,
         * so siblings advance toward larger x or y. The children position (0, -1 or -2) picks
         * whether the block of children starts at the parent's near edge, is centered on it, or
         * ends level with its far edge.
         */
        Direction(final int horizontalDirection, final int verticalDirection, final int horizontalSiblingDirection, final int verticalSiblingDirection, final int horizontalChildrenPosition, final int verticalChildrenPosition, final RightAngleLineType rightAngleLineType, final CurveLineType curveLineType, final Comparator<NetworkEdge> edgeComparator, final String label, final String icon)
        {
            // The label arrives as the second-to-last argument, after the comparator, and the icon
            // as the last.
            this.label = label;
            this.horizontalDepthDirection = horizontalDirection;
            this.verticalDepthDirection = verticalDirection;
            this.horizontalSiblingDirection = horizontalSiblingDirection;
            this.verticalSiblingDirection = verticalSiblingDirection;
            this.horizontalChildrenPosition = horizontalChildrenPosition;
            this.verticalChildrenPosition = verticalChildrenPosition;
            this.rightAngleLineType = rightAngleLineType;
            this.curveLineType = curveLineType;
            this.edgeComparator = edgeComparator;
            this.icon = icon;
        }

        /**
         * ラベルを返します.
         *
         * @return ラベル
         */
        public String getLabel()
        {
            return this.label;
        }

        /**
         * アイコンを返します.
         *
         * @return アイコン
         */
        public String getIcon()
        {
            return (this.icon);
        }

        /**
         * 直線タイプを返します.
         *
         * @return 直線タイプ
         */
        public RightAngleLineType getRightAngleLineType()
        {
            return (this.rightAngleLineType);
        }

        /**
         * カーブタイプを返します.
         *
         * @return カーブタイプ
         */
        public CurveLineType getCurveLineType()
        {
            return (this.curveLineType);
        }

        /**
         * エッジ並び順比較を返します.
         *
         * @return 並び順比較
         */
        public Comparator<NetworkEdge> getEdgeComparator()
        {
            return (this.edgeComparator);
        }

        /**
         * 水平深さ方向を返します.
         *
         * @return 水平深さ方向
         */
        public int getHorizontalDepthDirection()
        {
            return (this.horizontalDepthDirection);
        }

        /**
         * 垂直深さ方向を返します.
         *
         * @return 垂直深さ方向
         */
        public int getVerticalDepthDirection()
        {
            return (this.verticalDepthDirection);
        }

        /**
         * 水平兄弟方向を返します.
         *
         * @return 水平兄弟方向
         */
        public int getHorizontalSiblingDirection()
        {
            return (this.horizontalSiblingDirection);
        }

        /**
         * 垂直兄弟方向を返します.
         *
         * @return 垂直兄弟方向
         */
        public int getVerticalSiblingDirection()
        {
            return (this.verticalSiblingDirection);
        }

        /**
         * 水平子要素方向を返します.
         *
         * @return 水平子要素方向
         */
        public int getHorizontalChildrenPosition()
        {
            return (this.horizontalChildrenPosition);
        }

        /**
         * 垂直子要素方向を返します.
         *
         * @return 垂直子要素方向
         */
        public int getVerticalChildrenPosition()
        {
            return (this.verticalChildrenPosition);
        }
    }

    /** 形態. */
    private Direction direction = Direction.EAST_CENTER;

    /** 関係性シェイプのタイプ. */
    private ObjectShapeType<RelationObject> relationShapeType;

    /** 要素間のオフセット. */
    private int depthPadding = 70;

    /** 兄弟要素間のオフセット. */
    private int siblingPadding = 5;

    /** エディタ. */
    private LayoutConfigurationEditor configurationEditor = null;

    /** レイアウト処理結果リスト. */
    private List<LayoutResult> resultList = new ArrayList<LayoutResult>();

    /** マップオブジェクトの表示領域. */
    private Rectangle2D bounds = null;

    /**
     * コンストラクタ.
     */
    public TreeLayout()
    {
        // Until a configuration is restored or set, child edges are converted to the polyline
        // relation shape, wrapped for relation objects.
        this.relationShapeType = ObjectShapeTypeWrapper.createRelationShapeTypeWrapper(PolylineRelationShape.TYPE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectLayoutType getLayoutType()
    {
        return TreeLayoutType.getInstance();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEditorConfiguration(final MapEditorConfiguration editorConfiguration)
    {
        this.editorConfiguration = editorConfiguration;
    }

    /**
     * エディタの設定を返します.
     *
     * @return エディタの設定
     */
    public MapEditorConfiguration getEditorConfiguration()
    {
        return (this.editorConfiguration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void storeConfiguration(final Map<String, Object> configurationMap)
    {
        // Every value is written as a string, matching the String casts and parsing in
        // restoreConfiguration, so a stored map can be read back.
        configurationMap.put("direction", this.direction.name());
        configurationMap.put("relationShapeType", this.relationShapeType.getName());
        configurationMap.put("depthPadding", Integer.toString(this.depthPadding));
        configurationMap.put("siblingPadding", Integer.toString(this.siblingPadding));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restoreConfiguration(final Map<String, Object> configurationMap)
    {
        String v;

        // A key missing from the map keeps the current value. A name that is not a Direction
        // constant makes valueOf throw IllegalArgumentException, and a non-String value fails the
        // cast.
        v = (String)configurationMap.get("direction");
        if (v != null)
        {
            this.direction = Direction.valueOf(v);
        }

        v = (String)configurationMap.get("relationShapeType");
        if (v != null)
        {
            // Resolved through the editor configuration's shape type table, so
            // setEditorConfiguration must run before a map containing this key is restored.
            this.relationShapeType = this.editorConfiguration.getObjectShapeTypeTable().getShapeTypeByName(RelationObject.class, v);
        }

        v = (String)configurationMap.get("depthPadding");
        if (v != null)
        {
            // A non-numeric string makes parseInt throw NumberFormatException, leaving any fields
            // restored above already changed.
            this.depthPadding = Integer.parseInt(v);
        }

        v = (String)configurationMap.get("siblingPadding");
        if (v != null)
        {
            this.siblingPadding = Integer.parseInt(v);
        }
    }

    /**
     * 形態を返します.
     *
     * @return 形態
     */
    public Direction getDirection()
    {
        return (this.direction);
    }

    /**
     * 形態を設定します.
     *
     * @param direction 形態
     */
    public void setDirection(final Direction direction)
    {
        this.direction = direction;
    }

    /**
     * 関係性シェイプのタイプを返します.
     *
     * @return 関係性シェイプのタイプ
     */
    protected ObjectShapeType<RelationObject> getRelationShapeType()
    {
        return (this.relationShapeType);
    }

    /**
     * 関係性シェイプのタイプを設定します.
     *
     * @param relationShapeType 関係性シェイプのタイプ
     */
    public void setRelationShapeType(final ObjectShapeType<RelationObject> relationShapeType)
    {
        this.relationShapeType = relationShapeType;
    }

    /**
     * 要素間のオフセットを返します.
     *
     * @return 要素間のオフセット
     */
    public int getDepthPadding()
    {
        return (this.depthPadding);
    }

    /**
     * 要素間のオフセットを設定します.
     *
     * @param depthPadding 要素間のオフセット
     */
    public void setDepthPadding(final int depthPadding)
    {
        this.depthPadding = depthPadding;
    }

    /**
     * 兄弟要素間のオフセットを返します.
     *
     * @return 兄弟要素間のオフセット
     */
    public int getSiblingPadding()
    {
        return (this.siblingPadding);
    }

    /**
     * 兄弟要素間のオフセットを設定します.
     *
     * @param siblingPadding 兄弟要素間のオフセット
     */
    public void setSiblingPadding(final int siblingPadding)
    {
        this.siblingPadding = siblingPadding;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doLayout(final ObjectLayoutContext context, final NodeObject object, final Map<NodeObject, Rectangle2D> oldBoundsMap)
    {
        // This entry point always performs a real run that moves shapes.
        doLayout(context, object, oldBoundsMap, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doLayout(final ObjectLayoutContext context, final NodeObject object, final Map<NodeObject, Rectangle2D> oldBoundsMap, boolean dryRun)
    {
        // The transaction is opened on the root object and closed in the finally block, so the
        // edit is ended even when a layout step throws.
        EditorTransaction tx = EditorTransaction.begin(object);

        try
        {
            // Results and bounds describe the last run only; clearing them here keeps a reused
            // instance from mixing runs.
            this.resultList.clear();
            this.bounds = null;

            // This local rectangle shadows the field and only seeds the starting point from the
            // root's position.
            Rectangle2D bounds = object.getBounds();

            Set<NetworkNode> traversedNodeSet = new HashSet<NetworkNode>();
            // The root is marked as visited up front, so an edge leading back to it is skipped
            // instead of being laid out again.
            traversedNodeSet.add(object.getNode());
            doLayoutNode(context, object.getNode(), oldBoundsMap, object.getNode().getNextEdges(), new Point2D.Double(bounds.getX(), bounds.getY()), traversedNodeSet, this.direction, dryRun);
        }
        catch (ObjectIntrospectorException e)
        {
            // The three checked exceptions are wrapped because this override declares none, which
            // means ObjectLayoutException must be unchecked.
            throw new ObjectLayoutException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new ObjectLayoutException(e);
        }
        catch (InvocationTargetException e)
        {
            throw new ObjectLayoutException(e);
        }
        finally
        {
            tx.endEdit();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle2D getBounds()
    {
        // Returns the live field. It stays null after a run whose root has no edges to lay out,
        // because doLayoutNode returns before adding the root's bounds.
        return (this.bounds);
    }

    /**
     * 表示領域を追加します.
     *
     * @param bounds 表示領域
     */
    protected void addBounds(final Rectangle2D bounds)
    {
        // The first rectangle is copied rather than stored, because callers keep reusing the
        // rectangles they pass, such as the per-child childBounds; later calls only grow the
        // union.
        if (this.bounds == null)
        {
            this.bounds = new Rectangle2D.Double();
            this.bounds.setRect(bounds);
        }
        else
        {
            this.bounds.add(bounds);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<LayoutResult> getLayoutResultList()
    {
        // Returns the live list, which the next run clears.
        return (this.resultList);
    }

    /**
     * レイアウト処理結果を追加します.
     *
     * @param result レイアウト処理結果
     */
    protected void addLayoutResult(final LayoutResult result)
    {
        this.resultList.add(result);
    }

    /**
     * サイズ情報.
     */
    private static class Size
    {
        /** 幅. */
        public double width = 0;

        /** 高さ. */
        public double height = 0;
    }

    /**
     * ツリーレイアウトを実行します.
     *
     * @param context コンテキスト
     * @param node ノード
     * @param oldBoundsMap 古い座標
     * @param nextEdges 接続エッジリスト
     * @param point ツリーの開始点
     * @param traversedNodeSet 処理済みのノードセット
     * @param direction ツリー形態
     * @param dryRun ドライランの場合、判定のみ実施
     * @throws ObjectIntrospectorException イントロスペクターのルックアップ時に例外が発生した場合
     * @throws IllegalAccessException メソッド実行時に例外が発生した場合
     * @throws InvocationTargetException メソッド実行時に例外が発生した場合
     */
    protected void doLayoutNode(final ObjectLayoutContext context, final NetworkNode node, final Map<NodeObject, Rectangle2D> oldBoundsMap, final List<NetworkEdge> nextEdges, final Point2D.Double point, final Set<NetworkNode> traversedNodeSet, final Direction direction, boolean dryRun) throws ObjectIntrospectorException, IllegalAccessException, InvocationTargetException
    {
        // 接続された子エッジがない場合は終了
        if (nextEdges.isEmpty())
        {
            // A node with no edges adds nothing here; when it is a child, the calling level has
            // already added its bounds while placing it.
            return;
        }

        // 既に親が存在している場合はレイアウト対象外
        List<NetworkEdge> targetEdges = new ArrayList<NetworkEdge>();

        for (NetworkEdge edge: nextEdges)
        {
            // Edges with no far node are ignored.
            if (edge.getNext() == null)
            {
                continue;
            }

            NodeObject object = edge.getNext().getNodeObject();
            // A child that already belongs to a parent group is not moved. It is reported as a
            // warning result and left out of both measuring and placing.
            if (object.getParent() != null)
            {
                // 親が存在する既存のノードで移動不可
                addLayoutResult(new LayoutResult(LayoutResult.WARING_FOUND_GROUPED_OBJECT, object));
                continue;
            }

            targetEdges.add(edge);
        }

        // When every edge was filtered out, the node's own bounds are not added either.
        if (targetEdges.isEmpty())
        {
            return;
        }

        // 子要素のソート(方向に応じて水平もしくは垂直)
        Collections.sort(targetEdges, direction.getEdgeComparator());

        // Two snapshots of the visited set are taken before this level's children are marked. One
        // drives the measuring loop and the other the placing loop. Both start equal and add the
        // same nodes in the same order, so they skip exactly the same edges, which keeps index
        // aligned with childrenWidthSizeList.
        Set<NetworkNode> sizeTraversedNodeSet = new HashSet<NetworkNode>(traversedNodeSet);
        Set<NetworkNode> currentTraversedNodeSet = new HashSet<NetworkNode>(traversedNodeSet);

        for (NetworkEdge nextEdge: targetEdges)
        {
            if (nextEdge.getNext() == null)
            {
                continue;
            }

            // All of this level's children go into the shared set before any branch is measured. A
            // node that is both a child here and a descendant of a sibling is therefore counted
            // and placed only as a child here.
            traversedNodeSet.add(nextEdge.getNext());
        }

        // 子要素とその枝の中で水平方向に幅を取っているサイズを保存
        List<Size> childrenWidthSizeList = new ArrayList<Size>();
        Size childrenWidthTotalSize = new Size();

        for (NetworkEdge edge: targetEdges)
        {
            if (edge.getNext() == null)
            {
                continue;
            }

            // 既に処理済みの場合はスキップ
            if (sizeTraversedNodeSet.contains(edge.getNext()))
            {
                // A child reached by a second edge, or one visited before this level, is not
                // measured again.
                continue;
            }

            // 処理済み登録
            sizeTraversedNodeSet.add(edge.getNext());

            // Each branch gets a fresh Size and its own copy of the visited set, so nodes marked
            // while measuring one branch do not hide nodes from the next branch.
            Size childrenSize = new Size();
            // 枝のサイズを取得
            getChildrenSpreadSize(context, oldBoundsMap, childrenSize, edge.getNext(), new HashSet<NetworkNode>(traversedNodeSet));

            // Both axes are summed, but only the axis perpendicular to depth is read later, since
            // every Direction has zero sibling and children-position values on its depth axis.
            childrenWidthTotalSize.width += childrenSize.width;
            childrenWidthTotalSize.height += childrenSize.height;

            // 子要素・孫の枝の水平サイズを保存
            childrenWidthSizeList.add(childrenSize);
        }

        // Adds one gap between each pair of measured branches: branch heights 30 and 50 with
        // siblingPadding 5 give 85.
        childrenWidthTotalSize.width += (siblingPadding * (childrenWidthSizeList.size() - 1));
        childrenWidthTotalSize.height += (siblingPadding * (childrenWidthSizeList.size() - 1));

        // ツリーの開始点を決定
        double width = 0;
        double height = 0;
        Rectangle2D.Double bounds = new Rectangle2D.Double();
        // The parent's current shape bounds anchor its children. During a real run a child node
        // has just been moved by the calling level, so its new position is used here.
        node.getShape().getBounds(bounds);

        // Adding the parent here makes getBounds cover the root too, which no calling level adds.
        addBounds(bounds);

        // Only a positive depth direction must clear the parent's own extent; for a negative one,
        // the child's extent is subtracted further down instead.
        if (direction.getHorizontalDepthDirection() > 0)
        {
            width = bounds.width;
        }
        if (direction.getVerticalDepthDirection() > 0)
        {
            height = bounds.height;
        }

        Point2D.Double childPoint = new Point2D.Double(point.getX(), point.getY());
        // Example for EAST_CENTER with the parent at x 100, y 100, size 60 by 20, depthPadding 70
        // and a children block 80 high: x becomes 100 + 70 + 60 = 230 and y becomes 100 - (80 -
        // 20) / 2 = 70. The block then spans 70 to 150, centered on the parent's 100 to 120.
        childPoint.x = bounds.x + direction.getHorizontalDepthDirection() * (depthPadding + width) + direction.getHorizontalChildrenPosition() * ((childrenWidthTotalSize.width - bounds.width) / 2d);
        childPoint.y = bounds.y + direction.getVerticalDepthDirection() * (depthPadding + height) + direction.getVerticalChildrenPosition() * ((childrenWidthTotalSize.height - bounds.height) / 2d);

        int index = 0;
        // A single rectangle is reused for every child; addBounds copies it, so the reuse does not
        // alias the accumulated bounds.
        Rectangle2D.Double childBounds = new Rectangle2D.Double();
        double minHorizontalSiblingDistance = Double.MAX_VALUE;
        double minVerticalSiblingDistance = Double.MAX_VALUE;
        Set<NetworkEdge> childEdges = new HashSet<NetworkEdge>();

        for (NetworkEdge edge: targetEdges)
        {
            if (edge.getNext() == null)
            {
                continue;
            }

            // 既に処理済みの場合はスキップ
            if (currentTraversedNodeSet.contains(edge.getNext()))
            {
                continue;
            }

            NetworkNode nextNode = edge.getNext();
            currentTraversedNodeSet.add(nextNode);

            // Kept so the curve center points can be set once all children are placed.
            childEdges.add(edge);

            // index advances only for children that were measured, following the order of the list
            // built above.
            Size size = childrenWidthSizeList.get(index++);

            // 子エッジを指定されたシェイプに変更
            MapObjectUtils.changeObjectShape(this.relationShapeType, edge.getRelationObject());

            // After conversion to the configured relation shape, the edge takes the direction's
            // line orientation; shapes that are neither right-angle nor curve shapes get no
            // orientation.
            if (edge.getShape() instanceof IRightAngleRelationShape)
            {
                ((IRightAngleRelationShape)edge.getShape()).setRightAngleLineType(direction.getRightAngleLineType());
            }
            else
            if (edge.getShape() instanceof ICurveRelationShape)
            {
                ((ICurveRelationShape)edge.getShape()).setCurveLineType(direction.getCurveLineType());
            }

            // A non-null layout means the child's own subtree is arranged by that layout rather
            // than by this recursion.
            ObjectLayout layout = context.createObjectLayout(nextNode.getNodeObject());

            Rectangle2D subLayoutBounds = null;
            if (layout != null)
            {
                // サブレイアウトを適用して子要素のセット全体の表示領域を取得
                layout.doLayout(context, nextNode.getNodeObject(), oldBoundsMap, true);

                // The dry run above is used only to read the extent of the child's whole subtree
                // through getBounds.
                subLayoutBounds = layout.getBounds();
            }

            // With no sub-layout, or one that reported no bounds, the child's own shape size is
            // used.
            if (subLayoutBounds == null)
            {
                nextNode.getShape().getBounds(childBounds);
            }
            else
            {
                childBounds.setRect(subLayoutBounds);
            }

            double childWidth = 0;
            double childHeight = 0;

            // For a negative depth direction the child is shifted back by its own extent, so its
            // far edge rather than its origin sits depthPadding away from the parent.
            if (direction.getHorizontalDepthDirection() < 0)
            {
                childWidth = childBounds.width;
            }
            if (direction.getVerticalDepthDirection() < 0)
            {
                childHeight = childBounds.height;
            }

            // Continuing the example, a branch slot 50 high holding a 20-high child gives y = 70 +
            // (50 - 20) / 2 = 85, centering the child in its slot. A children position of 0 would
            // leave it at 70, and -2 would put it at 100, the end of the slot.
            double x = childPoint.x - direction.getHorizontalChildrenPosition() * ((size.width - childBounds.width) / 2d) - childWidth;
            double y = childPoint.y - direction.getVerticalChildrenPosition() * ((size.height - childBounds.height) / 2d) - childHeight;

            if (minHorizontalSiblingDistance > 10)
            {
                minHorizontalSiblingDistance = Math.min(Math.abs(childPoint.x - bounds.x), minHorizontalSiblingDistance);
            }
            if (minVerticalSiblingDistance > 10)
            {
                minVerticalSiblingDistance = Math.min(Math.abs(childPoint.y - bounds.y), minVerticalSiblingDistance);
            }

            if (subLayoutBounds == null)
            {
                // In a dry run the shape stays where it is, but the computed rectangle is still
                // recorded so the caller sees the tree's would-be extent.
                if (!dryRun)
                {
                    nextNode.getShape().setLocation(x, y);
                }

                // The recursion into grandchildren that follows shares traversedNodeSet, so nodes
                // placed in this subtree stay visited for the rest of the run.
                childBounds.setRect(x, y, childBounds.getWidth(), childBounds.getHeight());

                addBounds(childBounds);

                // 子要素の移動後、孫のレイアウト
                if (nextNode.hasNextEdges())
                {
                    // 子要素が次の関係性を持つ場合は、子要素以下を対象をレイアウト
                    doLayoutNode(context, nextNode, oldBoundsMap, nextNode.getNextEdges(), childPoint, traversedNodeSet, direction, dryRun);
                }
            }
            else
            {
                // サブレイアウトの場合
                subLayoutBounds = (Rectangle2D)subLayoutBounds.clone();

                // The box was cloned just above because a sub-layout's getBounds may return its
                // own field, as this class's does, and the dry-run branch shifts it.
                if (!dryRun)
                {
                    // 位置を変更
                    Point2D p = nextNode.getShape().getLocation();

                    // dx and dy keep the node's offset inside its subtree's box, so after the move
                    // the box's corner, not the node, lands on x, y. For example, a node at 40 in
                    // a box starting at 10 is moved to x + 30.
                    double dx = p.getX() - subLayoutBounds.getX();
                    double dy = p.getY() - subLayoutBounds.getY();

                    nextNode.getShape().setLocation(x + dx, y + dy);

                    // The sub-layout then runs for real around the moved node, and its warnings
                    // and final extent are merged into this run's results.
                    layout.doLayout(context, nextNode.getNodeObject(), oldBoundsMap, false);

                    for (LayoutResult result: layout.getLayoutResultList())
                    {
                        addLayoutResult(result);
                    }

                    addBounds(layout.getBounds());
                }
                else
                {
                    // ドライラン
                    double dx = x - subLayoutBounds.getX();
                    double dy = y - subLayoutBounds.getY();

                    // A dry run instead moves the copied box so its corner sits at x, y, where a
                    // real run would put it.
                    subLayoutBounds.setRect(subLayoutBounds.getX() + dx, subLayoutBounds.getY() + dy, subLayoutBounds.getWidth(), subLayoutBounds.getHeight());

                    addBounds(subLayoutBounds);
                }
            }

            // 方向に応じて水平方向 or 垂直方向にオフセットを展開
            childPoint.x += direction.getHorizontalSiblingDirection() * (siblingPadding + size.width);
            // The next slot starts after this one plus the gap: with slots of 30 and 50 and
            // padding 5, the second child's slot starts 35 after the first.
            childPoint.y += direction.getVerticalSiblingDirection() * (siblingPadding + size.height);
        }

        // 子要素へのエッジの変更
        for (NetworkEdge edge: childEdges)
        {
            // Only edges laid out at this level are touched, and only after every child is placed;
            // right-angle and other shapes keep what the loop set.
            ObjectShape<RelationObject> shape = edge.getShape();

            if (shape instanceof ICurveRelationShape)
            {
                // 中点を中央に設定
                ((ICurveRelationShape)shape).setCenterPointLocation(new Point2D.Double(0.5, 0.5));
            }
        }
    }

    /**
     * 枝の幅を計算します.
     *
     * @param context コンテキスト
     * @param oldBoundsMap 古い座標
     * @param size 水平方向の幅を持つサイズ情報
     * @param node 処理対象のノード
     * @param traversedNodeSet 処理済みのノードセット
     */
    private void getChildrenSpreadSize(final ObjectLayoutContext context, Map<NodeObject, Rectangle2D> oldBoundsMap, final Size size, final NetworkNode node, final Set<NetworkNode> traversedNodeSet)
    {
        // A node with its own layout is measured by that layout's dry-run extent, and its
        // descendants are then not walked here.
        ObjectLayout childLayout = context.createObjectLayout(node.getNodeObject());

        if (childLayout != null)
        {
            childLayout.doLayout(context, node.getNodeObject(), oldBoundsMap, true);

            Rectangle2D childBounds = childLayout.getBounds();
            if (childBounds != null)
            {
                // Sizes are added to the passed Size, not assigned, so callers pass a fresh one
                // per branch, while the recursion below accumulates all children into one shared
                // childrenSize.
                size.width += childBounds.getWidth();
                size.height += childBounds.getHeight();

                return;
            }
        }

        // If the sub-layout reports null bounds, the node is measured as a plain tree node
        // instead.
        List<NetworkNode> nextNodeList = node.getNextNodes();

        // The snapshot is taken before this level's nodes are marked. The check below uses it to
        // skip nodes visited earlier and repeated entries in nextNodeList.
        Set<NetworkNode> currentTraversedNodeSet = new HashSet<NetworkNode>(traversedNodeSet);

        // Marking these nodes in the shared set before recursing stops deeper levels from counting
        // them again.
        traversedNodeSet.addAll(nextNodeList);

        int count = 0;
        Size childrenSize = new Size();

        for (NetworkNode nextNode: nextNodeList)
        {
            if (!currentTraversedNodeSet.contains(nextNode))
            {
                currentTraversedNodeSet.add(nextNode);

                getChildrenSpreadSize(context, oldBoundsMap, childrenSize, nextNode, traversedNodeSet);

                // count includes only nodes actually measured, so gaps are added between those
                // alone.
                count++;
            }
        }

        // 子要素が存在する場合は枝、存在しない場合は単独の要素として処理
        Rectangle2D.Double bounds = new Rectangle2D.Double();
        node.getShape().getBounds(bounds);

        if (count > 0)
        {
            childrenSize.width += (siblingPadding * (count - 1));
            childrenSize.height += (siblingPadding * (count - 1));

            // A branch spans its children's block or the node itself, whichever is larger: three
            // 20-high leaves with siblingPadding 5 give 60 + 10 = 70, which beats a 20-high
            // parent.
            size.width += Math.max(childrenSize.width, bounds.width);
            size.height += Math.max(childrenSize.height, bounds.height);
        }
        else
        {
            // A leaf, or a node whose children were all visited already, contributes just its own
            // size.
            size.width += bounds.width;
            size.height += bounds.height;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LayoutConfigurationEditor getConfigurationEditor()
    {
        // The panel is built once, on first request, and receives the editor configuration set at
        // that moment.
        if (this.configurationEditor == null)
        {
            this.configurationEditor = createLayoutConfigurationEditor();
        }

        return (this.configurationEditor);
    }

    /**
     * コンフィギュレーション編集用画面を返します.
     *
     * @return コンフィギュレーション編集用画面
     */
    protected LayoutConfigurationEditor createLayoutConfigurationEditor()
    {
        // The panel is given this layout instance itself, together with the editor configuration.
        return (new TreeLayoutConfigurationPanel(this.editorConfiguration, this));
    }
}
