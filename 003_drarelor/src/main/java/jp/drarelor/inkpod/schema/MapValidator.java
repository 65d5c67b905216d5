/*
 * Checks a list of map objects against a MapSchema and reports each violation as a Result that
 * holds a status code, the objects involved and the related schema types. validate makes two
 * passes over the list. The first pass looks only at relation objects in the top-level list. It
 * resolves each relation's name against its start object's type, and it tallies the matched
 * relations per start object and relation type in a RelationCounter. The second pass walks node
 * objects through FlatObjectListIterator and checks each node's type, abstractness, relation
 * counts against min and max, and text format. format turns a Result into a message from the
 * formats table, which is indexed by status.
 */
package jp.drarelor.inkpod.schema;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.drarelor.inkpod.model.map.FlatObjectListIterator;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;

/**
 * マップ妥当性検証機。スキーマの制約と矛盾する点がないかチェックする。
 */
public class MapValidator {
	/**
	 * Set only by the constructor and used for every type lookup in this class.
	 */
	private MapSchema schema;
	/** 正しい */
	public static final int RESULT_CORRECT = 0;
	/** ノードからの発出関係が、最小より小さい */
	public static final int RESULT_TOO_LESS_RELATION = 1;
	/** ノードからの発出関係が、最大を超えている */
	public static final int RESULT_TOO_MANY_RELATION = 2;
	/** 不明なオブジェクト型 */
	public static final int RESULT_UNKNOWN_OBJECT_TYPE = 3;
	/** 不明な関係型 */
	public static final int RESULT_UNKNOWN_RELATION_TYPE = 4;
	/** 関係終端が不正な型 */
	public static final int RESULT_BAD_TO_TYPE = 5;
	/** 書式が間違っている */
	public static final int RESULT_BAD_FORMAT = 6;
	/** 抽象型のオブジェクト */
	public static final int RESULT_ABSTRACT_TYPE_INSTANCE = 7;

	/**
	 * Indexed directly by status code, so the order must match the RESULT_ constants 1 to 7. Slot
	 * 0 is null because RESULT_CORRECT has no message and format never reads it.
	 */
	private static final MessageFormat formats[] = {
		null,
		new MessageFormat("型\"{0}\"のオブジェクトから、型{1}のオブジェクトへの、型\"{2}\"の関係は、{3,number}本以上必要です"),
		new MessageFormat("型\"{0}\"のオブジェクトから、型{1}のオブジェクトへの、型\"{2}\"の関係は、{3,number}本以下でなければなりません"),
		new MessageFormat("オブジェクトの型\"{0}\"は不明な型です"),
		new MessageFormat("型\"{0}\"のオブジェクトで、型\"{1}\"の関係は不明な関係です"),
		new MessageFormat("型\"{0}\"のオブジェクトを始点とする、型\"{1}\"の関係の終点は、型{2}のオブジェクトでなければなりません"),
		new MessageFormat("型\"{0}\"のオブジェクトのフォーマットが間違っています"),
		new MessageFormat("抽象型\"{0}\"のオブジェクトを作ることはできません")
	};
	

	/**
	 * Mutable holder, so a count stored in the map can be incremented in place without putting the
	 * entry back.
	 */
	private static class Counter {
		public int counter = 0;
		
		public void increment() {
			counter++;
		}
	}

	/**
	 * Key for one start object and one relation type. The hash is computed once in the
	 * constructor, so a key must not be used after either part's hashCode changes.
	 */
	private static class RelationCounterKey {
		private MapObject object;
		private RelationType relationType;
		private int hashCode;
		
		public RelationCounterKey(MapObject object, RelationType relationType) {
			this.object = object;
			this.relationType = relationType;
			this.hashCode = 31 * object.hashCode() + relationType.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			} else if (!(obj instanceof RelationCounterKey)) {
				return false;
			}
			RelationCounterKey key = (RelationCounterKey) obj;
			
			// The object is compared by reference, so two distinct objects that are equal still
			// get separate counts.
			return (key.object == this.object) && this.relationType.equals(key.relationType);
		}
		
		@Override
		public int hashCode() {
			return hashCode;
		}
	}

	/**
	 * {@link MapObject}と関係型毎に、関係文の数を数える。
	 */
	private static class RelationCounter {
		private Map<RelationCounterKey, Counter> counterMap = new HashMap<RelationCounterKey, Counter>();
		
		/**
		 * The first call for a key creates a Counter and raises it to 1, and each later call adds
		 * one.
		 */
		public void count(MapObject startObject, RelationType relationType) {
			RelationCounterKey key = new RelationCounterKey(startObject, relationType);
			Counter counter;
			
			if (counterMap.containsKey(key)) {
				counter = counterMap.get(key);
			} else {
				counter = new Counter();
				counterMap.put(key, counter);
			}
			counter.increment();
		}
		
		/**
		 * {@link MapObject}から発する関係文の数を返す。
		 * @param startObject
		 * @param relationType
		 * @return 関係文の数
		 */
		public int getCount(MapObject startObject, RelationType relationType) {
			RelationCounterKey key = new RelationCounterKey(startObject, relationType);
			
			// No entry means no matching relation was counted, so a node with no relations is
			// compared with min and max as 0.
			if (!counterMap.containsKey(key)) {
				return 0;
			}
			
			Counter counter = counterMap.get(key);
			return counter.counter;
		}
	}
	
	/**
	 * For relation results, object is the start object and object2 is the relation. types holds
	 * either the one RelationType of a count result or the sorted accepted terminal types of
	 * RESULT_BAD_TO_TYPE. The two-argument constructor leaves object2 and types null.
	 */
	public static class Result {
		private MapObject object;
		private MapObject object2;
		private SchemaType types[];
		private int status;
		
		public Result(MapObject object, int status) {
			this.object = object;
			this.status = status;
		}

		public Result(MapObject object, SchemaType type, int status) {
			this.object = object;
			this.object2 = null;
			this.types = new SchemaType[] { type };
			this.status = status;
		}

		public Result(MapObject object, MapObject object2, int status) {
			this.object = object;
			this.object2 = object2;
			this.types = null;
			this.status = status;
		}
		
		public Result(MapObject object, MapObject object2, SchemaType types[], int status) {
			this.object = object;
			this.object2 = object2;
			this.types = types;
			this.status = status;
		}
		
		public MapObject getObject() {
			return object;
		}
		
		public MapObject getObject2() {
			return object2;
		}

		public int getStatus() {
			return status;
		}
		
		public SchemaType[] getTypes() {
			return types;
		}

		/**
		 * Returns null when types is null or empty. For the count statuses this is the
		 * RelationType that format casts back.
		 */
		public SchemaType getType() {
			if (types == null) {
				return null;
			} else if (types.length == 0) {
				return null;
			}
			return types[0];
		}
	}
	
	public MapValidator(MapSchema schema) {
		this.schema = schema;
	}

	/**
	 * スキーマに対して妥当性のないオブジェクト型や関係型がないかをチェックする。
	 * @param objectList オブジェクトのリスト
	 * @return チェックに引っかかったオブジェクトと、その状態のリスト
	 */
	public MapValidator.Result[] validate(List<? extends MapObject> objectList) {
		List<Result> resultList = new ArrayList<Result>();
		RelationCounter counter = new RelationCounter();
		
		// Only the top-level entries of objectList are read here, and anything that is not a
		// RelationObject is skipped.
		for (Iterator it = objectList.iterator(); it.hasNext();) {
			MapObject object = (MapObject) it.next();
			
			if (!(object instanceof RelationObject)) {
				continue;
			}
			RelationObject relationObject = (RelationObject) object;
			String relationTypeName = relationObject.getType();
			
			// An empty type name is treated like null, so "" counts as untyped in the checks
			// below.
			if ((relationTypeName != null) && (relationTypeName.length() == 0)) {
				relationTypeName = null;
			}
			MapObject startObject = relationObject.getStartObject();
			String startType = null;
			
			if (startObject != null) {
				startType = startObject.getType();
			}
			if ((startType != null) && (startType.length() == 0)) {
				startType = null;
			}
			MapObject terminalObject = relationObject.getEndObject();
			String terminalTypeName = null;
			
			if (terminalObject != null) {
				terminalTypeName = terminalObject.getType();
			}
			if ((terminalTypeName != null) && (terminalTypeName.length() == 0)) {
				terminalTypeName = null;
			}
			ObjectType terminalType = null;
			
			if (terminalTypeName != null) {
				terminalType = schema.getObjectType(terminalTypeName);
			}
			// A relation with no start type or no name is skipped without a result and is not
			// counted toward any minimum.
			if ((startType == null) || (relationTypeName == null)) {
				continue;
			}
			
			// The candidates are all relation types with this name that start from the start
			// object's type.
			RelationType relationTypes[] = schema.getRelationTypesByName(relationTypeName, startType);

			if (relationTypes.length > 0) {
				boolean goodTerminalType = false;
				
				// Only the first candidate whose terminal types accept the end type is counted,
				// and the loop then stops. Example: candidates A->X and A->Y with an end of type Y
				// count once, under A->Y.
				if (terminalType != null) {
					for (int i = 0; i < relationTypes.length; i++) {
						if (relationTypes[i].isTerminalType(terminalType)) {
							counter.count(startObject, relationTypes[i]);
							goodTerminalType = true;
							break;
						}
					}
				}
				// When no candidate accepts the end, or the end has no resolved type, the relation
				// is reported and not counted. The report lists every candidate's terminal types,
				// sorted.
				if (!goodTerminalType) {
					List<ObjectType> terminalTypeList = new ArrayList<ObjectType>();
					
					for (int i = 0; i < relationTypes.length; i++) {
						terminalTypeList.addAll(relationTypes[i].getTerminalTypeSet());
					}
					ObjectType[] terminalTypes = terminalTypeList.toArray(new ObjectType[terminalTypeList.size()]);
					Arrays.sort(terminalTypes);
					resultList.add(new Result(startObject, relationObject, terminalTypes, MapValidator.RESULT_BAD_TO_TYPE));
				}
			} else {
				// No relation type of this name starts from the start type.
				resultList.add(new Result(startObject, relationObject, MapValidator.RESULT_UNKNOWN_RELATION_TYPE));
			}
		}
		
		// This second pass needs the counts from the first pass to be complete, and it checks node
		// objects only.
		for (Iterator it = new FlatObjectListIterator(objectList); it.hasNext();) {
			MapObject object = (MapObject) it.next();
			
			if (!(object instanceof NodeObject)) {
				continue;
			} else if (!schema.containsObjectType(object.getType())) {
				if (object.getType() != null) {
					resultList.add(new Result(object, RESULT_UNKNOWN_OBJECT_TYPE));
				}
				continue;
			}
			ObjectType objectType = schema.getObjectType(object.getType());
			
			// An abstract type is reported, and the node still goes through the count and format
			// checks.
			if (objectType.isAbstract()) {
				resultList.add(new Result(object, RESULT_ABSTRACT_TYPE_INSTANCE));
			}
			
			RelationType relationTypes[] = schema.getRelationTypesByFromType(object.getType());
			
			for (int i = 0; i < relationTypes.length; i++) {
				RelationType relationType = relationTypes[i];
				int min = relationType.getMin();
				int max = relationType.getMax();
				// Example: min 1, max 1. A count of 0 gives RESULT_TOO_LESS_RELATION, 2 gives
				// RESULT_TOO_MANY_RELATION, and 1 gives neither.
				int count = counter.getCount(object, relationType);
				
				if (count < min) {
					resultList.add(new Result(object, relationType, MapValidator.RESULT_TOO_LESS_RELATION));
				}
				if (count > max) {
					resultList.add(new Result(object, relationType, MapValidator.RESULT_TOO_MANY_RELATION));
				}
			}
			// The pattern may be inherited from a supertype. Matcher.matches requires the whole
			// text to match, not just a part of it.
			if (objectType.getFormatPattern() != null) {
				Matcher m = objectType.getFormatPattern().matcher(object.getText());
				if (!m.matches()) {
					resultList.add(new Result(object, RESULT_BAD_FORMAT));
				}
			}
		}
		// Results from the relation pass come first, followed by node results in iteration order.
		return resultList.toArray(new Result[resultList.size()]);
	}

	/**
	 * 関係型からマップ内にどのくらい関係が発出しているかを数える。
	 */
	public int countRelation(MapModel model, MapObject startObject, RelationType relationType) {
		Set<RelationObject> ignoreRelationObjectSet = Collections.emptySet();
		// Same count as the four-argument form, with nothing ignored.
		return countRelation(model, startObject, relationType, ignoreRelationObjectSet);
	}
	
	/**
	 * Scans model.getObjectList() and counts the relations whose start is startObject (by
	 * reference) and whose type name equals relationType's name. The end must be a NodeObject
	 * whose schema type relationType accepts. Entries in ignoreRelationObjectSet are left out of
	 * the count.
	 */
	public int countRelation(MapModel model, MapObject startObject, RelationType relationType, Set<RelationObject> ignoreRelationObjectSet) {
		String relationTypeName = relationType.getType();
		int count = 0;
		
		for (Iterator it = model.getObjectList().iterator(); it.hasNext();) {
			MapObject object = (MapObject) it.next();
			
			if (ignoreRelationObjectSet.contains(object)) {
				continue;
			} else if (object instanceof RelationObject) {
				RelationObject relationObject = (RelationObject) object;
				MapObject terminalObject = relationObject.getEndObject();
				ObjectType terminalObjectType = null;
				
				if ((terminalObject != null) && (terminalObject instanceof NodeObject)) {
					terminalObjectType = schema.getObjectType(terminalObject.getType());
				}
				// Unlike validate, an empty or null type name on the relation is not normalised
				// here; it simply fails the equals test.
				if ((relationObject.getStartObject() == startObject) &&
					relationTypeName.equals(relationObject.getType()) &&
					(terminalObjectType != null) &&
					relationType.isTerminalType(terminalObjectType)) {
					count++;
				}
			}
		}
		return count;
	}
	
	
	/**
	 * バリデーション結果を説明するメッセージを生成する。
	 * @param result 結果
	 * @return メッセージ
	 */
	public String format(Result result) {
		int status = result.getStatus();
		
		if (status == RESULT_TOO_LESS_RELATION) {
			RelationType type = (RelationType) result.getType();
			// Each terminal type is expanded with its subtypes, so the message names every
			// acceptable end type. min fills {3} here and max fills it in the next branch.
			String typeListMessage = formatObjectTypeList(toObjectSubTypeList(Arrays.asList(type.getTerminalTypes())));
			return formats[status].format(new Object[] {
				result.getObject().getType(),
				typeListMessage,
				type.getType(),
				new Integer(type.getMin())
			});
		} else if (status == RESULT_TOO_MANY_RELATION) {
			RelationType type = (RelationType) result.getType();
			String typeListMessage = formatObjectTypeList(toObjectSubTypeList(Arrays.asList(type.getTerminalTypes())));
			return formats[status].format(new Object[] {
				result.getObject().getType(),
				typeListMessage,
				type.getType(),
				new Integer(type.getMax())
			});
		} else if (status == RESULT_UNKNOWN_OBJECT_TYPE) {
			return formats[status].format(new Object[] {
				result.getObject().getType()
			});
		} else if (status == RESULT_UNKNOWN_RELATION_TYPE) {
			// {0} is the start object's type and {1} is the relation object's type.
			return formats[status].format(new Object[] {
				result.getObject().getType(),
				result.getObject2().getType()
			});
		} else if (status == RESULT_BAD_TO_TYPE) {
			// Builds the same expansion as toObjectSubTypeList, but from the types stored in the
			// Result.
			List<SchemaType> objectTypeList = new ArrayList<SchemaType>();
			SchemaType types[] = result.getTypes();
			
			for (int i = 0; i < types.length; i++) {
				objectTypeList.add(types[i]);
				objectTypeList.addAll(schema.getAllSubTypeList(types[i].getType()));
			}
			
			return formats[status].format(new Object[] {
				result.getObject().getType(),
				result.getObject2().getType(),
				formatObjectTypeList(objectTypeList)
			});
		} else if (status == RESULT_BAD_FORMAT) {
			return formats[status].format(new Object[] {
				result.getObject().getType()
			});
		} else if (status == RESULT_ABSTRACT_TYPE_INSTANCE) {
			return formats[status].format(new Object[] {
				result.getObject().getType()
			});
		}
		// RESULT_CORRECT and any unrecognised status produce an empty string.
		return "";
	}
	
	/**
	 * 型のリストと、その型のサブ型について、すべてをリストにして返す。
	 * @param objectTypeList
	 * @return
	 */
	private List toObjectSubTypeList(List objectTypeList) {
		// Each type is followed by its subtypes from the schema. Example: [A] where A has subtypes
		// B and C gives [A, B, C].
		List<SchemaType> objectSubTypeList = new ArrayList<SchemaType>();
		
		for (Iterator it = objectTypeList.iterator(); it.hasNext();) {
			ObjectType type = (ObjectType) it.next();
			
			objectSubTypeList.add(type);
			objectSubTypeList.addAll(schema.getAllSubTypeList(type.getType()));
		}
		
		return objectSubTypeList;
	}
	
	/**
	 * オブジェクトの型リストを説明する文字列を作る
	 * @param typeList 型のリスト
	 * @return 文字列
	 */
	private String formatObjectTypeList(List typeList) {
		// Joins the quoted names with ", " and adds のいずれか only when there is more than one.
		// Example: [A, B] gives "A", "B"のいずれか, [A] gives "A", and an empty list gives "".
		StringBuffer buffer = new StringBuffer();
		
		for (Iterator it = typeList.iterator(); it.hasNext();) {
			ObjectType type = (ObjectType) it.next();
			
			buffer.append("\"");
			buffer.append(type.getType());
			buffer.append("\"");
			if (it.hasNext()) {
				buffer.append(", ");
			}
		}
		if (typeList.size() > 1) {
			buffer.append("のいずれか");
		}
		return buffer.toString();
	}
	
	/**
	 * オブジェクトのテキストがフォーマットに適合しているかを検証
	 */
	public boolean validateFormat(MapObject obj, String text) {
		// Objects that are not nodes, and nodes with a null type name, always pass.
		if (obj instanceof NodeObject) {
			String objectTypeName = obj.getType();
			
			if (objectTypeName == null) {
				return true;
			}
			return validateFormat(objectTypeName, text);
		}
		return true;
	}

	/**
	 * オブジェクト型がフォーマットに適合しているかを検証
	 */
	public boolean validateFormat(String objectTypeName, String text) {
		// An unknown type or a type with no pattern, its own or inherited, passes. Otherwise the
		// whole text must match.
		ObjectType objectType = schema.getObjectType(objectTypeName);
		
		if (objectType == null) {
			return true;
		}
		Pattern pattern = objectType.getFormatPattern();
		
		if (pattern == null) {
			return true;
		}
		Matcher m = pattern.matcher(text);
		if (!m.matches()) {
			return false;
		}
		return true;
	}
}
