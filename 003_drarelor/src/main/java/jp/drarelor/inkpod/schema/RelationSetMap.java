/*
 * Groups RelationType objects into sets, keyed by any object. The set for a key is created the
 * first time a RelationType is added under it. Readers get read-only views or array snapshots, and
 * an unknown key yields an empty result. Cloning builds new sets and calls clone on each element,
 * so adding to the copy leaves the source's sets unchanged.
 */
package jp.drarelor.inkpod.schema;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RelationSetMap implements Cloneable {

	private Map<Object,Set<RelationType>> relationMap;

	public RelationSetMap() {
		relationMap = new HashMap<Object,Set<RelationType>>();
	}

	public Object clone() throws CloneNotSupportedException {
		RelationSetMap relationSetMap = (RelationSetMap)super.clone();
		// super.clone copies only the field reference, so without a fresh map the copy and the
		// source would share the same sets.
		relationSetMap.relationMap = new HashMap<Object,Set<RelationType>>();
		Iterator it = relationMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			Set relationSet = (Set)entry.getValue();
			Set<RelationType> newRelationSet = new HashSet<RelationType>();
			Iterator relationIt = relationSet.iterator();
			while (relationIt.hasNext()) {
				RelationType relationType = (RelationType)relationIt.next();
				// Each element is replaced by its own clone inside a new HashSet; if two clones
				// are equal under RelationType.equals, only one is kept.
				newRelationSet.add((RelationType)relationType.clone());
			}
			relationSetMap.relationMap.put(entry.getKey(), newRelationSet);
		}
		return relationSetMap;
	}

	public void addRelationType(Object key, RelationType relationType) {
		Set<RelationType> relationSet = null;
		// Because RelationType.equals and hashCode compare names and bounds, adding an equal
		// RelationType again leaves the set unchanged.
		if (relationMap.containsKey(key)) {
			relationSet = relationMap.get(key);
		} else {
			relationSet = new HashSet<RelationType>();
			relationMap.put(key, relationSet);
		}
		relationSet.add(relationType);
	}

	public Set<RelationType> getRelationTypeSet(Object key) {
		Set<RelationType> relationTypeSet = relationMap.get(key);
		// An unknown key gives an empty set rather than null, so callers can iterate without a
		// check.
		if (relationTypeSet == null) {
			relationTypeSet = Collections.emptySet();
		}
		return Collections.unmodifiableSet(relationTypeSet);
	}

	public RelationType[] getRelationTypes(Object key) {
		Set<RelationType> relationTypeSet = getRelationTypeSet(key);
		// The array is a snapshot that later adds do not affect, and it has zero length for an
		// unknown key.
		return relationTypeSet.toArray(new RelationType[relationTypeSet.size()]);
	}

}
