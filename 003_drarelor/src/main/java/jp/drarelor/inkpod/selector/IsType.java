/*
 * Tests whether a node's schema object type passes isEqualOrSuper for a type name, or whether an
 * edge's type string equals that name.
 */
package jp.drarelor.inkpod.selector;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.schema.MapSchema;
import jp.drarelor.inkpod.schema.ObjectType;

public class IsType extends AbstractCondition {
	private String type;
	
	public IsType(ObjectType type, Target target) throws UnsupportedTargetException {
		this(type.getType(), target);
		
		// This check runs after delegating to the String constructor. Only the ObjectType form
		// rejects EDGE; the String form accepts EDGE and compares edge types.
		if (target == Target.EDGE) {
			throw new UnsupportedTargetException(target, "IsNodeType: EDGE target is not allowed");
		}
	}
	
	public IsType(String type, Target target) {
		super(target);
		this.type = type;
	}

	@Override
	public boolean isMatchNode(NetworkNode node) {
		return this.isNodeType(node);
	}
	
	protected boolean isNodeType(NetworkNode node) {
		// The schema comes from the node's own model, and a missing model or schema throws. A node
		// type the schema does not know simply does not match.
		MapModel model = node.getNodeObject().getModel();
		if (model == null) {
			throw new SelectorRuntimeException("No MapModel");
		}
		MapSchema schema = model.getSchema();
		if (schema == null) {
			throw new SelectorRuntimeException("No schema");
		}
		String nodeType = node.getType();
		ObjectType objectType = schema.getObjectType(nodeType);
		if (objectType == null) {
			return false;
		}
		return objectType.isEqualOrSuper(this.type);
	}

	@Override
	public boolean isMatchEdge(NetworkEdge edge) {
		return this.isEqualsString(this.type, edge.getType());
	}

	protected boolean isEqualsString(String value1, String value2) {
		// Two nulls count as equal, so a null type name matches edges that have no type.
		if (value1 == null && value2 == null) {
			return true;
		} else if (value1 == null || value2 == null) {
			return false;
		}
		return value1.equals(value2);
	}
}
