/*
 * Relation type with min 0 and max Integer.MAX_VALUE, so any number of these relations may start
 * from one object; getRelationType reports ONE_TO_MANY.
 */
package jp.drarelor.inkpod.schema;

import java.util.Collection;

public class OneToManyRelation extends RelationType {
	public OneToManyRelation(String schemaName, String type, ObjectType from, ObjectType to) {
		super(schemaName, type, from, to, 0, Integer.MAX_VALUE);
	}

	public OneToManyRelation(String schemaName, String type, ObjectType from, Collection<ObjectType> terminalTypes) {
		super(schemaName, type, from, terminalTypes, 0, Integer.MAX_VALUE);
	}

	@Override
	public int getRelationType() {
		return ONE_TO_MANY;
	}
}
