/*
 * Builds and holds a type schema of object types and relation types, read from a diagram graph. In
 * that graph, nodes typed with meta names (object-type, one-to-one, one-to-many, one-to-n, number,
 * regex) define types, and their from, to, min, max, format and extends edges define relations,
 * formats and inheritance. fromMapGraph walks the nodes once, finding or creating each ObjectType
 * through createObjectType and registering each RelationType through addRelationType; the static
 * meta schema supplies the object-type test. clone and mergeSchema share a two-step rebinding:
 * object types are copied in first, then importRelationTypes and importObjectTypeInheritance
 * repoint relation ends and super types by name at this schema's own types. Full type names take
 * the form namespace:local.
 */
package jp.drarelor.inkpod.schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.network.MapEdge;
import jp.drarelor.inkpod.model.network.MapNode;
import jp.drarelor.inkpod.model.network.MapNodeCollection;

/**
 * <p>MapSchemaクラス<br/>
 * <br/>
 * <br/>
 * </p>
 */
public class MapSchema implements Cloneable {
    /**
     * スキーマ名前区切り記号
     */
    public static final String NS_SEPARATOR = ":";
    /**
     * Namespace of the meta types. Each *_TYPE constant below is this prefix, the separator and a
     * local name, e.g. "meta" + ":" + "one-to-one" gives "meta:one-to-one".
     */
    public static final String META_SCHEMA_NS = "meta";
    /**
     * スキーマLCType型
     */
    public static final String OBJECT_TYPE_LC_TYPE = "object-type";
    public static final String ABSTRACT_OBJECT_TYPE_LC_TYPE = "abstract-object-type";
    /**
     * Local names of the three relation kinds; fromMapGraph treats a node whose full type is one
     * of these as a relation definition.
     */
    public static final String ONE_TO_ONE_LC_TYPE = "one-to-one";
    public static final String ONE_TO_MANY_LC_TYPE = "one-to-many";
    public static final String ONE_TO_N_LC_TYPE = "one-to-n";
    /**
     * Local names of the value types. fromMapGraph accepts nodes of these full types but takes
     * nothing from them, while it rejects any other meta-prefixed type.
     */
    public static final String NUMBER_LC_TYPE = "number";
    public static final String REGEX_LC_TYPE = "regex";
    
    public static final String OBJECT_TYPE_TYPE = META_SCHEMA_NS + NS_SEPARATOR + OBJECT_TYPE_LC_TYPE;
    public static final String ABSTRACT_OBJECT_TYPE_TYPE = META_SCHEMA_NS + NS_SEPARATOR + ABSTRACT_OBJECT_TYPE_LC_TYPE;
    public static final String ONE_TO_ONE_TYPE = META_SCHEMA_NS + NS_SEPARATOR + ONE_TO_ONE_LC_TYPE;
    public static final String ONE_TO_MANY_TYPE = META_SCHEMA_NS + NS_SEPARATOR + ONE_TO_MANY_LC_TYPE;
    public static final String ONE_TO_N_TYPE = META_SCHEMA_NS + NS_SEPARATOR + ONE_TO_N_LC_TYPE;
    public static final String NUMBER_TYPE = META_SCHEMA_NS + NS_SEPARATOR + NUMBER_LC_TYPE;
    public static final String REGEX_TYPE = META_SCHEMA_NS + NS_SEPARATOR + REGEX_LC_TYPE;
    /**
     * Edge names read from definition nodes, unqualified: extends links a type to its super type,
     * from and to give a relation's start and terminal types, min and max bound a one-to-n
     * relation, and format attaches a regex to an object type.
     */
    public static final String EXTENDS_REL_TYPE = "extends";
    public static final String FROM_REL_TYPE = "from";
    public static final String TO_REL_TYPE = "to";
    public static final String MIN_REL_TYPE = "min";
    public static final String MAX_REL_TYPE = "max";
    public static final String FORMAT_REL_TYPE = "format";
    
    /**
     * メタスキーマ名
     */
    public static final String META_SCHEMA = "meta";
    
    /**
     * Built once when the class loads, by the static block, so it is ready before any fromMapGraph
     * call; its object-type entry decides whether a node or an edge target counts as an object
     * type.
     */
    private static final MapSchema metaschema;

    static {
        metaschema = createMetaSchema();
    }
    
    /**
     * Keyed by the full type name from ObjectType.getType(). addObjectType and setObjectType make
     * each stored type point back to this schema.
     */
    private Map<String, ObjectType> objectTypeMap;
    /**
     * Relation types grouped by relation name; one name may hold several relations, e.g. the meta
     * schema's three 'from' relations with different start types.
     */
    private RelationSetMap relationSetMap;

    /**
     * Starts at 0 and changes only through setLastModified; clone carries it over.
     */
    private long lastModified;
    
    public MapSchema() {
        objectTypeMap = new HashMap<String, ObjectType>();
        relationSetMap = new RelationSetMap();
        
        lastModified = 0;
    }
    
    /**
     * super.clone gives a shallow copy, so the clone gets its own relation map and object type map
     * before anything is registered. A CyclicInheritanceException while the hierarchy is rebound
     * is rethrown unchecked as an internal error.
     */
    public Object clone() throws CloneNotSupportedException {
        MapSchema schema = (MapSchema)super.clone();
        schema.setLastModified(lastModified);
        // The clone gets its own objectTypeMap, which is then filled with cloned types. The
        // original's map keeps its own types.
        schema.objectTypeMap = new HashMap<String, ObjectType>();
        schema.relationSetMap = (RelationSetMap)relationSetMap.clone();
        
        // Relation types are gathered across all types and rebound only after every object type
        // exists in the clone, so the by-name lookups in importRelationTypes find the clone's
        // types.
        Set relationTypeSet = new HashSet();
        Iterator it = objectTypeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            ObjectType type = (ObjectType)entry.getValue();
            // With overwrite set, each type is cloned and stored through setObjectType, so any
            // entry of the same name is replaced.
            schema.importObjectType(type, true);
            
            relationTypeSet.addAll(type.getDeclaredRelationTypeSet());
        }
        
        // Registers the gathered relation types against the clone's own object types, looked up by
        // name.
        schema.importRelationTypes(relationTypeSet);
        
        try {
            // Runs last, because each super type is looked up by name among the types registered
            // above.
            schema.importObjectTypeInheritance();
        } catch (CyclicInheritanceException e) {
            throw new RuntimeException("Internal error", e);
        }
        
        return schema;
    }
    
    public long getLastModified() {
        return lastModified;
    }
    
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
    
    /**
     * 引数のスキーマの内容をこのスキーマにマージする．
     * 
     * @param schema
     * @throws MapSchemaException
     * @throws CloneNotSupportedException 
     */
    public void mergeSchema(MapSchema schema) throws CloneNotSupportedException, MapSchemaException {
        // Per incoming type: an unknown name is imported as a clone. An existing extern reference
        // is replaced by an incoming real definition. Otherwise the existing definition stays and
        // gains the incoming super type only if it had none. Whenever both an existing and an
        // incoming definition of one name give a super type, differing names raise
        // MultiInheritanceException.
        ObjectType[] objectTypes = schema.getObjectTypes();
        
        // Collects relation types from replaced placeholders and from every incoming type, so they
        // are rebound in one pass once the type map is final.
        Set relationTypeSet = new HashSet();
        
        //ObjectType定義取り込み
        for (int i = 0; i < objectTypes.length; i++) {
            ObjectType appendedObjectType = objectTypes[i];
            
            String typeName = appendedObjectType.getType();
            if (containsObjectType(typeName)) {
                ObjectType preDefType = getObjectType(typeName);
                
                // A type becomes an extern reference when its graph label already carries a
                // namespace (see createObjectType). Example: existing 'lib:Task' flagged extern
                // and incoming 'lib:Task' not flagged, so the incoming clone overwrites it.
                if (preDefType.isExternReference() && !appendedObjectType.isExternReference()) {
                    ObjectType type = importObjectType(appendedObjectType, true);
                    
                    // The replacement keeps the placeholder's super type when it declares none
                    // itself, so an extends edge on the reference is not lost.
                    if (preDefType.getSuperType() != null && type.getSuperType() == null) {
                        //既存定義のスーパータイプを引き継ぐ
                        type.setSuperType(preDefType.getSuperType());
                        
                    } else {
                        //その上でマルチインヘリタンスがあるかをチェック
                        checkMultiInheritance(preDefType, type);
                    }
                    
                    // The placeholder's relations are kept for rebinding; they resolve by name to
                    // the replacing type.
                    relationTypeSet.addAll(preDefType.getDeclaredRelationTypeSet());
                    
                } else {
                    // The existing definition wins here. The incoming super type is copied only
                    // into an empty slot; it still points into the incoming schema until
                    // importObjectTypeInheritance swaps it for the local type of the same name.
                    if (preDefType.getSuperType() == null && appendedObjectType.getSuperType() != null) {
                        preDefType.setSuperType(appendedObjectType.getSuperType());
                    } else {
                        //マルチインヘリタンスチェック
                        checkMultiInheritance(preDefType, appendedObjectType);
                    }
                }
            } else {
                //統合インポート
                importObjectType(appendedObjectType, false);
            }
            
            // Added for every incoming type, including those whose existing definition was kept,
            // so relations declared only in the incoming schema are still merged.
            relationTypeSet.addAll(appendedObjectType.getDeclaredRelationTypeSet());
        }
        
        //このタイミングでRelation情報を再登録
        importRelationTypes(relationTypeSet);
        // Rebinding inheritance last replaces any super type that still points into the incoming
        // schema with the local type of the same name.
        importObjectTypeInheritance();
    }
    
    /**
     * 2つのObjectTypeが互いに異なるスーパータイプを持っているかどうかをチェックします．
     * @param type
     * @param anotherType
     */
    protected void checkMultiInheritance(ObjectType type, ObjectType anotherType) throws MultiInheritanceException {
        // Compares super types by name, not identity, because the two types can come from
        // different schemas. A missing super type on either side is never a conflict.
        if (type.getSuperType() != null && anotherType.getSuperType() != null &&
            !type.getSuperType().getType().equals(anotherType.getSuperType().getType())) {
            throw new MultiInheritanceException(type);
        }
    }
    
    /**
     * Repoints each registered type's super type at the type of the same name in this schema, so a
     * hierarchy built against another schema's objects ends up wholly local. It iterates a
     * snapshot from getObjectTypeSet.
     */
    protected void importObjectTypeInheritance() throws CyclicInheritanceException {
        Iterator it = getObjectTypeSet().iterator();
        while(it.hasNext()) {
            ObjectType type = (ObjectType)it.next();
            
            //ObjectTypeの継承関係を新しいSchemaに対して登録
            ObjectType superType = type.getSuperType();
            if (superType != null) {
                superType = getObjectType(superType.getType());
                type.setSuperType(superType);
            }
        }
    }
    
    /**
     * Takes relation types whose ends may still be another schema's ObjectType objects. It rebinds
     * the start type through getFrom().getType() and each terminal type by name, then registers
     * the relation. Each referenced name must already be in objectTypeMap, or getObjectType gives
     * null for that end.
     */
    protected void importRelationTypes(Set<RelationType> relationTypeSet) {
        for (RelationType relationType : relationTypeSet) {
            String fromType = relationType.getFrom().getType();
            relationType.setStartType(getObjectType(fromType));

            //terminalTypesをこのスキーマのObjectTypeに置き換えて再設定
            Set<ObjectType> terminalTypeSet = new HashSet();

            Iterator terminalTypeIt = relationType.getTerminalTypeSet().iterator();
            while (terminalTypeIt.hasNext()) {
                ObjectType terminalType = (ObjectType) terminalTypeIt.next();
                terminalTypeSet.add(getObjectType(terminalType.getType()));
            }
            relationType.setTerminalTypes(terminalTypeSet);

            //RelationTypeをSchemaに登録しリレーションを結合
            addRelationType(relationType);
        }
    }
    
    /**
     * オブジェクトタイプPOJOをスキーマに登録します
     * 同名のObjectTypeが未登録の場合にのみ登録し，
     * ObjectTypeが他のスキーマに属している場合は例外となります
     * @param objectType 登録するObjectType
     */
    public void addObjectType(ObjectType objectType) {
        // A type whose name is already registered is ignored, so the first registration wins;
        // importObjectType therefore looks the name up again to return the stored instance.
        if (!objectTypeMap.containsKey(objectType.getType())) {
            // Ownership rule: a type owned by another schema is rejected with
            // IllegalArgumentException, and an unowned one is claimed by this schema.
            if (objectType.getSchema() != null && objectType.getSchema() != this) {
                throw new IllegalArgumentException();
            }
            objectType.setSchema(this);
            objectTypeMap.put(objectType.getType(), objectType);
        }
    }
    
    /**
     * 渡された引数で既存のObjectTypeを置き換えます
     * @param objectType 
     */
    protected void setObjectType(ObjectType objectType) {
        // Unlike addObjectType, this always stores the argument and replaces any earlier type of
        // the same name; the ownership check is the same.
        if (objectType.getSchema() != null && objectType.getSchema() != this) {
            throw new IllegalArgumentException();
        }
        objectType.setSchema(this);
        objectTypeMap.put(objectType.getType(), objectType);
    }
    
    /**
     * 引数で渡された既存ObjectTypeの内容をクローンし，このMapSchemaに登録します
     * 概要的には，MapSchema.addObjectTypeと同等の処理ですが，
     * このメソッドの場合は親のスキーマがObjectTypeに設定されていても
     * 取り込みが可能です
     * @param objectType インポートするObjectType定義
     * @param overwrite 既存の定義を置き換える場合はtrue
     * @return 登録されたObjectType
     * @throws CloneNotSupportedException
     */
    protected ObjectType importObjectType(ObjectType objectType, boolean overwrite) throws CloneNotSupportedException {
        //ObjectTypeを複製して登録
        objectType = (ObjectType) objectType.clone();
        
        // With overwrite, the clone replaces any entry of the same name. Without it, the clone
        // goes to addObjectType, and the method returns whatever the map then holds, which is the
        // older type if the name was already taken.
        if (overwrite) {
            setObjectType(objectType);
        } else {
            addObjectType(objectType);
            objectType = getObjectType(objectType.getType());
        }
        
        return objectType;
    }
    
    public boolean containsObjectType(String objectTypeName) {
        return objectTypeMap.containsKey(objectTypeName);
    }
    
    public ObjectType getObjectType(String objectTypeName) {
        return objectTypeMap.get(objectTypeName);
    }

    /**
     * Files the relation under its name and also adds it to its start type through
     * addFromRelation. The per-type lookups below read relations from the ObjectType, not from
     * relationSetMap.
     */
    public void addRelationType(RelationType relationType) {
        relationSetMap.addRelationType(relationType.getType(), relationType);
        relationType.getFrom().addFromRelation(relationType);
    }
    
    /**
     * リレーション名からRelationType情報の配列を取得します
     * @param relationTypeName 
     * @return リレーション名と一致したRelationType情報の配列
     */
    public RelationType[] getRelationTypesByName(String relationTypeName) {
        return relationSetMap.getRelationTypes(relationTypeName);
    }

    /**
     * リレーション名からRelationType情報のセットを取得します
     * @param relationTypeName 
     * @return リレーション名と一致したRelationType情報のセット
     */
    public Set getRelationTypeSetByName(String relationTypeName) {
        return relationSetMap.getRelationTypeSet(relationTypeName);
    }

    /**
     * リレーション名と開始オブジェクトタイプ名からリレーション情報を取得します．
     * 
     * @param relationTypeName リレーション名
     * @param objectTypeName 開始オブジェクトタイプ名
     * @return 定義されたリレーション情報
     */
    public RelationType[] getRelationTypesByName(String relationTypeName, String objectTypeName) {
        // Unlike the one-argument form, this searches only the named start type's relations and
        // filters them by name. An unknown start type yields an empty array, not null.
        ObjectType fromType = getObjectType(objectTypeName);
        if (fromType == null) {
            return new RelationType[0];
        }
        
        Set relationTypeSet = fromType.getRelationTypeSet();
        Set<RelationType> foundRelationTypeSet = new HashSet();
        
        Iterator it = relationTypeSet.iterator();
        while(it.hasNext()) {
            RelationType relationType = (RelationType)it.next();
            if (relationType.getType().equals(relationTypeName)) {
                foundRelationTypeSet.add(relationType);
            }
        }
        
        return foundRelationTypeSet.toArray(new RelationType[foundRelationTypeSet.size()]);
    }
    
    /**
     * 開始頂点のフェーズタイプ名からRelation定義を一括取得します．
     * @param typeName 開始頂点のフェーズタイプ名
     * @return タイプ名と一致したRelation定義配列
     */
    public RelationType[] getRelationTypesByFromType(String typeName) {
        // typeName must name a registered type, because the looked-up ObjectType is used without a
        // null check.
        ObjectType fromObjectType = getObjectType(typeName);
        
        return fromObjectType.getRelationTypes();
    }
    
    /**
     * 開始フェーズタイプ名と終点フェーズタイプ名から，両者を結ぶリレーションタイプ情報を取得します．
     * @param startTypeName 開始フェーズタイプの名前
     * @param endTypeName 終点フェーズタイプの名前
     * @return 見つかったリレーションタイプ情報の配列
     */
    public RelationType[] getRelationTypesByObjectType(String startTypeName, String endTypeName) {
        // A null name or an unknown type on either end yields an empty array.
        if (startTypeName == null || endTypeName == null) {
            return new RelationType[0];
        }
        
        ObjectType fromObjectType = getObjectType(startTypeName);
        if (fromObjectType == null) {
            return new RelationType[0];
        }
        
        Set relationTypeSet = fromObjectType.getRelationTypeSet();
        
        ObjectType toObjectType = getObjectType(endTypeName);
        if (toObjectType == null) {
            return new RelationType[0];
        }
        
        Set<RelationType> foundRelationSet = new HashSet();
        
        Iterator it = relationTypeSet.iterator();
        while(it.hasNext()) {
            RelationType relationType = (RelationType)it.next();
            
            // A relation matches when isTerminalType accepts toObjectType. Its name plays no part,
            // so several differently named relations can be returned.
            if (relationType.isTerminalType(toObjectType)) {
                foundRelationSet.add(relationType);
            }
        }
        
        return foundRelationSet.toArray(new RelationType[foundRelationSet.size()]);
    }
    
    public Set<ObjectType> getObjectTypeSet() {
        // Copies the current values into a new set and wraps it as unmodifiable, so later map
        // changes do not reach callers iterating it.
        Set<ObjectType> objectTypeSet = new HashSet(objectTypeMap.values());
       
        return Collections.unmodifiableSet(objectTypeSet);
    }
    
    public ObjectType[] getObjectTypes() {
        Collection<ObjectType> objectTypeSet = objectTypeMap.values();
        
        // The array order follows HashMap iteration, which is unspecified.
        return objectTypeSet.toArray(new ObjectType[objectTypeSet.size()]);
    }
    
    public List<ObjectType> getAllSubTypeList(String superTypeName) {
        ObjectType[] types = getObjectTypes();
        
        List<ObjectType> objectTypeList = new ArrayList();
        
        for (int i = 0; i < types.length; i++) {
            // Keeps each type that isEqualOrSuper reports for superTypeName, then drops the type
            // with exactly that name, so only proper subtypes remain.
            if (types[i].isEqualOrSuper(superTypeName) && !types[i].getType().equals(superTypeName)) {
                objectTypeList.add(types[i]);
            }
        }
        
        return objectTypeList;
    }
    
    public ObjectType[] getAllSubTypes(String superTypeName) {
        List<ObjectType> objectTypeList = getAllSubTypeList(superTypeName);
        
        return objectTypeList.toArray(new ObjectType[objectTypeList.size()]);
    }

    /**
     * 完全修飾スキーマ名からローカル名を取り出す
     * @param fullTypeName スキーマ名称
     * @return ローカルスキーマ名
     */
    public static String getLocalTypeName(String fullTypeName) {
        // Splits at the first separator only: 'ns:a:b' gives the local name 'a:b', and a name
        // without ':' is returned whole.
        int separatorIndex = fullTypeName.indexOf(NS_SEPARATOR);
        if (separatorIndex < 0) {
            return fullTypeName;
        }
        
        return fullTypeName.substring(separatorIndex + NS_SEPARATOR.length());
    }

    /**
     * 完全修飾スキーマ名から名前空間を取り出す
     * @param fullTypeName スキーマ名称
     * @return 名前空間 (区切り記号がない場合はnull)
     */
    public static String getNamespace(String fullTypeName) {
        // 'ns:a:b' gives 'ns'. A name without the separator gives null, which createObjectType
        // reads as an unqualified label.
        int separatorIndex = fullTypeName.indexOf(NS_SEPARATOR);
        if (separatorIndex < 0) {
            return null;
        }

        return fullTypeName.substring(0, separatorIndex);
    }

    /**
     * MapGraph（スキーマ用マップ）からMapSchema（スキーマ）を構築するメソッド
     * @param schemaName スキーマ名
     * @param namespace 名前空間のないタイプ名に付ける名前空間
     * @param nodeCollection スキーマを含むノード集合
     * @return スキーマ定義
     * @throws MapSchemaException
     */
    public static MapSchema fromMapGraph(String schemaName, String namespace, MapNodeCollection nodeCollection) throws MapSchemaException {
        // Relation nodes need exactly one from edge and at least one to edge, each ending at an
        // object-type node. Object-type nodes contribute abstractness, format and extends. number
        // and regex nodes are passed over, any other meta type fails, and non-meta types are
        // ignored. Types are found or created by name wherever they are first mentioned, so a type
        // can be used before its own node is reached.
        MapSchema schema = new MapSchema();
        
        MapNode[] nodes = nodeCollection.getNodes();
        
        // Same text as META_SCHEMA_NS + NS_SEPARATOR; used in the last branch to catch unknown
        // meta types.
        String prefix = META_SCHEMA_NS + ":";
        
        ObjectType objectTypeType = metaschema.getObjectType(OBJECT_TYPE_TYPE);
        
        for (int i =  0; i < nodes.length; i++) {
            String nodeType = nodes[i].getType();
            // Untyped nodes carry no schema information and are skipped.
            if (nodeType == null) {
                continue;
            }
            
            // Relation kinds are tested before the object-type branch, so a relation node never
            // reaches the type-hierarchy code.
            if (nodeType.equals(ONE_TO_ONE_TYPE) || nodeType.equals(ONE_TO_MANY_TYPE) || nodeType.equals(ONE_TO_N_TYPE)) {
                //リレーションの構文定義
                
                //開始フェーズタイプを取得
                MapEdge[] fromEdge = nodes[i].getEdges(FROM_REL_TYPE);
                // Zero or several from edges both fail, and the message names the relation by its
                // node label.
                if (fromEdge.length == 0) {
                    throw new MapSchemaException("'" + FROM_REL_TYPE + "' edge not found: relation-type=" + nodes[i].getValue());
                } else if (fromEdge.length > 1) {
                    throw new MapSchemaException("too many '" + FROM_REL_TYPE + "' edge: relation-type=" + nodes[i].getValue());
                } else {
                    MapNode fromNode = fromEdge[0].getTo();
                    if (!objectTypeType.isInstance(fromNode)) {
                        throw new MapSchemaException("'from' node type is not 'object-type'");
                    }
                    // The start type is found or created by its label, so the relation can name a
                    // type whose own node comes later in the array.
                    ObjectType fromType = createObjectType(schema, schemaName, namespace, fromNode);
                    
                    //'to'エッジの先のノードから終点フェーズタイプを取得
                    Set<ObjectType> terminalTypeSet = new HashSet();
                    
                    MapEdge[] toEdge = nodes[i].getEdges(TO_REL_TYPE);
                    if (toEdge.length == 0) {
                        throw new MapSchemaException("'to' edge not found: relation-type=" + nodes[i].getValue());
                    } else {
                        for (int j = 0; j < toEdge.length; j++) {
                            MapNode terminalTypeNode = toEdge[j].getTo();
                            if (!objectTypeType.isInstance(terminalTypeNode)) {
                                throw new MapSchemaException("'to' node type is not 'object-type'");
                            }
                            
                            ObjectType terminalType = createObjectType(schema, schemaName, namespace, terminalTypeNode);
                            terminalTypeSet.add(terminalType);
                        }
                    }
                    
                    // one-to-one and one-to-many have their own RelationType subclasses; every
                    // other relation kind reaching here is one-to-n.
                    if (nodeType.equals(ONE_TO_ONE_TYPE)) {
                        OneToOneRelation relation = new OneToOneRelation(schemaName, nodes[i].getValue(), fromType, terminalTypeSet);
                        relation.setDefinitionObject(nodes[i].getObject());
                        schema.addRelationType(relation);
                    } else if (nodeType.equals(ONE_TO_MANY_TYPE)) {
                        OneToManyRelation relation = new OneToManyRelation(schemaName, nodes[i].getValue(), fromType, terminalTypeSet);
                        relation.setDefinitionObject(nodes[i].getObject());
                        schema.addRelationType(relation);
                    } else {
                        
                        // one-to-n bounds default to 0 and Integer.MAX_VALUE, and only the first
                        // min or max edge is read. Example: a min edge to a node labelled '2' with
                        // no max edge gives bounds 2 and Integer.MAX_VALUE. A label like '2.5', or
                        // one beyond int range, makes parseInt throw, and that error is wrapped in
                        // MapSchemaException.
                        int min = 0;
                        int max = Integer.MAX_VALUE;
                        MapEdge[] minEdges = nodes[i].getEdges(MIN_REL_TYPE);
                        if (minEdges.length > 0) {
                            try {
                                min = Integer.parseInt(minEdges[0].getTo().getValue());
                            } catch (NumberFormatException e) {
                                throw new MapSchemaException("'min' value format error:" + e.getMessage(), e);
                            }
                        }
                        MapEdge[] maxEdges = nodes[i].getEdges(MAX_REL_TYPE);
                        if (maxEdges.length > 0) {
                            try {
                                max = Integer.parseInt(maxEdges[0].getTo().getValue());
                            } catch (NumberFormatException e) {
                                throw new MapSchemaException("'max' value format error:" + e.getMessage(), e);
                            }
                        }
                        // Keeps the definition node's object on the relation, as the other two
                        // kinds do.
                        RelationType relation = new RelationType(schemaName, nodes[i].getValue(), fromType, terminalTypeSet, min, max);
                        relation.setDefinitionObject(nodes[i].getObject());
                        schema.addRelationType(relation);
                    }
                }
            } else if (objectTypeType.isInstance(nodeType)) {
                //タイプ階層の定義
                
                MapNode[] regexNodes = nodes[i].getNextNodes(FORMAT_REL_TYPE);
                
                //既存のオブジェクトタイプを参照 もしくは新規作成
                ObjectType objectType = createObjectType(schema, schemaName, namespace, nodes[i]);
                // An abstract-object-type node sets the abstract flag. A plain object-type node
                // with the same name never clears it.
                if (nodeType.equals(ABSTRACT_OBJECT_TYPE_TYPE)) {
                    objectType.setAbstract(true);
                }
                
                // No format edge leaves the format untouched; more than one is an error.
                if (regexNodes.length == 1) {
                    String regex = regexNodes[0].getValue();
                    try {
                        //同じタイプが複数定義された場合は最も上(同じ高さなら左)の定義のformatが有効です
                        if (objectType.getFormat() == null || (objectType.getFormat() != null && !isObjectTypeReference(objectType, nodes[i]))) {
                            objectType.setFormat(regex);
                        }
                    } catch (PatternSyntaxException e) {
                        // A PatternSyntaxException raised while the format is set becomes a
                        // MapSchemaException that names the regex.
                        throw new MapSchemaException("regex parse error:" + regex);
                    }
                } else if (regexNodes.length > 1) {
                    throw new MapSchemaException("too many '" + FORMAT_REL_TYPE + "' edge: object-type=" + nodes[i].getValue());
                }
                
                //異なるスーパータイプが既に設定されている場合は多重継承として例外
                MapNode[] extendsNodes = nodes[i].getNextNodes(EXTENDS_REL_TYPE);
                // One extends edge sets the super type, found or created by name. Another node of
                // this type naming a different super type raises MultiInheritanceException, while
                // the same one again is accepted. Identity comparison works because
                // createObjectType keeps one instance per full name.
                if (extendsNodes.length == 1) {
                    ObjectType superObjectType = createObjectType(schema, schemaName, namespace, extendsNodes[0]);

                    if (objectType.getSuperType() != null && objectType.getSuperType() != superObjectType) {
                        throw new MultiInheritanceException(objectType);
                    } else {
                        objectType.setSuperType(superObjectType);
                    }
                } else if (extendsNodes.length > 1) {
                    throw new MapSchemaException("too many 'extends' edge: object-type=" + nodes[i].getValue());
                }
            } else if (nodeType.startsWith(prefix)) {
                //number, regex以外のメタ型は未知の型として扱う
                if (!nodeType.equals(NUMBER_TYPE) && !nodeType.equals(REGEX_TYPE)) {
                    // Any other 'meta:' type, e.g. 'meta:date', is rejected.
                    throw new MapSchemaException("unkwnon object type:" + nodeType);
                }
            }
        }
        
        return schema;
    }
    
    /**
     * Maps a node label to a full name and returns the one ObjectType for it, creating it on first
     * sight. A label without a namespace takes the given one, e.g. 'Task' with namespace 'proj'
     * becomes 'proj:Task'. A label that already has a namespace, e.g. 'lib:Task', is kept, and a
     * type created from it is flagged as an extern reference.
     */
    private static ObjectType createObjectType(MapSchema schema, String schemaName, String namespace, MapNode objectTypeNode) {
        //ノードの定義を元にObjectTypeを取得または作成
        String typeName = objectTypeNode.getValue();
        
        String ns = getNamespace(typeName);

        String fullName;
        if (ns == null) {
            fullName = namespace + NS_SEPARATOR + typeName;
        } else {
            fullName = typeName;
        }
        
        ObjectType objectType;
        
        if (schema.containsObjectType(fullName)) {
            objectType = schema.getObjectType(fullName);
            
            // For an existing type, this node becomes the definition only when the current
            // definition is not above it or to its left on the same row, so the topmost, then
            // leftmost, node ends as the definition.
            if (!isObjectTypeReference(objectType, objectTypeNode)) {
                //定義が複数存在する場合は最も上(同じ高さなら左)に置かれた定義が有効
                objectType.setDefinitionObject(objectTypeNode.getObject());
            }
        } else {
            objectType = new ObjectType(schemaName, fullName);
            objectType.setExternReference(ns != null);
            objectType.setDefinitionObject(objectTypeNode.getObject());
            
            schema.addObjectType(objectType);
        }
        
        return objectType;
    }
    
    /**
     * True when the recorded definition lies strictly above the node, or on the same y and
     * strictly left of it; a type with no definition yet gives false. Example: recorded (100, 20)
     * against node (30, 50) is true since 20 < 50; recorded (100, 20) against node (30, 20) is
     * false since 100 is not below 30. Equal positions give false.
     */
    private static boolean isObjectTypeReference(ObjectType objectType, MapNode objectTypeDef) {
        if (objectType.getDefinitionObject() == null) {
            return false;
        }
        
        // Only the x and y of each bound are compared; width and height play no part.
        MapRectangle rect1 = new MapRectangle(objectType.getDefinitionObject().getShape().getBounds());
        MapRectangle rect2 = new MapRectangle(objectTypeDef.getObject().getShape().getBounds());
        
        long x1 = rect1.x;
        long y1 = rect1.y;
        long x2 = rect2.x;
        long y2 = rect2.y;
        
        if (y1 < y2 || y1 == y2 && x1 < x2) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Builds the fixed vocabulary that fromMapGraph checks against: the two object-type kinds,
     * with abstract-object-type a subtype of object-type, the three relation kinds, the two value
     * types, and relations stating which edges each meta node may carry and how many.
     */
    public static MapSchema createMetaSchema() {
        MapSchema schema = new MapSchema();
        
        String schemaName = MapSchema.META_SCHEMA;
        
        //フェーズタイプ
        schema.addObjectType(new ObjectType(schemaName, MapSchema.OBJECT_TYPE_TYPE));
        schema.addObjectType(new ObjectType(schemaName, MapSchema.ABSTRACT_OBJECT_TYPE_TYPE));
        
        //リレーションタイプ
        schema.addObjectType(new ObjectType(schemaName, MapSchema.ONE_TO_ONE_TYPE));
        schema.addObjectType(new ObjectType(schemaName, MapSchema.ONE_TO_MANY_TYPE));
        schema.addObjectType(new ObjectType(schemaName, MapSchema.ONE_TO_N_TYPE));
        
        try {
            // This is the only inheritance link in the meta schema, so a cycle cannot form here.
            schema.getObjectType(MapSchema.ABSTRACT_OBJECT_TYPE_TYPE).setSuperType(schema.getObjectType(MapSchema.OBJECT_TYPE_TYPE));
        } catch (CyclicInheritanceException e) {
            //exception nothing to do
        }
        
        //値の型
        ObjectType numberType = new ObjectType(schemaName, MapSchema.NUMBER_TYPE);
        // The number format is one or more ASCII digits with no sign.
        numberType.setFormat("[0-9]+");
        schema.addObjectType(numberType);
        // regex has no format of its own; it is the target of the format relation. The first meta
        // relation below, extends, allows an object type at most one super type (bounds 0 to 1).
        schema.addObjectType(new ObjectType(schemaName, MapSchema.REGEX_TYPE));
        
        //メタリレーション
        schema.addRelationType(new RelationType(
                schemaName,
                MapSchema.EXTENDS_REL_TYPE,
                schema.getObjectType(MapSchema.OBJECT_TYPE_TYPE),
                schema.getObjectType(MapSchema.OBJECT_TYPE_TYPE),
                0,
                1));
        
        // Each relation kind needs exactly one from edge (bounds 1 to 1). It is registered once
        // per kind because the start type differs.
        schema.addRelationType(new RelationType(
                schemaName,
                MapSchema.FROM_REL_TYPE,
                schema.getObjectType(MapSchema.ONE_TO_ONE_TYPE),
                schema.getObjectType(MapSchema.OBJECT_TYPE_TYPE),
                1,
                1));

        schema.addRelationType(new RelationType(
                schemaName,
                MapSchema.FROM_REL_TYPE,
                schema.getObjectType(MapSchema.ONE_TO_MANY_TYPE),
                schema.getObjectType(MapSchema.OBJECT_TYPE_TYPE),
                1,
                1));

        schema.addRelationType(new RelationType(
                schemaName,
                MapSchema.FROM_REL_TYPE,
                schema.getObjectType(MapSchema.ONE_TO_N_TYPE),
                schema.getObjectType(MapSchema.OBJECT_TYPE_TYPE),
                1,
                1));
        
        // Each relation kind needs at least one to edge, with no upper bound.
        schema.addRelationType(new RelationType(
                schemaName,
                MapSchema.TO_REL_TYPE,
                schema.getObjectType(MapSchema.ONE_TO_ONE_TYPE),
                schema.getObjectType(MapSchema.OBJECT_TYPE_TYPE),
                1,
                Integer.MAX_VALUE));

        schema.addRelationType(new RelationType(
                schemaName,
                MapSchema.TO_REL_TYPE,
                schema.getObjectType(MapSchema.ONE_TO_MANY_TYPE),
                schema.getObjectType(MapSchema.OBJECT_TYPE_TYPE),
                1,
                Integer.MAX_VALUE));

        schema.addRelationType(new RelationType(
                schemaName,
                MapSchema.TO_REL_TYPE,
                schema.getObjectType(MapSchema.ONE_TO_N_TYPE),
                schema.getObjectType(MapSchema.OBJECT_TYPE_TYPE),
                1,
                Integer.MAX_VALUE));
        
        // min and max are optional single edges to number nodes, allowed only on one-to-n.
        schema.addRelationType(new RelationType(
                schemaName,
                MapSchema.MIN_REL_TYPE,
                schema.getObjectType(MapSchema.ONE_TO_N_TYPE),
                schema.getObjectType(MapSchema.NUMBER_TYPE),
                0,
                1));

        schema.addRelationType(new RelationType(
                schemaName,
                MapSchema.MAX_REL_TYPE,
                schema.getObjectType(MapSchema.ONE_TO_N_TYPE),
                schema.getObjectType(MapSchema.NUMBER_TYPE),
                0,
                1));

        // An object type may have at most one format edge to a regex node.
        schema.addRelationType(new RelationType(
                schemaName,
                MapSchema.FORMAT_REL_TYPE,
                schema.getObjectType(MapSchema.OBJECT_TYPE_TYPE),
                schema.getObjectType(MapSchema.REGEX_TYPE),
                0,
                1));

        return schema;
    }
}
