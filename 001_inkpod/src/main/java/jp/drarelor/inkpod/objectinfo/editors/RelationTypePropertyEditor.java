/*
 * Answers getTypes with the relation type names from the ModelValidator, for the inherited
 * TypePropertyEditor.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import jp.drarelor.inkpod.pi.model.ModelValidator;

public class RelationTypePropertyEditor extends TypePropertyEditor {

	public RelationTypePropertyEditor(Object object) {
		super(object);
	}

	@Override
	protected String[] getTypes(ModelValidator validator) {
		return validator.getRelationTypes();
	}

}
