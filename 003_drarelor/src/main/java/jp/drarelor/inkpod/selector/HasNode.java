/*
 * Matches a node when the number of neighbours a subclass collects lies between min and max
 * inclusive. When a node type is set, only neighbours whose schema type passes isEqualOrSuper for
 * it are counted.
 */
package jp.drarelor.inkpod.selector;

import java.util.Collection;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.schema.MapSchema;
import jp.drarelor.inkpod.schema.ObjectType;

public abstract class HasNode extends AbstractCondition {
	private int min = 1;
	private int max = Integer.MAX_VALUE;
	private String nodeType = null;

	public HasNode(String nodeType, int min, int max, Target target) {
		super(target);
		this.nodeType = nodeType;
		this.min = min;
		this.max = max;
	}

	public abstract Collection<NetworkNode> getNextNodes(NetworkNode node);
	
	@Override
	public boolean isMatchNode(NetworkNode node) {
		Collection<NetworkNode> nodes = this.getNextNodes(node);
		int count;
		
		if (this.nodeType == null) {
			count = nodes.size();
		} else {
			// The schema comes from the model of the node under test and is used to look up each
			// neighbour's type, so a missing model or schema throws.
			MapModel model = node.getNodeObject().getModel();
			if (model == null) {
				throw new SelectorRuntimeException("No MapModel");
			}
			MapSchema schema = model.getSchema();
			if (schema == null) {
				throw new SelectorRuntimeException("No schema");
			}
			count = 0;
			for (NetworkNode nextNode : nodes) {
				String typeName = nextNode.getType();
				ObjectType objectType = schema.getObjectType(typeName);
				// Unlike IsType, a neighbour type unknown to the schema throws instead of counting
				// as a non-match.
				if (objectType == null) {
					throw new SelectorRuntimeException("Unknown object type: " + typeName);
				}
				if (objectType.isEqualOrSuper(this.nodeType)) {
					count++;
				}
			}
		}
		// With min 1 and max 3, two counted neighbours give true and zero give false.
		return (this.min <= count && count <= this.max);
	}

	@Override
	public boolean isMatchEdge(NetworkEdge edge) {
		throw new SelectorRuntimeException("Unsupported target: " + this.getTarget().name());
	}
}
