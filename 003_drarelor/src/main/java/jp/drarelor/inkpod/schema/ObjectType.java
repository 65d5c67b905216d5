/*
 * Models a schema object type: a namespaced name, an optional supertype, an optional text format,
 * abstract and extern flags, and the relation types that start from it. The supertype links form a
 * chain that setSuperType keeps free of cycles. getFormat, getFormatPattern and isEqualOrSuper all
 * walk that chain. getRelationTypeSet merges the declared relations with inherited ones, dropping
 * inherited terminal types that a same-named declared relation overrides. isInstance looks type
 * names up through the owning schema, so setSchema must have been called first.
 */
package jp.drarelor.inkpod.schema;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.network.MapNode;

public class ObjectType extends SchemaType {
	private MapSchema schema;
	private ObjectType superType;
	private String format = null;
	private Pattern formatPattern = null;
	private MapObject definitionObject = null;
	/** オブジェクトから発する関係 */
	private Set<RelationType> relationSet = new HashSet<RelationType>();
	/** 上位型から継承した関係型も含む関係型リストのキャッシュ */
	private Set<RelationType> relationSetCache;
	private String localType;
	private String namespace;
	private boolean externReference = false;
	private boolean abstractType = false;
	
	public ObjectType(String schemaName, String fullType) {
		super(schemaName, fullType);
		this.localType = MapSchema.getLocalTypeName(fullType);
		this.namespace = MapSchema.getNamespace(fullType);
	}

	/**
	 * The full type name is namespace + ":" + localType; for example "ns" and "Doc" give "ns:Doc".
	 */
	public ObjectType(String schemaName, String namespace, String localType) {
		super(schemaName, namespace + ":" + localType);
		this.localType = localType;
		this.namespace = namespace;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy gets no owning schema, an empty declared relation set and no cache, so it must
		// be attached to a schema and given relations again.
		ObjectType cloneObjectType = (ObjectType) super.clone();
		
		cloneObjectType.relationSetCache = null;
		cloneObjectType.relationSet = new HashSet<RelationType>();
		cloneObjectType.schema = null;
		return cloneObjectType;
	}

	protected void setSchema(MapSchema schema) {
		this.schema = schema;
	}
	
	public MapSchema getSchema() {
		return schema;
	}


	/**
	 * @return 複合型でないときの型
	 */
	public String getLocalType() {
		return localType;
	}

	/**
	 * @return ネームスペース
	 */
	public String getNamespace() {
		return namespace;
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
	
	public MapObject getDefinitionObject() {
		return definitionObject;
	}
	
	public void setDefinitionObject(MapObject definitonObject) {
		this.definitionObject = definitonObject;
	}
	
	/**
	 * 型の継承を返す。
	 * @return 型の継承
	 */
	public ObjectType getSuperType() {
		return superType;
	}
	
	/**
	 * The cycle check runs before the assignment, so a rejected supertype leaves this type
	 * unchanged. The cache is cleared because inherited relations depend on the supertype.
	 */
	public void setSuperType(ObjectType superType) throws CyclicInheritanceException {
		checkCyclicInheritance(superType);
		
		this.superType = superType;
		this.relationSetCache = null;
	}
	
	/**
	 * Walks up from the proposed supertype. Example: with A extending B, calling B.setSuperType(A)
	 * reaches B and throws. Calling A.setSuperType(A) throws at once, and null passes.
	 */
	private void checkCyclicInheritance(ObjectType superType) throws CyclicInheritanceException {
		ObjectType type = superType;
		
		while (type != null) {
			if (type == this) {
				throw new CyclicInheritanceException(this);
			}
			type = type.getSuperType();
		}
	}

	/**
	 * 型のフォーマットを返す。
	 * フォーマットが指定されていなくて継承されている場合は、
	 * 親のフォーマットを返す。
	 * @return 型のフォーマット
	 */
	public String getFormat() {
		// A null format is inherited from the nearest supertype that has one, or stays null.
		if ((format == null) && (superType != null)) {
			return superType.getFormat();
		}
		return format;
	}
	
	/**
	 * 型のフォーマットのパターンを返す。
	 * フォーマットが指定されていなくて継承されている場合は、
	 * 親のフォーマットを返す。
	 * @return 型のフォーマットのパターン
	 */
	public Pattern getFormatPattern() {
		if ((formatPattern == null) && (superType != null)) {
			return superType.getFormatPattern();
		}
		return formatPattern;
	}
	
	public void setFormat(String format) {
		// The pattern is compiled before format is set, so an invalid regex throws and leaves both
		// fields unchanged.
		formatPattern = Pattern.compile(format);
		this.format = format;
	}
	
	protected void addFromRelation(RelationType type) {
		relationSet.add(type);
	}

	protected void removeAllFromRelation() {
		relationSet.clear();
	}

	/**
	 * このオブジェクトの型から発するもののみの関係型を返す。
	 * スーパータイプから発する関係は含まれない。
	 * @return このオブジェクトの型から発する関係型リスト
	 */
	public Set<RelationType> getDeclaredRelationTypeSet() {
		// A read-only view over the live declared set, not a snapshot.
		return Collections.unmodifiableSet(relationSet);
	}

	/**
	 * このオブジェクトの型から発する関係型を取得する
	 * @return このオブジェクトの型から発する関係型リスト
	 */
	public RelationType[] getRelationTypes() {
		Set<RelationType> relationList = getRelationTypeSet();
		return relationList.toArray(new RelationType[relationList.size()]);
	}
	
	/**
	 * このオブジェクトの型から発する関係を取得する
	 * @return このオブジェクトの型から発する関係型リスト
	 */
	public Set<RelationType> getRelationTypeSet() {
		// Built on first use and kept until setSuperType clears it.
		if (relationSetCache == null) {
			relationSetCache = createRelationTypeSet();
		}
		return relationSetCache;
	}

	/**
	 * このオブジェクトの型から発する関係を取得する。
	 * スーパータイプから継承した関係型も含まれる
	 * @return このオブジェクトの型から発する関係型リスト
	 */
	private Set<RelationType> createRelationTypeSet() {
		if (getSuperType() == null) {
			// A root type returns its own declared set, not a copy, so the cache shares that set.
			return relationSet;
		}
		
		Set<RelationType> relationSet = new HashSet<RelationType>();
		
		// The supertype's set is rebuilt recursively rather than taken from its cache. Each
		// inherited relation is replaced by a trimmed copy, and the declared relations are added
		// after them.
		for (Iterator<RelationType> it = getSuperType().createRelationTypeSet().iterator(); it.hasNext();) {
			RelationType superRelationType = it.next();
			RelationType overridedRelationType = createOverridedRelationType(superRelationType);
			
			if (overridedRelationType != null) {
				relationSet.add(overridedRelationType);
			}
		}
		relationSet.addAll(this.relationSet);
		return relationSet;
	}
	
	/**
	 * 上位型の関係型をオーバーライドした関係型を作る。
	 * @param superRelationType
	 * @return 上位の関係型をオーバーライドした関係型。
	 * 有効な終端型が一つもない時はnull。
	 */
	private RelationType createOverridedRelationType(RelationType superRelationType) {
		// Example: the supertype has "owns" to {X, Y} and this type declares "owns" to {X2}, where
		// X2 extends X. X is removed and the copy targets {Y}. If every terminal type is removed,
		// the relation is dropped.
		Set<ObjectType> newTerminalTypeSet = new HashSet<ObjectType>();
		
		for (Iterator it = superRelationType.getTerminalTypeSet().iterator(); it.hasNext();) {
			ObjectType superRelationTerminalType = (ObjectType) it.next();
			
			if (!isOverride(superRelationType, superRelationTerminalType)) {		// hide
				newTerminalTypeSet.add(superRelationTerminalType);
			}
		}
		if (newTerminalTypeSet.isEmpty()) {
			return null;
		}
		// The copy keeps the supertype relation's name, start type, min and max; only the terminal
		// set changes.
		RelationType newRelationType = new RelationType(superRelationType.getSchemaName(),
														 superRelationType.getType(),
														 superRelationType.getStartType(),
														 newTerminalTypeSet,
														 superRelationType.getMin(),
														 superRelationType.getMax());
		newRelationType.setDefinitionObject(superRelationType.getDefinitionObject());
		return newRelationType;
	}
	
	/**
	 * 上位関係型が、この型の関係型でオーバーライドされているかをみる。
	 * @param superRelationType 上位関係型
	 * @param superRelationTerminalType 上位関係型の終点
	 * @return 上位関係型をオーバーライドしていれば true。
	 */
	private boolean isOverride(RelationType superRelationType,
									  ObjectType superRelationTerminalType) {
		for (Iterator<RelationType> it = relationSet.iterator(); it.hasNext();) {
			RelationType relationType = it.next();
			relationType.getTerminalTypeSet();
			
			if (isOverride(relationType.getType(),
				 superRelationType.getType(),
				 relationType.getTerminalTypeSet(),
				 superRelationTerminalType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 型名が同じであり、型の終点の変数と上位型の終点の変数がオーバーライドに対応しているか。
	 * 型の終点と上位型の終点が同じか、一方が他方のサブ型なら、その関係型がオーバーライドしている。
	 * @param relationTypeName このオブジェクト型の関係型名
	 * @param superRelationTypeName 上位のオブジェクト型の関係型名
	 * @param terminalTypeSet このオブジェクト型の終点リスト
	 * @param superRelationTerminalType 上位オブジェクト型の終点
	 * @return TerminalらがSuperTerminalをオーバーライドしているならtrue
	 */
	private boolean isOverride(String relationTypeName,
									  String superRelationTypeName,
									  Set terminalTypeSet,
									  ObjectType superRelationTerminalType) {
		for (Iterator it = terminalTypeSet.iterator(); it.hasNext();) {
			ObjectType terminalType = (ObjectType) it.next();
			
			// Overrides when the names match and the two terminal types are related in either
			// direction, meaning one is the other or one of its ancestors.
			if (relationTypeName.equals(superRelationTypeName) &&
				((terminalType.isEqualOrSuper(superRelationTerminalType)) ||
				 (superRelationTerminalType.isEqualOrSuper(terminalType)))) {
				return true;
			}
		}
		return false;
	}

	public boolean isEqualOrSuper(ObjectType type) {
		return isEqualOrSuper(type.getType());
	}

	public boolean isEqualOrSuper(String typeName) {
		// True when typeName names this type or any of its ancestors. For example, with C
		// extending B, C.isEqualOrSuper("B") is true and B.isEqualOrSuper("C") is false.
		return getType().equals(typeName) || 
			   ((getSuperType() != null) && (getSuperType().isEqualOrSuper(typeName)));
	}
	
	/**
	 * このオブジェクト型が与えられたnodeの型と同じか、その上位型であるかを調べる
	 * @param node マップオブジェクト
	 * @return nodeもしくはnodeの型の上位型のものであれば true
	 */
	public boolean isInstance(MapNode node) {
		return isInstance(node.getType());
	}
	
	public boolean isInstance(MapObject object) {
		return isInstance(object.getType());
	}

	public boolean isInstance(String type) {
		// A name the schema does not know gives false.
		ObjectType objectType = schema.getObjectType(type);
		
		if (objectType == null) {
			return false;
		}
		return isInstance(objectType);
	}

	public boolean isInstance(ObjectType type) {
		// True when type is this type or one of its descendants.
		return type.isEqualOrSuper(this);
	}
}
