/*
 * Arranges the nodes reachable from a root node as a tree, fanning the children out in one of
 * twelve directions and restyling the connecting relations. doLayout opens an editor transaction
 * per root and calls doLayoutNode. doLayoutNode first asks getChildrenSpreadSize how much room
 * each child's subtree needs along the sibling axis, then places each child beside its parent and
 * recurses into it. A set of already-seen nodes is threaded through both recursions, so a node
 * reached by a second path or through a cycle is not placed again. Direction, relation shape type
 * and both paddings form the configuration kept by storeConfiguration and restoreConfiguration.
 */
package jp.drarelor.inkpod.editor.layout.tree;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.layout.LayoutConfigurationEditor;
import jp.drarelor.inkpod.editor.layout.ObjectLayout;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutException;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutType;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.PolylineRelationShapeType;
import jp.drarelor.inkpod.shape.RightAngleLineType;
import jp.drarelor.inkpod.shape.RightAngleRelationShape;

/**
 * ツリー構造レイアウトクラス。
 */
public class TreeLayout implements ObjectLayout {
  /**
   * Needed by restoreConfiguration and getConfigurationEditor, so setEditorConfiguration must be
   * called before either of them.
   */
  private MapEditorConfiguration editorConfiguration;

  /**
   * Each constant gives, per axis, the sign of the parent-to-child step (depth), the sign of the
   * step between siblings, and where the block of children is aligned relative to the parent; it
   * also gives the relation line type, the label and the icon name. The West and East constants
   * step siblings vertically and use vertical right-angle lines, while the North and South
   * constants step them horizontally.
   */
  public enum Direction {
    WEST_RIGHT(-1,0, 0, 1, 0, -2, RightAngleLineType.VERTICAL, "左上", "left-top.png"),
    WEST_CENTER(-1,0, 0, 1, 0, -1, RightAngleLineType.VERTICAL, "左", "left.png"),
    WEST_LEFT(-1,0, 0, 1, 0, 0, RightAngleLineType.VERTICAL, "左下", "left-bottom.png"),
    EAST_LEFT(1,0, 0, 1, 0, -2, RightAngleLineType.VERTICAL, "右上", "right-top.png"),
    EAST_CENTER(1,0, 0, 1, 0, -1, RightAngleLineType.VERTICAL, "右", "right.png"),
    EAST_RIGHT(1,0, 0, 1, 0, 0, RightAngleLineType.VERTICAL, "右下", "right-bottom.png"),
    NORTH_LEFT(0,-1, 1,0, -2, 0, RightAngleLineType.HORIZONTAL, "上左", "up-left.png"),
    NORTH_CENTER(0,-1, 1,0, -1, 0, RightAngleLineType.HORIZONTAL, "上", "up.png"),
    NORTH_RIGHT(0,-1, 1,0, 0, 0, RightAngleLineType.HORIZONTAL, "上右", "up-right.png"),
    SOUTH_RIGHT(0,1, 1,0, -2, 0, RightAngleLineType.HORIZONTAL, "下左", "down-left.png"),
    SOUTH_CENTER(0,1, 1,0, -1, 0, RightAngleLineType.HORIZONTAL, "下", "down.png"),
    SOUTH_LEFT(0,1, 1,0, 0, 0, RightAngleLineType.HORIZONTAL, "下右", "down-right.png");

    private String label;
    private int horizontalDepthDirection;
    private int verticalDepthDirection;
    private int horizontalSiblingDirection;
    private int verticalSiblingDirection;
    /**
     * Multiplier of half the difference between the children block and the parent extent: 0 starts
     * the block at the parent's near edge, -1 centres it, and -2 moves it back by the full
     * difference so it ends at the parent's far edge.
     */
    private int horizontalChildrenPosition;
    private int verticalChildrenPosition;
    private RightAngleLineType rightAngleLineType;
    private String icon;

    private Direction(int horizontalDirection, int verticalDirection,
        int horizontalSiblingDirection, int verticalSiblingDirection,
        int horizontalChildrenPosition, int verticalChildrenPosition,
        RightAngleLineType rightAngleLineType, String label, String icon) {
      this.label = label;
      horizontalDepthDirection = horizontalDirection;
      verticalDepthDirection = verticalDirection;
      this.horizontalSiblingDirection = horizontalSiblingDirection;
      this.verticalSiblingDirection = verticalSiblingDirection;
      this.horizontalChildrenPosition = horizontalChildrenPosition;
      this.verticalChildrenPosition = verticalChildrenPosition;
      this.rightAngleLineType = rightAngleLineType;
      this.icon = icon;
    }
    
    /**
     * 方向の表示名取得。
     *
     * @return 方向の表示名
     */
    public String getLabel() {
      return label;
    }
    
    /**
     * アイコン取得。
     *
     * @return アイコン
     */
    public String getIcon() {
      return icon;
    }

    /**
     * 直角線種別取得。
     *
     * @return 直角線種別
     */
    public RightAngleLineType getRightAngleLineType() {
      return rightAngleLineType;
    }

    /**
     * 横方向の深さ方向取得。
     * @return 横方向の親子方向(左方向が負、右方向が正)
     */
    public int getHorizontalDepthDirection() {
      return horizontalDepthDirection;
    }

    /**
     * 縦方向の深さの方向取得。
     * @return 縦方向の親子方向(上方向が負、下方向が正)
     */
    public int getVerticalDepthDirection() {
      return verticalDepthDirection;
    }

    /**
     * 横方向の兄弟の方向取得。
     * @return 横方向の兄弟の方向(左方向が負、右方向が正)
     */
    public int getHorizontalSiblingDirection() {
      return horizontalSiblingDirection;
    }

    /**
     * 縦方向の兄弟の方向取得。
     * @return 縦方向の兄弟の方向(上方向が負、下方向が正)
     */
    public int getVerticalSiblingDirection() {
      return verticalSiblingDirection;
    }

    /**
     * 横方向の子の基準位置取得。
     * @return 横方向の子の基準位置(-2=左、-1=中央,0=右)
     */
    public int getHorizontalChildrenPosition() {
      return horizontalChildrenPosition;
    }

    /**
     * 縦方向の子の基準位置取得。
     * @return 縦方向の子の基準位置(-2=上、-1=中央,0=下)
     */
    public int getVerticalChildrenPosition() {
      return verticalChildrenPosition;
    }
  }

  private Direction direction = Direction.EAST_CENTER;
  private ObjectShapeType<RelationObject> relationShapeType =
      PolylineRelationShapeType.getInstance();
  /**
   * Gap between a parent and its children along the depth axis.
   */
  private int depthPadding = 100;
  /**
   * Gap between neighbouring sibling subtrees along the sibling axis; it is also used when sizing
   * subtrees.
   */
  private int siblingPadding = 50;
  private TreeLayoutConfigurationPanel configurationPanel = null;

  @Override
  public ObjectLayoutType getLayoutType() {
    return TreeLayoutType.getInstance();
  }

  @Override
  public void setEditorConfiguration(MapEditorConfiguration editorConfiguration) {
    this.editorConfiguration = editorConfiguration;
  }

  @Override
  public void storeConfiguration(Map<String, Object> configurationMap) {
    // Values are stored as strings, the form that restoreConfiguration parses back.
    configurationMap.put("direction", direction.name());
    configurationMap.put("relationShapeType", relationShapeType.getName());
    configurationMap.put("depthPadding", Integer.toString(depthPadding));
    configurationMap.put("siblingPadding", Integer.toString(siblingPadding));
  }

  @Override
  public void restoreConfiguration(Map<String, Object> configurationMap) {
    // Every key must be present: valueOf and parseInt throw on a missing or unknown value, and the
    // shape type is looked up through editorConfiguration.
    direction = Direction.valueOf((String)configurationMap.get("direction"));

    String shapeTypeName = (String)configurationMap.get("relationShapeType");
    relationShapeType = editorConfiguration.getObjectShapeTypeTable().
      getShapeTypeByName(RelationObject.class, shapeTypeName);

    depthPadding = Integer.parseInt((String)configurationMap.get("depthPadding"));
    siblingPadding = Integer.parseInt((String)configurationMap.get("siblingPadding"));
  }

  /**
   * ツリーの方向取得。
   *
   * @return ツリーの方向
   */
  public Direction getDirection() {
    return direction;
  }

  /**
   * ツリーの方向設定。
   *
   * @param direction ツリーの方向
   */
  public void setDirection(Direction direction) {
    this.direction = direction;
  }

  /**
   * 関連の図形種別取得。
   *
   * @return 関連の図形種別
   */
  public ObjectShapeType<RelationObject> getRelationShapeType() {
    return relationShapeType;
  }

  /**
   * 関連の図形種別設定。
   * @param relationShapeType 関連の図形種別
   */
  public void setRelationShapeType(ObjectShapeType<RelationObject> relationShapeType) {
    this.relationShapeType = relationShapeType;
  }

  /**
   * ノードの深さ方向の余白取得。
   *
   * @return ノードの深さ方向の余白幅
   */
  public int getDepthPadding() {
    return depthPadding;
  }

  /**
   * ノードの深さ方向の余白設定。
   *
   * @param depthPadding ノードの深さ方向の余白幅
   */
  public void setDepthPadding(int depthPadding) {
    this.depthPadding = depthPadding;
  }

  /**
   * 兄弟間の余白取得。(兄弟ノード間に取る余白)
   *
   * @return 兄弟間の余白
   */
  public int getSiblingPadding() {
    return siblingPadding;
  }

  /**
   * 兄弟間の余白設定。(兄弟ノード間に取る余白)
   *
   * @param siblingPadding 兄弟間の余白
   */
  public void setSiblingPadding(int siblingPadding) {
    this.siblingPadding = siblingPadding;
  }

  @Override
  public void doLayout(List<NodeObject> objectList) throws ObjectLayoutException {
    // Each object in the list is treated as its own root, in its own transaction.
    for (NodeObject object : objectList) {
      doLayout(object);
    }
  }

  /**
   * ツリーレイアウトの実行。
   * <p>
   * 指定のノードを根として配下のノードをツリー状に配置する。
   * </p>
   * @param object ノード
   */
  public void doLayout(NodeObject object) {
    // The transaction is ended in finally so it closes even when the layout fails.
    EditorTransaction tx = EditorTransaction.begin(object);

    try {
      MapRectangle bounds = object.getBounds();
      Set<NetworkNode> traversedNodeSet = new HashSet<NetworkNode>();
      // The root is marked as seen from the start, so an edge leading back to it is not followed.
      traversedNodeSet.add(object.getNode());
      doLayoutNode(object.getNode(), new MapPoint(bounds.x, bounds.y),
          traversedNodeSet);
    } catch (ObjectIntrospectorException e) {
      // Checked reflection exceptions from doLayoutNode are rewrapped as ObjectLayoutException.
      throw new ObjectLayoutException(e);
    } catch (IllegalAccessException e) {
      throw new ObjectLayoutException(e);
    } catch (InvocationTargetException e) {
      throw new ObjectLayoutException(e);
    } finally {
      tx.endEdit();
    }
  }

  /**
   * Extent of a subtree on both axes. Only the value on the sibling axis affects placement,
   * because the children-position multiplier and the sibling step are 0 on the other axis.
   */
  private static class Size {
    public long width = 0;
    public long height = 0;
  }

  private void doLayoutNode(NetworkNode node, MapPoint point, Set<NetworkNode> traversedNodeSet)
      throws ObjectIntrospectorException, IllegalAccessException, InvocationTargetException {
    if (! node.hasNextEdges()) {
      return;
    }

    // Two snapshots are taken before this node's children are marked: one drives the sizing pass
    // and the other the placement pass. Both passes skip the same nodes in the same edge order,
    // which keeps the index into childrenWidthSizeList aligned.
    Set<NetworkNode> sizeTraversedNodeSet = new HashSet<NetworkNode>(traversedNodeSet);
    Set<NetworkNode> currentTraversedNodeSet = new HashSet<NetworkNode>(traversedNodeSet);
    // Marking all children now stops deeper recursion from claiming a node that is also a direct
    // child here.
    traversedNodeSet.addAll(node.getNextNodes());

    List<NetworkEdge> edgeList = node.getNextEdges();
    List<Size> childrenWidthSizeList = new ArrayList<Size>();
    Size childrenWidthTotalSize = new Size();

    for (NetworkEdge edge : edgeList) {
      // A second edge to the same child is skipped.
      if (! sizeTraversedNodeSet.contains(edge.getNext())) {
        sizeTraversedNodeSet.add(edge.getNext());

        Size childrenSize = new Size();
        getChildrenSpreadSize(childrenSize, edge.getNext(),
            new HashSet<NetworkNode>(traversedNodeSet));

        childrenWidthTotalSize.width += childrenSize.width;
        childrenWidthTotalSize.height += childrenSize.height;
        childrenWidthSizeList.add(childrenSize);
      }
    }
    // 兄弟ノードとの合間のスペースを加算
    childrenWidthTotalSize.width += (siblingPadding * (childrenWidthSizeList.size() - 1));
    childrenWidthTotalSize.height += (siblingPadding * (childrenWidthSizeList.size() - 1));

    // ノードの表示位置確定
    long width = 0;
    long height = 0;

    MapRectangle bounds = node.getShape().getBounds();

    // 方向が正の場合、親の右側(または下側)になるので忘れず加算。
    if (direction.getHorizontalDepthDirection() > 0) {
      width = bounds.width;
    }
    if (direction.getVerticalDepthDirection() > 0) {
      height = bounds.height;
    }

    MapPoint childPoint = new MapPoint(point);
    // 子ノードの配置基準位置
    childPoint.x = bounds.x + (direction.getHorizontalDepthDirection() *
        (depthPadding + width)) +
        (direction.getHorizontalChildrenPosition() * ((childrenWidthTotalSize.width -
        bounds.width) / 2));
    childPoint.y = bounds.y + (direction.getVerticalDepthDirection() *
        (depthPadding + height)) + (direction.getVerticalChildrenPosition() *
            ((childrenWidthTotalSize.height - bounds.height) / 2));

    // 各ノードの配置
    int index = 0;
    // One rectangle is reused and refilled by getBounds for each child.
    MapRectangle childBounds = new MapRectangle();
    for (NetworkEdge edge : edgeList) {
      if (! currentTraversedNodeSet.contains(edge.getNext())) {
        NetworkNode nextNode = edge.getNext();
        currentTraversedNodeSet.add(nextNode);

        Size size = childrenWidthSizeList.get(index++);

        nextNode.getShape().getBounds(childBounds);

        // 関連オブジェクトの図形種別と向きを変更
        MapObjectUtils.changeObjectShape(relationShapeType, edge.getRelationObject());
        if (edge.getShape() instanceof RightAngleRelationShape) {
          ((RightAngleRelationShape)edge.getShape()).
            setRightAngleLineType(direction.getRightAngleLineType());
        }

        // 方向が負の場合、子は親の左側(または上側)になるので子の幅(または高さ)分を減算
        long childWidth = 0;
        long childHeight = 0;
        if (direction.getHorizontalDepthDirection() < 0) {
          childWidth = childBounds.width;
        }
        if (direction.getVerticalDepthDirection() < 0) {
          childHeight = childBounds.height;
        }

        // Within its slot the child is aligned by the same position rule. In the example, the
        // first child (40 high in a 40-high slot) lands at y = -45 - (-1)*0 = -45 and x = 180.
        long x = childPoint.x - (direction.getHorizontalChildrenPosition() *
            ((size.width - childBounds.width) / 2)) - childWidth;
        long y = childPoint.y - (direction.getVerticalChildrenPosition() *
            ((size.height - childBounds.height) / 2)) - childHeight;
        // The child is moved before recursing, because the recursive call reads the child's bounds
        // to place the grandchildren.
        nextNode.getShape().setLocation(x, y);

        // 子ノードの配置
        if (nextNode.hasNextEdges()) {
          // The shared traversedNodeSet is passed on, so nodes marked anywhere stay marked for the
          // rest of this layout.
          doLayoutNode(nextNode, childPoint, traversedNodeSet);
        }

        // 兄弟ノード分移動
        childPoint.x += (direction.getHorizontalSiblingDirection() * (siblingPadding +
            size.width));
        childPoint.y += (direction.getVerticalSiblingDirection() * (siblingPadding +
            size.height));
      }
    }
  }

  /**
   * Adds a subtree's extent into size, recursing into unseen children before looking at the node
   * itself. Children add into the same accumulator, so a leaf contributes its own width and
   * height. Each branching node adds (count - 1) paddings and then raises the running total to its
   * own extent if that is larger. The traversed set is marked as in doLayoutNode, so a node
   * already counted elsewhere is not counted again.
   */
  private void getChildrenSpreadSize(Size size, NetworkNode node, Set<NetworkNode> traversedNodeSet) {
    List<NetworkNode> nextNodeList = node.getNextNodes();
    Set<NetworkNode> currentTraversedNodeSet = new HashSet<NetworkNode>(traversedNodeSet);
    traversedNodeSet.addAll(nextNodeList);

    int count = 0;
    for (NetworkNode nextNode : nextNodeList) {
      if (! currentTraversedNodeSet.contains(nextNode)) {
        currentTraversedNodeSet.add(nextNode);

        getChildrenSpreadSize(size, nextNode, traversedNodeSet);
        count++;
      }
    }

    MapRectangle bounds = node.getShape().getBounds();
    if (count > 0) {
      // 子ノードの幅に兄弟ノードとのスペースをたした数が実際の占有幅。(最後の兄弟の後ろにはスペースはとらないので引く)
      size.width += (siblingPadding * (count - 1));
      size.height += (siblingPadding * (count - 1));

      // 親の幅が大きい場合は親の幅を採用
      size.width = Math.max(size.width, bounds.width);
      size.height = Math.max(size.height, bounds.height);
    } else {
      size.width += bounds.width;
      size.height += bounds.height;
    }
  }

  @Override
  public LayoutConfigurationEditor getConfigurationEditor() {
    // Created on the first request and reused after that; it is built with the editorConfiguration
    // present at that time.
    if (configurationPanel == null) {
      configurationPanel = new TreeLayoutConfigurationPanel(editorConfiguration, this);
    }
    return configurationPanel;
  }
}
