/*
 * Lays out the nodes reachable from a chosen node as a tree that grows in one of twelve
 * directions, and saves its settings as strings. doLayout opens an editor transaction and calls
 * doLayoutNode. For each level, doLayoutNode first asks getChildrenSpreadSize how much room each
 * child's subtree needs, then places each child beside its parent, restyles the connecting
 * relation and recurses. A shared set of traversed nodes stops a node reached by a second path, or
 * by a cycle, from being placed twice. The Direction enum supplies the signs and offsets that let
 * one algorithm serve every direction.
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

public class TreeLayout implements ObjectLayout {

	/**
	 * Each constant gives the depth direction, which way children go from the parent (-1, 0 or +1
	 * per axis), and the sibling direction, the axis along which siblings are stacked. It also
	 * gives the children position, how the block of siblings lines up with the parent: 0 starts it
	 * at the parent's top or left edge, -1 centres it, and -2 ends it at the parent's bottom or
	 * right edge. The remaining fields are the connector line types, the edge sort order, a label
	 * and an icon name.
	 */
	public enum Direction {
		WEST_RIGHT(-1, 0, 0, 1, 0, -2, RightAngleLineType.VERTICAL, CurveLineType.HORIZONTAL_HORIZONTAL, NetworkEdgeComparator.NEXT_VERTICAL, "左上", "left-top.png"),
		WEST_CENTER(-1, 0, 0, 1, 0, -1, RightAngleLineType.VERTICAL, CurveLineType.HORIZONTAL_HORIZONTAL, NetworkEdgeComparator.NEXT_VERTICAL, "左", "left.png"),
		WEST_LEFT(-1, 0, 0, 1, 0, 0, RightAngleLineType.VERTICAL, CurveLineType.HORIZONTAL_HORIZONTAL, NetworkEdgeComparator.NEXT_VERTICAL, "左下", "left-bottom.png"),

		EAST_LEFT(+1, 0, 0, 1, 0, -2, RightAngleLineType.VERTICAL, CurveLineType.HORIZONTAL_HORIZONTAL, NetworkEdgeComparator.NEXT_VERTICAL, "右上", "right-top.png"),
		EAST_CENTER(+1, 0, 0, 1, 0, -1, RightAngleLineType.VERTICAL, CurveLineType.HORIZONTAL_HORIZONTAL, NetworkEdgeComparator.NEXT_VERTICAL, "右", "right.png"),
		EAST_RIGHT(+1, 0, 0, 1, 0, 0, RightAngleLineType.VERTICAL, CurveLineType.HORIZONTAL_HORIZONTAL, NetworkEdgeComparator.NEXT_VERTICAL, "右下", "right-bottom.png"),

		NORTH_LEFT(0, -1, 1, 0, -2, 0, RightAngleLineType.HORIZONTAL, CurveLineType.VERTICAL_VERTICAL, NetworkEdgeComparator.NEXT_HORIZONTAL, "上左", "up-left.png"),
		NORTH_CENTER(0, -1, 1, 0, -1, 0, RightAngleLineType.HORIZONTAL, CurveLineType.VERTICAL_VERTICAL, NetworkEdgeComparator.NEXT_HORIZONTAL, "上", "up.png"),
		NORTH_RIGHT(0, -1, 1, 0, 0, 0, RightAngleLineType.HORIZONTAL, CurveLineType.VERTICAL_VERTICAL, NetworkEdgeComparator.NEXT_HORIZONTAL, "上右", "up-right.png"),

		SOUTH_RIGHT(0, +1, 1, 0, -2, 0, RightAngleLineType.HORIZONTAL, CurveLineType.VERTICAL_VERTICAL, NetworkEdgeComparator.NEXT_HORIZONTAL, "下左", "down-left.png"),
		SOUTH_CENTER(0, +1, 1, 0, -1, 0, RightAngleLineType.HORIZONTAL, CurveLineType.VERTICAL_VERTICAL, NetworkEdgeComparator.NEXT_HORIZONTAL, "下", "down.png"),
		SOUTH_LEFT(0, +1, 1, 0, 0, 0, RightAngleLineType.HORIZONTAL, CurveLineType.VERTICAL_VERTICAL, NetworkEdgeComparator.NEXT_HORIZONTAL, "下右", "down-right.png");

		private String label;
		private int horizontalDepthDirection;
		private int verticalDepthDirection;
		private int horizontalSiblingDirection;
		private int verticalSiblingDirection;
		private int horizontalChildrenPosition;
		private int verticalChildrenPosition;
		private RightAngleLineType rightAngleLineType;
		private CurveLineType curveLineType;
		private Comparator<NetworkEdge> edgeComparator;
		private String icon;

		/**
		 * The first two arguments are stored as the depth directions.
		 */
		Direction(int horizontalDirection, int verticalDirection, int horizontalSiblingDirection, int verticalSiblingDirection,
				 int horizontalChildrenPosition, int verticalChildrenPosition, RightAngleLineType rightAngleLineType, CurveLineType curveLineType
				 , Comparator<NetworkEdge> edgeComparator, String label, String icon) {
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

		public String getLabel() {
			return label;
		}

		public String getIcon() {
			return icon;
		}

		public RightAngleLineType getRightAngleLineType() {
			return rightAngleLineType;
		}

		public CurveLineType getCurveLineType() {
			return curveLineType;
		}

		public Comparator<NetworkEdge> getEdgeComparator() {
			return edgeComparator;
		}

		public int getHorizontalDepthDirection() {
			return horizontalDepthDirection;
		}

		public int getVerticalDepthDirection() {
			return verticalDepthDirection;
		}

		public int getHorizontalSiblingDirection() {
			return horizontalSiblingDirection;
		}

		public int getVerticalSiblingDirection() {
			return verticalSiblingDirection;
		}

		public int getHorizontalChildrenPosition() {
			return horizontalChildrenPosition;
		}

		public int getVerticalChildrenPosition() {
			return verticalChildrenPosition;
		}
	}
	/**
	 * Used by restoreConfiguration to resolve shape type names and handed to the configuration
	 * panel.
	 */
	private MapEditorConfiguration editorConfiguration;
	private Direction direction = Direction.EAST_CENTER;
	private ObjectShapeType<RelationObject> relationShapeType;
	/**
	 * Gap between the parent and its children along the depth axis.
	 */
	private int depthPadding = 70;
	/**
	 * Gap between adjacent sibling subtrees along the stacking axis.
	 */
	private int siblingPadding = 5;
	private LayoutConfigurationEditor configurationEditor = null;

	public TreeLayout() {
		// Connectors default to the polyline relation shape until a configuration is restored or
		// setRelationShapeType is called.
		relationShapeType = ObjectShapeTypeWrapper.createRelationShapeTypeWrapper(PolylineRelationShape.TYPE);
	}

	@Override
	public ObjectLayoutType getLayoutType() {
		return TreeLayoutType.getInstance();
	}

	@Override
	public void setEditorConfiguration(MapEditorConfiguration editorConfiguration) {
		this.editorConfiguration = editorConfiguration;
	}

	public MapEditorConfiguration getEditorConfiguration() {
		return this.editorConfiguration;
	}

	@Override
	public void storeConfiguration(Map<String, Object> configurationMap) {
		// Every value is stored as a string; restoreConfiguration parses each one back.
		configurationMap.put("direction", direction.name());
		configurationMap.put("relationShapeType", relationShapeType.getName());
		configurationMap.put("depthPadding", Integer.toString(depthPadding));
		configurationMap.put("siblingPadding", Integer.toString(siblingPadding));
	}

	@Override
	public void restoreConfiguration(Map<String, Object> configurationMap) {
		// Each key is optional, and a missing key keeps the current value. An unknown direction
		// name makes valueOf throw IllegalArgumentException, and a non-numeric padding makes
		// parseInt throw NumberFormatException.
		String directionValue = (String)configurationMap.get("direction");
		if (directionValue != null) {
			this.direction = Direction.valueOf(directionValue);
		}

		String shapeTypeName = (String)configurationMap.get("relationShapeType");
		if (shapeTypeName != null) {
			// Needs setEditorConfiguration to have been called first, because the name is resolved
			// through that configuration's shape type table.
			this.relationShapeType = editorConfiguration.getObjectShapeTypeTable().getShapeTypeByName(RelationObject.class, shapeTypeName);
		}

		String depthPaddingValue = (String)configurationMap.get("depthPadding");
		if (depthPaddingValue != null) {
			this.depthPadding = Integer.parseInt(depthPaddingValue);
		}

		String siblingPaddingValue = (String)configurationMap.get("siblingPadding");
		if (siblingPaddingValue != null) {
			this.siblingPadding = Integer.parseInt(siblingPaddingValue);
		}
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	protected ObjectShapeType<RelationObject> getRelationShapeType() {
		return relationShapeType;
	}

	public void setRelationShapeType(ObjectShapeType<RelationObject> relationShapeType) {
		this.relationShapeType = relationShapeType;
	}

	public int getDepthPadding() {
		return depthPadding;
	}

	public void setDepthPadding(int depthPadding) {
		this.depthPadding = depthPadding;
	}

	public int getSiblingPadding() {
		return siblingPadding;
	}

	public void setSiblingPadding(int siblingPadding) {
		this.siblingPadding = siblingPadding;
	}

	@Override
	public List<LayoutResult> doLayout(NodeObject object, Map<NodeObject, Rectangle2D> oldBoundsMap) {
		// All node moves and shape changes happen inside one editor transaction, which is closed
		// in finally even when the layout throws.
		EditorTransaction tx = EditorTransaction.begin(object);
		try {
			List<LayoutResult> resultList = new ArrayList<>();
			Rectangle2D bounds = object.getBounds();

			Set<NetworkNode> traversedNodeSet = new HashSet<>();
			// The root is marked as traversed first, so an edge leading back to it is never
			// followed. The root itself is not moved; its children are placed relative to its
			// shape bounds.
			traversedNodeSet.add(object.getNode());
			doLayoutNode(object.getNode(), object.getNode().getNextEdges(), new Point2D.Double(bounds.getX(), bounds.getY()), traversedNodeSet, direction, resultList);

			return resultList;

		} catch (ObjectIntrospectorException e) {
			// The reflective and introspection exceptions raised while changing shapes are each
			// rethrown wrapped in ObjectLayoutException.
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
	 * Extent of a subtree. Both sums are kept, but only the one on the sibling axis affects
	 * placement: in every Direction the other axis has children position 0 and sibling direction
	 * 0.
	 */
	private static class Size {
		public double width = 0;
		public double height = 0;

		public Size() {}
	}

	/**
	 * Places the children that node reaches through nextEdges, then recurses into each child.
	 * traversedNodeSet is shared with the caller and keeps growing across the recursion.
	 */
	protected void doLayoutNode(NetworkNode node, List<NetworkEdge> nextEdges, Point2D.Double point, Set<NetworkNode> traversedNodeSet, Direction direction, List<LayoutResult> resultList) throws ObjectIntrospectorException, IllegalAccessException, InvocationTargetException {
		if (nextEdges.isEmpty()) {
			return;
		}

		/* 子ノードについて重複のチェックと存在しない場合のみの出力スタイルの調整を行う */
		List<NetworkEdge> targetEdges = new ArrayList<>();
		// Edges without a target are dropped. A child that belongs to a group (non-null parent) is
		// not moved and produces a warning result instead.
		for (NetworkEdge edge : nextEdges) {
			if (edge.getNext() == null) {
				continue;
			}
			NodeObject object = edge.getNext().getNodeObject();
			if (object.getParent() != null) {
				resultList.add(new LayoutResult(LayoutResult.WARING_FOUND_GROUPED_OBJECT, object));
			} else {
				targetEdges.add(edge);
			}
		}
		if (targetEdges.isEmpty()) {
			return;
		}

		// The direction's comparator sets the order of the siblings along the stacking axis.
		Collections.sort(targetEdges, direction.getEdgeComparator());
		// Two snapshots are taken before this level's children are marked. The size pass and the
		// placement pass skip exactly the same nodes, so the n-th entry in childrenWidthSizeList
		// belongs to the n-th placed child.
		Set<NetworkNode> sizeTraversedNodeSet = new HashSet<>(traversedNodeSet);
		Set<NetworkNode> currentTraversedNodeSet = new HashSet<>(traversedNodeSet);
		for (NetworkEdge nextEdge : targetEdges) {
			if (nextEdge.getNext() == null) {
				continue;
			}
			// Every child of this level is marked before any subtree is measured or placed. A
			// child that can also be reached from a sibling's subtree is therefore placed here as
			// a direct child and not inside that subtree.
			traversedNodeSet.add(nextEdge.getNext());
		}

		/*
		 * 子ノードの周辺を含めたサイズを取得する
		 */
		List<Size> childrenWidthSizeList = new ArrayList<>();
		Size childrenWidthTotalSize = new Size();
		for (NetworkEdge edge : targetEdges) {
			if (edge.getNext() == null) {
				continue;
			}
			if (sizeTraversedNodeSet.contains(edge.getNext())) {
				continue;
			}
			sizeTraversedNodeSet.add(edge.getNext());

			Size childrenSize = new Size();
			// Each child is measured against a fresh copy of the set, so one child's measurement
			// doesn't hide nodes from the next child's measurement.
			getChildrenSpreadSize(childrenSize, edge.getNext(), new HashSet<>(traversedNodeSet));
			childrenWidthTotalSize.width += childrenSize.width;
			childrenWidthTotalSize.height += childrenSize.height;
			childrenWidthSizeList.add(childrenSize);
		}
		/* ノード間のパディングの分を足し込む */
		childrenWidthTotalSize.width += siblingPadding * (childrenWidthSizeList.size() - 1);
		childrenWidthTotalSize.height += siblingPadding * (childrenWidthSizeList.size() - 1);

		double width = 0;
		double height = 0;
		double minHorizontalSiblingDistance = Double.MAX_VALUE;
		double minVerticalSiblingDistance = Double.MAX_VALUE;
		Rectangle2D.Double bounds = new Rectangle2D.Double();
		node.getShape().getBounds(bounds);
		// Only when children go right or down does the parent's own width or height have to be
		// stepped over. Going left or up, the child's size is subtracted later instead.
		if (direction.getHorizontalDepthDirection() > 0) {
			width = bounds.width;
		}
		if (direction.getVerticalDepthDirection() > 0) {
			height = bounds.height;
		}

		Point2D.Double childPoint = new Point2D.Double(point.getX(), point.getY());
		// Example for EAST_CENTER: parent at (100,50) sized 80x30, depthPadding 70, siblingPadding
		// 5, and two leaf children of 60x20. The totals are 125x45, so x = 100+(70+80) = 250 and y
		// = 50-(45-30)/2 = 42.5. This centres the 45-high block on the parent's centre line at 65.
		childPoint.x = bounds.x + direction.getHorizontalDepthDirection() * (depthPadding + width) + direction.getHorizontalChildrenPosition() * ((childrenWidthTotalSize.width - bounds.width) / 2.0);
		childPoint.y = bounds.y + direction.getVerticalDepthDirection() * (depthPadding + height) + direction.getVerticalChildrenPosition() * ((childrenWidthTotalSize.height - bounds.height) / 2.0);

		int index = 0;
		Rectangle2D.Double childBounds = new Rectangle2D.Double();
		// Collects the edges actually placed at this level for the curve adjustment after the
		// loop.
		Set<NetworkEdge> childEdges = new HashSet<>();
		for (NetworkEdge edge : targetEdges) {
			if (edge.getNext() == null) {
				continue;
			}
			if (currentTraversedNodeSet.contains(edge.getNext())) {
				continue;
			}
			NetworkNode nextNode = edge.getNext();
			currentTraversedNodeSet.add(nextNode);
			childEdges.add(edge);

			Size size = childrenWidthSizeList.get(index++);
			nextNode.getShape().getBounds(childBounds);

			/* 中間線の種類を変更 */
			MapObjectUtils.changeObjectShape(relationShapeType, edge.getRelationObject());

			// Right-angle shapes take the direction's RightAngleLineType and curve shapes its
			// CurveLineType; other shapes are left as they are.
			if (edge.getShape() instanceof IRightAngleRelationShape) {
				((IRightAngleRelationShape)edge.getShape()).setRightAngleLineType(direction.getRightAngleLineType());
			} else if (edge.getShape() instanceof ICurveRelationShape) {
				((ICurveRelationShape)edge.getShape()).setCurveLineType(direction.getCurveLineType());
			}

			double childWidth = 0;
			double childHeight = 0;
			// Going left or up, the child's own width or height is subtracted, so the child's near
			// edge ends depthPadding away from the parent.
			if (direction.getHorizontalDepthDirection() < 0) {
				childWidth = childBounds.width;
			}
			if (direction.getVerticalDepthDirection() < 0) {
				childHeight = childBounds.height;
			}

			// Within its slot, the child is aligned the same way as the whole block: start, centre
			// or end, according to the children position. In the example each leaf's slot equals
			// its own height of 20. The first child lands at (250, 42.5), and after childPoint.y
			// advances by 5+20 the second lands at (250, 67.5).
			double x = childPoint.x - direction.getHorizontalChildrenPosition() * ((size.width - childBounds.width) / 2.0) - childWidth;
			double y = childPoint.y - direction.getVerticalChildrenPosition() * ((size.height - childBounds.height) / 2.0) - childHeight;
			if (minHorizontalSiblingDistance > 10.0) {
				minHorizontalSiblingDistance = Math.min(Math.abs(childPoint.x - bounds.x), minHorizontalSiblingDistance);
			}
			if (minVerticalSiblingDistance > 10.0) {
				minVerticalSiblingDistance = Math.min(Math.abs(childPoint.y - bounds.y), minVerticalSiblingDistance);
			}

			nextNode.getShape().setLocation(x, y);

			// The recursion shares traversedNodeSet, so nodes placed in this child's subtree are
			// skipped by the subtrees of later siblings.
			if (nextNode.hasNextEdges()) {
				doLayoutNode(nextNode, nextNode.getNextEdges(), childPoint, traversedNodeSet, direction, resultList);
			}

			// Advances past this child's whole subtree extent plus padding, on the sibling axis
			// only.
			childPoint.x += direction.getHorizontalSiblingDirection() * (siblingPadding + size.width);
			childPoint.y += direction.getVerticalSiblingDirection() * (siblingPadding + size.height);
		}
		// Once every child of this level has been placed, the centre point of each curve connector
		// is set to (0.5, 0.5).
		for (NetworkEdge edge : childEdges) {
			ObjectShape<RelationObject> shape = edge.getShape();
			if (shape instanceof ICurveRelationShape) {
				((ICurveRelationShape)shape).setCenterPointLocation(new Point2D.Double(0.5, 0.5));
			}
		}
	}

	/**
	 * Adds to size the room that node's subtree needs. A leaf adds its own bounds. Any other node
	 * adds the larger of its bounds and its children's summed spreads plus count-1 sibling gaps.
	 * Example: an 80x30 node with two 60x20 leaves gives 120+5=125 by 40+5=45, so 125x45 is added.
	 */
	private void getChildrenSpreadSize(Size size, NetworkNode node, Set<NetworkNode> traversedNodeSet) {
		List<NetworkNode> nextNodeList = node.getNextNodes();
		Set<NetworkNode> currentTraversedNodeSet = new HashSet<>(traversedNodeSet);
		// All direct children are marked in the shared set before recursing, so a node reachable
		// from two of them is counted once, as a direct child. currentTraversedNodeSet holds the
		// state from before this marking, so the direct children are still visited.
		traversedNodeSet.addAll(nextNodeList);

		int count = 0;
		// The children's spreads accumulate into one Size, which is compared with the node's
		// bounds only after all of them have been added.
		Size childrenSize = new Size();
		for (NetworkNode nextNode : nextNodeList) {
			if (!currentTraversedNodeSet.contains(nextNode)) {
				currentTraversedNodeSet.add(nextNode);

				getChildrenSpreadSize(childrenSize, nextNode, traversedNodeSet);
				count++;
			}
		}

		Rectangle2D.Double bounds = new Rectangle2D.Double();
		node.getShape().getBounds(bounds);
		if (count > 0) {
			childrenSize.width += siblingPadding * (count - 1);
			childrenSize.height += siblingPadding * (count - 1);
			size.width += Math.max(childrenSize.width, bounds.width);
			size.height += Math.max(childrenSize.height, bounds.height);
		} else {
			size.width += bounds.width;
			size.height += bounds.height;
		}
	}

	@Override
	public LayoutConfigurationEditor getConfigurationEditor() {
		// The panel is created on first request and reused afterwards; it receives
		// editorConfiguration as it stands at that moment.
		if (this.configurationEditor == null) {
			this.configurationEditor = createLayoutConfigurationEditor();
		}
		return this.configurationEditor;
	}

	protected LayoutConfigurationEditor createLayoutConfigurationEditor() {
		return new TreeLayoutConfigurationPanel(this.editorConfiguration, this);
	}
}
