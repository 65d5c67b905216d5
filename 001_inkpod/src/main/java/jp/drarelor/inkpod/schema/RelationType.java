/*
 * Describes a named relation from a start object type to one or more terminal types, with min and
 * max counts. Terminal types are kept both as objects and as a parallel set of their names.
 * Equality and the hash use names and counts only: relation name, start type name, terminal type
 * names, min and max. The hash is precomputed by initHashCode whenever the start or terminal types
 * change.
 */
package jp.drarelor.inkpod.schema;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.drarelor.inkpod.model.map.DrawObject;

public class RelationType  extends SchemaType {

	/**
	 * These kind constants exist, but getRelationType returns ONE_TO_N for every instance.
	 */
	public static final int ONE_TO_ONE = 1;
	public static final int ONE_TO_MANY = 2;
	public static final int ONE_TO_N = 3;

    private ObjectType startType;
    private Set<ObjectType> terminalTypeSet;
    /**
     * Terminal type names, used by equals, hashCode and isTerminalType.
     */
    private Set<String> terminalTypeNameSet;

    private int min;
    private int max;

    private DrawObject definitionObject = null;

    /**
     * Cached hash that must be recomputed after any change to a field used by equals; both
     * protected setters do this.
     */
    private int hashCode;


	public RelationType(String schemaName, String type, ObjectType startType, ObjectType terminalType,
			int min, int max) {
		// A single terminal type is wrapped in a singleton collection.
		this(schemaName, type, startType, Collections.singleton(terminalType), min, max);
	}

	@SuppressWarnings("unchecked")
    public RelationType(String schemaName, String type, ObjectType from, Collection<ObjectType> terminalTypes,
			int min, int max) {
		super(schemaName, type);
		// startType must be assigned before setTerminalTypes, because initHashCode reads
		// startType.getType().
		this.startType = from;
		this.min = min;
		this.max = max;
		setTerminalTypes(terminalTypes);
	}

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

	@SuppressWarnings("unchecked")
    protected void setTerminalTypes(Collection<ObjectType> terminalTypes) {
		// The caller's collection is copied, so later changes to it do not affect this relation,
		// and duplicates collapse.
		this.terminalTypeSet = new HashSet<ObjectType>(terminalTypes);
		this.terminalTypeNameSet = new HashSet<String>();
		Iterator<ObjectType> it = (Iterator<ObjectType>)terminalTypes.iterator();
		while (it.hasNext()) {
		    this.terminalTypeNameSet.add(it.next().getType());
		}
		initHashCode();
	}
	public ObjectType getTo() {
	    // With several terminal types this returns whichever one the HashSet yields first; with
	    // none it throws NoSuchElementException.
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
    /**
     * True if the given type is, or descends from, any terminal type name; a Box whose supertype
     * is a terminal "Shape" matches.
     */
    public boolean isTerminalType(ObjectType type) {
        Iterator it = terminalTypeNameSet.iterator();
        while (it.hasNext()) {
            String terminalTypeName = (String)it.next();
            if (type.isEqualOrSuper(terminalTypeName)) {
                return true;
            }
        }
        return false;
    }

	public DrawObject getDefinitionObject() {
		return definitionObject;
	}
	public void setDefinitionObject(DrawObject definitonObject) {
		this.definitionObject = definitonObject;
	}

	/**
	 * Mixes the same fields as equals with a multiplier of 31, so relations that are equal get
	 * equal hashes.
	 */
	protected void initHashCode() {
	    int hashCode = getType().hashCode();
	    hashCode = 31 * hashCode + startType.getType().hashCode();
	    hashCode = 31 * hashCode + terminalTypeNameSet.hashCode();
	    hashCode = 31 * hashCode + new Integer(min).hashCode();
	    hashCode = 31 * hashCode + new Integer(max).hashCode();
	    this.hashCode = hashCode;
	}

	public int hashCode() {
	    return this.hashCode;
	}

	/**
	 * Start and terminal types are compared by name, not by object identity.
	 */
	public boolean equals(Object obj) {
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
