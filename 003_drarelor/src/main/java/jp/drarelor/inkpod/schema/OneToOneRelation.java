/*
 * Relation type with min 0 and max 1, so validate reports RESULT_TOO_MANY_RELATION once a start
 * object has two; getRelationType reports ONE_TO_ONE.
 */
package jp.drarelor.inkpod.schema;

import java.util.Collection;

public class OneToOneRelation extends RelationType {
	public OneToOneRelation(String schemaName, String type, ObjectType from, ObjectType to) {
		super(schemaName, type, from, to, 0, 1);
	}
	
	public OneToOneRelation(String schemaName, String type, ObjectType from, Collection<ObjectType> terminalTypeSet) {
		super(schemaName, type, from, terminalTypeSet, 0, 1);
	}

	@Override
	public int getRelationType() {
		return ONE_TO_ONE;
	}
}
