/*
 * Models one schema object type: a namespace-qualified name, at most one supertype, an optional
 * format regex and the relation types declared from it. Format lookups and relation lookups walk
 * up the supertype chain. The effective relation set merges inherited relations with declared ones
 * and drops inherited terminal types that a declared relation overrides, then is cached until the
 * supertype changes. Name-based instance checks resolve names through the owning MapSchema, so
 * setSchema must be called before isInstance(String), isInstance(MapNode) or
 * isInstance(DrawObject).
 */
package jp.drarelor.inkpod.schema;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.network.MapNode;

public class ObjectType
        extends SchemaType {
	/**
	 * Owning schema used to resolve type names in isInstance(String); it is null until setSchema
	 * is called and is reset to null by clone.
	 */
	private MapSchema schema;

    private ObjectType superType;
    private String format = null;
    private Pattern formatPattern = null;
    private DrawObject definitionObject = null;
    private Set<RelationType> relationSet = new HashSet<RelationType>();
    /**
     * Lazily built effective relation set, where null means it must be rebuilt; setSuperType and
     * clone reset it.
     */
    private Set<RelationType> relationSetCache;

    private String localType;
    private String namespace;

    private boolean externReference = false;
    private boolean abstractType = false;

	/**
	 * The full type name is split into its local name and namespace by the MapSchema helpers.
	 */
	public ObjectType(String schemaName, String fullType) {
		super(schemaName, fullType);
		this.localType = MapSchema.getLocalTypeName(fullType);
		this.namespace = MapSchema.getNamespace(fullType);
	}
	public ObjectType(String schemaName, String namespace, String localType) {
		// The full type name is rebuilt as "namespace:localType", so "ns" and "Box" give "ns:Box".
		super(schemaName, namespace + ":" + localType);
		this.localType = localType;
		this.namespace = namespace;
	}

	/**
	 * super.clone makes a shallow copy that keeps the supertype, format and flags, but the copy
	 * gets an empty declared relation set, no cache and no schema, so relations and schema must be
	 * attached to it again.
	 */
	public Object clone() throws CloneNotSupportedException {
		ObjectType cloneObjectType = (ObjectType)super.clone();
		cloneObjectType.relationSetCache = null;
		cloneObjectType.relationSet = new HashSet<RelationType>();
		cloneObjectType.schema = null;
		return cloneObjectType;
	}

	protected void setSchema(MapSchema schema) {
		this.schema = schema;
	}
	public MapSchema getSchema() {
		return this.schema;
	}

	public String getLocalType() {
		return this.localType;
	}
	public String getNamespace() {
		return this.namespace;
	}

    public boolean isExternReference() {
        return externReference;
    }
    protected void setExternReference(boolean reference) {
    	this.externReference = reference;
	}

	public boolean isAbstract() {
		return abstractType;
	}
	protected void setAbstract(boolean abstractType) {
		this.abstractType = abstractType;
	}

	public DrawObject getDefinitionObject() {
		return definitionObject;
	}
	public void setDefinitionObject(DrawObject definitonObject) {
		this.definitionObject = definitonObject;
	}

	public ObjectType getSuperType() {
		return superType;
	}
	public void setSuperType(ObjectType superType)
            throws CyclicInheritanceException {
		// The check runs before the assignment, so a rejected supertype leaves this type
		// unchanged; the cache is cleared afterwards because the inherited relations change.
		checkCyclicInheritance(superType);
		this.superType = superType;
		this.relationSetCache = null;
	}
	/**
	 * Walks from the candidate up its chain and fails on reaching this type. With B's supertype
	 * set to A, A.setSuperType(B) visits B and then A == this and throws; passing this itself also
	 * throws, while null passes.
	 */
	private void checkCyclicInheritance(ObjectType superType)
            throws CyclicInheritanceException {
		ObjectType type = superType;
		while (type != null) {
			if (type == this) {
				throw new CyclicInheritanceException(this);
			}
			type = type.getSuperType();
		}
	}

	public String getFormat() {
		// When no format is set locally, the nearest ancestor with a non-null format supplies it.
		if (format == null && superType != null) {
			return superType.getFormat();
		}
		return format;
	}
	public Pattern getFormatPattern() {
		if (formatPattern == null && superType != null) {
			return superType.getFormatPattern();
		}
		return formatPattern;
	}
	public void setFormat(String format) {
		// The pattern is compiled before either field is assigned, so an invalid regex throws
		// PatternSyntaxException and leaves both fields as they were.
		this.formatPattern = Pattern.compile(format);
		this.format = format;
	}

	protected void addFromRelation(RelationType type) {
		relationSet.add(type);
	}
	protected void removeAllFromRelation() {
		relationSet.clear();
	}
	/**
	 * Holds only the relations declared on this type, as a read-only view.
	 */
	public Set<RelationType> getDeclaredRelationTypeSet() {
		return Collections.unmodifiableSet(relationSet);
	}
	public RelationType[] getRelationTypes() {
		Set<RelationType> relationList = getRelationTypeSet();
		return (RelationType[])relationList.toArray(
				new RelationType[relationList.size()]);
	}
	/**
	 * Once computed, the result is reused; for a type without a supertype it is the declared set
	 * itself.
	 */
	public Set<RelationType> getRelationTypeSet() {
		if (relationSetCache == null) {
			relationSetCache = createRelationTypeSet();
		}
		return relationSetCache;
	}

	/**
	 * Recursion runs up to the root, then each level filters the inherited relations through
	 * createOverridedRelationType and adds its own declared ones after them. The supertype's
	 * uncached builder is called directly.
	 */
	private Set<RelationType> createRelationTypeSet() {
		if (getSuperType() == null) {
			return this.relationSet;
		}
		Set<RelationType> relationSet = new HashSet<RelationType>();
		Set<RelationType> superRelationTypeSet = getSuperType().createRelationTypeSet();
		Iterator<RelationType> it = superRelationTypeSet.iterator();
		while (it.hasNext()) {
			RelationType superRelationType = (RelationType)it.next();
			RelationType overridedRelationType = createOverridedRelationType(superRelationType);
			if (overridedRelationType != null) {
				relationSet.add(overridedRelationType);
			}
		}
		relationSet.addAll(this.relationSet);

		return relationSet;
	}
	/**
	 * Copies an inherited relation while keeping only terminal types that no declared relation
	 * overrides, and returns null when all are overridden so that the relation vanishes. If super
	 * declares "contains" to {Box, Line} and this type declares "contains" to {Box}, with Box and
	 * Line unrelated, the result is "contains" to {Line}.
	 */
	private RelationType createOverridedRelationType(RelationType superRelationType) {
		Set<ObjectType> newTerminalTypeSet = new HashSet<ObjectType>();
		Iterator it = superRelationType.getTerminalTypeSet().iterator();
		while (it.hasNext()) {
			ObjectType superRelationTerminalType = (ObjectType)it.next();
			if (!isOverride(superRelationType, superRelationTerminalType)) {
				newTerminalTypeSet.add(superRelationTerminalType);
			}
		}

		if (newTerminalTypeSet.isEmpty()) {
			return null;
		}

		// The copy keeps the ancestor's start type, relation name, min, max and definition object.
		RelationType newRelationType = new RelationType(superRelationType.getSchemaName(),
						superRelationType.getType(), superRelationType.getStartType(),
						newTerminalTypeSet, superRelationType.getMin(),
						superRelationType.getMax());
		newRelationType.setDefinitionObject(superRelationType.getDefinitionObject());
		return newRelationType;
	}
	/**
	 * Returns true if any relation declared on this type overrides the given inherited terminal
	 * type.
	 */
	private boolean isOverride(RelationType superRelationType, ObjectType superRelationTerminalType) {
		Iterator<RelationType> it = relationSet.iterator();
		while (it.hasNext()) {
			RelationType relationType = (RelationType)it.next();
			relationType.getTerminalTypeSet();
			if (isOverride(relationType.getType(),
					superRelationType.getType(),
					relationType.getTerminalTypeSet(), superRelationTerminalType)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * An override needs the same relation name and terminal types linked by inheritance in either
	 * direction, so a declared subtype or supertype of the inherited terminal both count.
	 */
	private boolean isOverride(String relationTypeName,
			String superRelationTypeName, Set terminalTypeSet,
			ObjectType superRelationTerminalType) {
		Iterator it = terminalTypeSet.iterator();
		while (it.hasNext()) {
			ObjectType terminalType = (ObjectType)it.next();
			if (relationTypeName.equals(superRelationTypeName)
					&& (terminalType.isEqualOrSuper(superRelationTerminalType)
							|| superRelationTerminalType.isEqualOrSuper(terminalType))) {
				return true;
			}
		}
		return false;
	}


	public boolean isEqualOrSuper(ObjectType type) {
		return isEqualOrSuper(type.getType());
	}

    /**
     * Recurses up the chain, so it is true when this type or any ancestor has the given name.
     */
    public boolean isEqualOrSuper(String typeName) {
        return getType().equals(typeName)
        	|| (getSuperType() != null && getSuperType().isEqualOrSuper(typeName));
	}
	public boolean isInstance(MapNode node) {
		return isInstance(node.getType());
	}
	public boolean isInstance(DrawObject object) {
		return isInstance(object.getType());
	}
	/**
	 * The name is resolved through the schema, and a name the schema does not know gives false.
	 */
	public boolean isInstance(String type) {
		ObjectType objectType = schema.getObjectType(type);
		if (objectType == null) {
			return false;
		}
		return isInstance(objectType);
	}
	/**
	 * Matches when the given type equals this type or descends from it, so instances of subtypes
	 * count.
	 */
	public boolean isInstance(ObjectType type) {
		return type.isEqualOrSuper(this);
	}
}
