/*
 * Describes a schema relation from a start object type to one or more terminal object types,
 * bounded by min and max. Terminal types are held twice: as ObjectType instances and as a set of
 * their getType names. Only the name set takes part in equality, hashing and isTerminalType. The
 * hash is precomputed by initHashCode and refreshed by the two protected setters, while min and
 * max are fixed at construction. An attached definition MapObject takes no part in equality.
 */
package jp.drarelor.inkpod.schema;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.drarelor.inkpod.model.map.MapObject;

public class RelationType extends SchemaType {

	public static final int ONE_TO_ONE = 1;
	public static final int ONE_TO_MANY = 2;
	public static final int ONE_TO_N = 3;

	private ObjectType startType;
	private Set<ObjectType> terminalTypeSet;
	private Set<String> terminalTypeNameSet;

	private int min;
	private int max;

	private MapObject definitionObject = null;

	/**
	 * Cached hash that stays correct only while initHashCode runs after every change to the start
	 * type or the terminal type names.
	 */
	private int hashCode;

	public RelationType(String schemaName, String type, ObjectType startType, ObjectType terminalType, int min, int max) {
		// The single terminal type is wrapped in a one-element collection, which setTerminalTypes
		// then copies into its own HashSet.
		this(schemaName, type, startType, Collections.singleton(terminalType), min, max);
	}

	public RelationType(String schemaName, String type, ObjectType from, Collection<ObjectType> terminalTypes, int min, int max) {
		super(schemaName, type);
		this.startType = from;
		this.min = min;
		this.max = max;
		// This call must stay last, because initHashCode reads startType, min and max, and those
		// have to be assigned before it runs.
		setTerminalTypes(terminalTypes);
	}

	/**
	 * Returns ONE_TO_N for every instance, whatever min and max are.
	 */
	public int getRelationType() {
		return ONE_TO_N;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	protected void setStartType(ObjectType startType) {
		this.startType = startType;
		initHashCode();
	}

	public ObjectType getFrom() {
		return startType;
	}

	public ObjectType getStartType() {
		return startType;
	}

	protected void setTerminalTypes(Collection<ObjectType> terminalTypes) {
		// The set is copied into a new HashSet, so later changes to the caller's collection have
		// no effect. Two ObjectTypes with the same getType value collapse into one entry of the
		// name set, and an empty collection leaves both sets empty.
		terminalTypeSet = new HashSet<ObjectType>(terminalTypes);
		terminalTypeNameSet = new HashSet<String>();
		for (ObjectType type: terminalTypes) {
			terminalTypeNameSet.add(type.getType());
		}
		initHashCode();
	}

	public ObjectType getTo() {
		// With several terminal types, HashSet iteration order decides which one is returned. With
		// none, iterator().next() throws NoSuchElementException.
		return terminalTypeSet.iterator().next();
	}

	public ObjectType[] getTerminalTypes() {
		return terminalTypeSet.toArray(new ObjectType[terminalTypeSet.size()]);
	}

	public String[] getTerminalTypeNames() {
		return terminalTypeNameSet.toArray(new String[terminalTypeNameSet.size()]);
	}

	public Set<ObjectType> getTerminalTypeSet() {
		return Collections.unmodifiableSet(terminalTypeSet);
	}

	public Set<String> getTerminalTypeNameSet() {
		return Collections.unmodifiableSet(terminalTypeNameSet);
	}

	public boolean isTerminalType(ObjectType type) {
		// Each terminal name is passed to type.isEqualOrSuper, and the loop returns true at the
		// first match. It returns false when the name set is empty.
		Iterator it = terminalTypeNameSet.iterator();
		while (it.hasNext()) {
			String terminalTypeName = (String)it.next();
			if (type.isEqualOrSuper(terminalTypeName)) {
				return true;
			}
		}
		return false;
	}

	public MapObject getDefinitionObject() {
		return definitionObject;
	}

	public void setDefinitionObject(MapObject definitonObject) {
		this.definitionObject = definitonObject;
	}

	protected void initHashCode() {
		// Hashes the same fields that equals compares, using the 31 multiplier, so equal relations
		// get equal hashes. The terminal ObjectType instances count only through their names.
		int hashCode = getType().hashCode();
		hashCode = 31 * hashCode + startType.getType().hashCode();
		hashCode = 31 * hashCode + terminalTypeNameSet.hashCode();
		hashCode = 31 * hashCode + (new Integer(min)).hashCode();
		hashCode = 31 * hashCode + (new Integer(max)).hashCode();
		this.hashCode = hashCode;
	}

	public int hashCode() {
		return hashCode;
	}

	public boolean equals(Object obj) {
		// A null argument fails the instanceof test and yields false. After that, each field is
		// compared in turn, and the method returns at the first mismatch.
		if (!(obj instanceof RelationType)) {
			return false;
		}
		RelationType rtype = (RelationType)obj;
		boolean equal;
		equal = getType().equals(rtype.getType());
		if (!equal) {
			return false;
		}
		equal = equal && startType.getType().equals(rtype.getStartType().getType());
		if (!equal) {
			return false;
		}
		equal = equal && terminalTypeNameSet.equals(rtype.terminalTypeNameSet);
		if (!equal) {
			return false;
		}
		equal = equal && min == rtype.min;
		if (!equal) {
			return false;
		}
		equal = equal && max == rtype.max;
		if (!equal) {
			return false;
		}
		return equal;
	}

}
