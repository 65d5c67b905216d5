/*
 * Answers getTypes with the node type names from the ModelValidator, for the inherited
 * TypePropertyEditor.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import jp.drarelor.inkpod.pi.model.ModelValidator;

public class NodeTypePropertyEditor extends TypePropertyEditor {

	public NodeTypePropertyEditor(Object object) {
		super(object);
	}

	@Override
	protected String[] getTypes(ModelValidator validator) {
		return validator.getNodeTypes();
	}

}
