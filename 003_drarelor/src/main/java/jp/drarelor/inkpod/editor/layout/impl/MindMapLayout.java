/*
 * Mind map variant of the tree layout. Children of the laid-out node are split into a left group
 * and a right group by where their centers lie relative to the node's center. Each group is then
 * laid out outward through the inherited doLayoutNode, westward and eastward respectively.
 * Settings are stored as strings under "mindmap."-prefixed keys, and every edit runs inside one
 * editor transaction that is ended even on failure.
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
import jp.drarelor.inkpod.editor.layout.ObjectLayoutContext;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutException;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutType;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.pi.shape.RightAngleRelationShape;
import jp.drarelor.inkpod.shape.ObjectShapeTypeWrapper;

public class MindMapLayout extends TreeLayout {

	public MindMapLayout() {
		// Right-angle relations are only the default; restoreConfiguration can replace them.
		this.setRelationShapeType(ObjectShapeTypeWrapper.createRelationShapeTypeWrapper(RightAngleRelationShape.TYPE));
	}
	
	public ObjectLayoutType getLayoutType() {
		return MindMapLayoutType.getInstance();
	}
	
	protected LayoutConfigurationEditor createLayoutConfigurationEditor() {
		return new MindMapLayoutConfigurationPanel(getEditorConfiguration(), this);
	}

	public void storeConfiguration(Map<String, Object> configurationMap) {
		configurationMap.put("mindmap.relationShapeType", getRelationShapeType().getName());
		// Paddings are stored as decimal strings, for example 30 as "30", and restoreConfiguration
		// parses them back with Integer.parseInt.
		configurationMap.put("mindmap.depthPadding", Integer.toString(getDepthPadding()));
		configurationMap.put("mindmap.siblingPadding", Integer.toString(getSiblingPadding()));
	}
	
	public void restoreConfiguration(Map<String, Object> configurationMap) {
		String shapeTypeName = (String) configurationMap.get("mindmap.relationShapeType");
		// Missing or empty entries leave the current value, so a map without mindmap keys keeps
		// the defaults. Non-numeric padding text makes parseInt throw NumberFormatException.
		if (shapeTypeName != null && !shapeTypeName.isEmpty()) {
			setRelationShapeType(this.getEditorConfiguration().getObjectShapeTypeTable().getShapeTypeByName(RelationObject.class, shapeTypeName));
		}
		String depthPaddingValue = (String) configurationMap.get("mindmap.depthPadding");
		if (depthPaddingValue != null && !depthPaddingValue.isEmpty()) {
			this.setDepthPadding(Integer.parseInt(depthPaddingValue));
		}
		String siblingPaddingValue = (String) configurationMap.get("mindmap.siblingPadding");
		if (siblingPaddingValue != null && !siblingPaddingValue.isEmpty()) {
			this.setSiblingPadding(Integer.parseInt(siblingPaddingValue));
		}
	}
	
	public void doLayout(ObjectLayoutContext context, NodeObject nodeObject, Map<NodeObject, Rectangle2D> oldBoundsMap, boolean dryRun) {
		// A null map is treated as empty, so no earlier positions are used.
		if (oldBoundsMap == null) {
			oldBoundsMap = Collections.emptyMap();
		}
		
		EditorTransaction tx = EditorTransaction.begin(nodeObject);
		try {
			Rectangle2D.Double bounds = new Rectangle2D.Double();
			nodeObject.getBounds(bounds);
			
			Set<NetworkNode> traversedNodeSet = new HashSet<NetworkNode>();
			// The root is added first, and the same set is passed to both doLayoutNode calls.
			traversedNodeSet.add(nodeObject.getNode());

			List<NetworkEdge> leftEdges = new ArrayList<NetworkEdge>();
			List<NetworkEdge> rightEdges = new ArrayList<NetworkEdge>();
			Rectangle2D oldBounds = oldBoundsMap.get(nodeObject);
			Point2D center;
			boolean rootNodeMoved;
			// Known old bounds for the root mean it was moved, so the split uses its center before
			// the move.
			if (oldBounds == null) {
				center = nodeObject.getShape().getCenterPoint();
				rootNodeMoved = false;
			} else {
				center = new Point2D.Double(oldBounds.getCenterX(), oldBounds.getCenterY());
				rootNodeMoved = true;
			}
			// 子ノードを中心より左右に振り分ける
			for (NetworkEdge edge : nodeObject.getNode().getNextEdges()) {
				if (edge.getNext() == null) {
					continue;
				}
				NodeObject nextObject = edge.getNext().getNodeObject();
				// Children that belong to a group are not laid out; each one adds a warning result
				// instead.
				if (nextObject.getParent() != null) {
					this.addLayoutResult(new LayoutResult(LayoutResult.WARING_FOUND_GROUPED_OBJECT, nextObject));
					continue;
				}
				
				oldBounds = oldBoundsMap.get(edge.getNext().getNodeObject());
				Point2D nodeCenter;
				// A child's old center is used only when the root moved too, so children keep
				// their earlier side. Example: the root's old center x is 100 and its new one 300;
				// a child now at 200 whose old x was 150 compares 150 against 100 and stays on the
				// right.
				if (rootNodeMoved && oldBounds != null) {
					nodeCenter = new Point2D.Double(oldBounds.getCenterX(), oldBounds.getCenterY());
				} else {
					nodeCenter = edge.getNext().getShape().getCenterPoint();
				}
				// A child exactly level with the center goes to the right.
				if (nodeCenter.getX() < center.getX()) {
					leftEdges.add(edge);
				} else {
					rightEdges.add(edge);
				}
			}
			
			// Both calls start from the node's top-left corner and differ only in the edge list
			// and direction.
			doLayoutNode(context, nodeObject.getNode(), oldBoundsMap,
					leftEdges,
					new Point2D.Double(bounds.x, bounds.y),
					traversedNodeSet,
					Direction.WEST_CENTER,
					dryRun);
			doLayoutNode(context, nodeObject.getNode(), oldBoundsMap,
					rightEdges,
					new Point2D.Double(bounds.x, bounds.y),
					traversedNodeSet,
					Direction.EAST_CENTER,
					dryRun);
			
		} catch (ObjectIntrospectorException e) {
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
