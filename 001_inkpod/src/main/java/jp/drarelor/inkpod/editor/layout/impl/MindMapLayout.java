/*
 * Lays a node's children out on both sides of it, mind-map style, reusing the tree layout's node
 * placement. doLayout splits the direct children into a left group and a right group by comparing
 * centers. It then places each group with doLayoutNode, westward and eastward, inside one editor
 * transaction. Settings are kept in the shared layout map as strings under keys prefixed with
 * mindmap; storeConfiguration writes them and restoreConfiguration reads them back.
 */
package jp.drarelor.inkpod.editor.layout.impl;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.layout.LayoutConfigurationEditor;
import jp.drarelor.inkpod.editor.layout.LayoutResult;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutException;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutType;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.pi.shape.RightAngleRelationShape;
import jp.drarelor.inkpod.shape.ObjectShapeTypeWrapper;

/**
 * マインドマップ型のレイアウト
 */
public class MindMapLayout extends TreeLayout {
  public MindMapLayout() {
    super();
    // New instances use right-angle relation shapes until restoreConfiguration or the settings
    // panel replaces them.
    setRelationShapeType(ObjectShapeTypeWrapper.createRelationShapeTypeWrapper(RightAngleRelationShape.TYPE));
  }

  @Override
  public ObjectLayoutType getLayoutType() {
    return MindMapLayoutType.getInstance();
  }

  @Override
  protected LayoutConfigurationEditor createLayoutConfigurationEditor() {
    return new MindMapLayoutConfigurationPanel(getEditorConfiguration(), this);
  }

  @Override
  public void storeConfiguration(Map<String, Object> configurationMap) {
    configurationMap.put("mindmap.relationShapeType", getRelationShapeType().getName());
    configurationMap.put("mindmap.depthPadding", Integer.toString(getDepthPadding()));
    configurationMap.put("mindmap.siblingPadding", Integer.toString(getSiblingPadding()));
  }

  @Override
  public void restoreConfiguration(Map<String, Object> configurationMap) {
    String shapeTypeName = (String) configurationMap.get("mindmap.relationShapeType");

    // Missing or empty entries keep the current value, so a partial map changes only the settings
    // it contains.
    if (shapeTypeName != null && !shapeTypeName.isEmpty()) {
      setRelationShapeType(getEditorConfiguration().getObjectShapeTypeTable().getShapeTypeByName(RelationObject.class,
          shapeTypeName));
    }

    String depthPaddingValue = (String) configurationMap.get("mindmap.depthPadding");

    if (depthPaddingValue != null && !depthPaddingValue.isEmpty()) {
      // A non-numeric string makes Integer.parseInt throw NumberFormatException; the string "30"
      // sets a depth padding of 30.
      setDepthPadding(Integer.parseInt(depthPaddingValue));
    }

    String siblingPaddingValue = (String) configurationMap.get("mindmap.siblingPadding");

    if (siblingPaddingValue != null && !siblingPaddingValue.isEmpty()) {
      setSiblingPadding(Integer.parseInt(siblingPaddingValue));
    }
  }

  @Override
  public List<LayoutResult> doLayout(NodeObject object, Map<NodeObject, Rectangle2D> oldBoundsMap) {
    // Without a bounds map every lookup below returns null, which selects the current-position
    // branch.
    if (oldBoundsMap == null) {
      oldBoundsMap = Collections.emptyMap();
    }

    // The transaction is ended in finally, so it closes even when layout throws.
    EditorTransaction tx = EditorTransaction.begin(object);
    try {
      List<LayoutResult> resultList = new ArrayList<LayoutResult>();
      Rectangle2D.Double bounds = new Rectangle2D.Double();

      // The root's current bounds are read now; their top-left corner is the origin passed to both
      // placement calls.
      object.getBounds(bounds);

      Set<NetworkNode> traversedNodeSet = new HashSet<NetworkNode>();
      // オブジェクト間に循環関係があるとき、一度たどったオブジェクトへのアクセスを避けるために「訪問リスト」に登録する。
      // 子と親が相互に関連を持っているとき、子ノードへ向かう処理によって親へ再訪する。
      traversedNodeSet.add(object.getNode());

      List<NetworkEdge> leftEdges = new ArrayList<NetworkEdge>();
      List<NetworkEdge> rightEdges = new ArrayList<NetworkEdge>();

      Point2D center;
      boolean rootNodeMoved;
      Rectangle2D oldBounds = oldBoundsMap.get(object);

      // オブジェクト自身が移動していないときは、ルートノードと従ノードとの位置関係(左側にいるかどうか)は自身の現在値に
      // よって判断しなければならない。
      // しかし、オブジェクト自身がすでに移動している状態なら、自身の移動前の位置と各子ノード・孫ノードの移動前の位置を
      // 考慮しなければならない。
      if (oldBounds == null) {
        center = object.getShape().getCenterPoint();
        rootNodeMoved = false;
      } else {
        center = new Point2D.Double(oldBounds.getCenterX(), oldBounds.getCenterY());
        rootNodeMoved = true;
      }

      for (NetworkEdge edge : object.getNode().getNextEdges()) {
        // Edges without a target node are skipped.
        if (edge.getNext() == null) {
          continue;
        }

        NodeObject nextObject = edge.getNext().getNodeObject();

        // 子ノードがグループ化されたオブジェクト(親を持つオブジェクト)の場合、レイアウトは行わず
        // レイアウト実行結果として通知する。
        if (nextObject.getParent() != null) {
          resultList.add(new LayoutResult(LayoutResult.WARING_FOUND_GROUPED_OBJECT, nextObject));
          continue;
        }

        // A child's old center is used only when the root itself moved, so both sides of the
        // comparison come from the same moment.
        oldBounds = oldBoundsMap.get(edge.getNext().getNodeObject());
        Point2D nodeCenter;

        if (rootNodeMoved && oldBounds != null) {
          nodeCenter = new Point2D.Double(oldBounds.getCenterX(), oldBounds.getCenterY());
        } else {
          nodeCenter = edge.getNext().getShape().getCenterPoint();
        }

        // A child whose center x equals the root's goes right. For example, with the root centered
        // at x 100, a child centered at 80 goes left and a child centered at 100 goes right.
        if (nodeCenter.getX() < center.getX()) {
          leftEdges.add(edge);
        } else {
          rightEdges.add(edge);
        }
      }

      // The left and right groups share the visited set and the result list, so notices from both
      // sides end up in one list.
      doLayoutNode(object.getNode(), leftEdges, new Point2D.Double(bounds.x, bounds.y), traversedNodeSet,
          Direction.WEST_CENTER, resultList);
      doLayoutNode(object.getNode(), rightEdges, new Point2D.Double(bounds.x, bounds.y), traversedNodeSet,
          Direction.EAST_CENTER, resultList);

      return resultList;
    } catch (ObjectIntrospectorException e) {
      // Checked introspection and reflection errors are rethrown wrapped in the unchecked
      // ObjectLayoutException.
      throw new ObjectLayoutException(e);
    } catch (IllegalAccessException e) {
      throw new ObjectLayoutException(e);
    } catch (InvocationTargetException e) {
      throw new ObjectLayoutException(e);
    } finally {
      tx.endEdit();
    }
  }
}
