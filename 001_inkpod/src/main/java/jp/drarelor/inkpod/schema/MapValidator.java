/*
 * Checks a map's objects against a MapSchema and turns each problem into a Result carrying one of
 * the RESULT_* codes. validate works in two passes. It first walks the given list, checking each
 * relation's type and end-node type and counting accepted edges per start object and relation type
 * in a RelationCounter. It then walks the flattened list and checks each node for an unknown or
 * abstract type, edge counts outside a relation type's min and max, and text that does not fit the
 * type's pattern. format renders a Result as a message from the formats table, which is indexed by
 * status code, while countRelation and validateFormat offer the edge count for one relation type
 * and the text check on their own.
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

import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.FlatObjectListIterator;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;

/**
 * マップのスキーマ検証ロジック。
 * スキーマの定義にしたがって、マップが文法的に適切かどうかをを検証する。
 * 
 * <p><b>スキーマ検証のエラー種別</b>
 * <ul>
 * <li>0 正しい（エラーなし）</li>
 * <li>1 出辺が少ない(最少)</li>
 * <li>2 出辺が多すぎる（最大）</li>
 * <li>3 不明な型（既知型なし）</li>
 * <li>4 不正な関連タイプ（既知関連種別なし）</li>
 * <li>5 不正な終点タイプの関連</li>
 * <li>6 フォーマットエラー（ノードのテキストが型の正規表現に合わない）</li>
 * <li>7 抽象型のオブジェクト</li>
 * </ul>
 */
public class MapValidator {

    /** スキーマ検証のためのスキーマモデル。 */
    private MapSchema schema;

    /** 正しい。 */
    public static final int RESULT_CORRECT = 0;

    /** 出辺が少ない。 */
    public static final int RESULT_TOO_LESS_RELATION = 1;

    /** 出辺が多い。 */
    public static final int RESULT_TOO_MANY_RELATION = 2;

    /** スキーマに定義がない型。 */
    public static final int RESULT_UNKNOWN_OBJECT_TYPE = 3;

    /** スキーマに定義がない関連。 */
    public static final int RESULT_UNKNOWN_RELATION_TYPE = 4;

    /** 不正なターミナルタイプの関連。 */
    public static final int RESULT_BAD_TO_TYPE = 5;

    /** フォーマットの間違い。 */
    public static final int RESULT_BAD_FORMAT = 6;
    
    /** 抽象型のインスタンスを作ろうとしている場合。 */
    public static final int RESULT_ABSTRACT_TYPE_INSTANCE = 7;

    /** スキーマ不正時のメッセージフォーマット。 */
    private static final MessageFormat[] formats = {
        // 0 正しい
        null,
        // 1 出辺が少ない
        new MessageFormat("型\"{0}\"のオブジェクトから、型{1}のオブジェクトへの、型\"{2}\"の関連は、{3,number}本以上必要です"),
        // 2 出辺が多い
        new MessageFormat("型\"{0}\"のオブジェクトから、型{1}のオブジェクトへの、型\"{2}\"の関連は、{3,number}本以下でなければなりません"),
        // 3 既知型なし
        new MessageFormat("オブジェクトの型\"{0}\"は不明な型です"),
        // 4 既知関連種別なし
        new MessageFormat("型\"{0}\"のオブジェクトで、型\"{1}\"の関連は不明な関連です"),
        // 5 不正な終点型
        new MessageFormat("型\"{0}\"のオブジェクトを始点とする、型\"{1}\"の関連の終点は、型{2}のオブジェクトでなければなりません"),
        // 6 フォーマットエラー
        new MessageFormat("型\"{0}\"のオブジェクトのフォーマットが間違っています"),
        // 7 抽象型
        new MessageFormat("抽象型\"{0}\"のオブジェクトを作ることはできません")
    };

    /**
     * 辺カウンタのための可変カウンタ。
     */
    private static class Counter {
        /**
         * Public and mutable so that a count stored in the map can be raised in place without
         * putting a new value.
         */
        public int counter = 0;

        /** カウンタを1増加させる。 */
        public void increment() {
            counter++;
        }
    }

    /** 
     * 対象オブジェクトおよび関連型のペアをキーとして処理するときのためのオブジェクト。
     */
    private static class RelationCounterKey {
        /**
         * Compared by identity in equals, so two distinct objects with equal content get separate
         * counts.
         */
        private DrawObject object;
        private RelationType relationType;
        private int hashCode;

        /**
         * RelationCounterKeyを初期化する。
         * @param object 対象オブジェクト
         * @param relationType 関連型
         */
        public RelationCounterKey(final DrawObject object, final RelationType relationType) {
            this.object = object;
            this.relationType = relationType;
            // Computed once and needs both arguments non-null; it agrees with equals because an
            // identical object has the same hash code and, under the usual contract, equal
            // relation types do too.
            this.hashCode = 31 * object.hashCode() + relationType.hashCode();
        }

        /**
         * equalsの定義。
         * ２つのキーが同一かどうかは、対象オブジェクトの同一性と関連タイプへの一致性で決まる。
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RelationCounterKey)) {
                return false;
            }
            RelationCounterKey key = (RelationCounterKey) obj;
            return (key.object == object && relationType.equals(key.relationType));
        }

        /** ハッシュコードはコンストラクタで２つのハッシュコードから求めた値を返す。 */
        @Override
        public int hashCode() {
            return hashCode;
        }
    }

    /**
     * 始点・関連型ごとの出辺数カウンタ。
     * ノードと関連型のペアで、辺の数を計数する。
     */
    private static class RelationCounter {
        private Map<RelationCounterKey, Counter> counterMap = new HashMap<RelationCounterKey, Counter>();

        /**
         * Adds one edge for the pair, creating its counter on first use.
         */
        public void count(final DrawObject startObject, final RelationType relationType) {
            RelationCounterKey key = new RelationCounterKey(startObject, relationType);
            Counter counter = null;
            if (counterMap.containsKey(key)) {
                counter = counterMap.get(key);
            } else {
                counter = new Counter();
                counterMap.put(key, counter);
            }
            counter.increment();
        }

        /**
         * Returns 0 for a pair never counted, which is how a node with no edges of a required type
         * fails a min check.
         */
        public int getCount(final DrawObject startObject, final RelationType relationType) {
            RelationCounterKey key = new RelationCounterKey(startObject, relationType);
            if (!counterMap.containsKey(key)) {
                return 0;
            }
            Counter counter = counterMap.get(key);
            return counter.counter;
        }
    }

    /**
     * 検証結果を示す。 
     */
    public static class Result {
        /** 対象ノード（関連のエラーでは始点ノード）。 */
        private DrawObject object;

        /** 対象の辺。 */
        private DrawObject object2;

        /** ターミナル型の候補。 */
        private SchemaType[] types;

        /** 検証結果種別。 */
        private int status;

        /**
         * Used for node-level results (abstract type, bad format, unknown type); object2 and types
         * stay null.
         */
        public Result(final DrawObject object, final int status) {
            this.object = object;
            this.status = status;
        }

        /**
         * Used for count errors: the single type is the RelationType whose min or max was broken,
         * read back by format through getType.
         */
        public Result(final DrawObject object, final SchemaType type, final int status) {
            this.object = object;
            this.object2 = null;
            this.types = new SchemaType[] { type };
            this.status = status;
        }

        /**
         * Used for an unknown relation type: object is the start node and object2 the relation,
         * with no candidate types.
         */
        public Result(final DrawObject object, final DrawObject object2, final int status) {
            this.object = object;
            this.object2 = object2;
            this.types = null;
            this.status = status;
        }

        /**
         * Used for a bad end type: types lists every end type that the candidate relation types
         * would accept.
         */
        public Result(final DrawObject object, final DrawObject object2,
                      final SchemaType[] types, final int status) {
            this.object = object;
            this.object2 = object2;
            this.types = types;
            this.status = status;
        }
        
        /** @return 対象ノードを返す。関連のエラーでは始点ノードになる。 */
        public DrawObject getObject() {
            return object;
        }

        /** @return 対象の辺を返す。 */
        public DrawObject getObject2() {
            return object2;
        }

        /** @return 検証結果種別 */
        public int getStatus() {
            return status;
        }

        /** @return 候補ターミナル型の集合を返す。 */
        public SchemaType[] getTypes() {
            return types;
        }

        /* @return 関連するタイプを返す。型が無い場合は、nullを返す。*/
        public SchemaType getType() {
            // Null for results built without types and for an empty array; otherwise only the
            // first entry is returned.
            if (types == null) {
                return null;
            }
            if (types.length == 0) {
                return null;
            }
            return types[0];
        }
    }

    /**
     * マップ検証ロジックを初期化する。
     * @param schema スキーマ分析
     */
    public MapValidator(final MapSchema schema) {
        this.schema = schema;
    }

    /**
     * 指定の要素集合で、スキーマ検証を行う。
     * ノードの個別チェックは、平坦化した集合に対して行う。
     * @param objectList マップ要素のリスト
     * @return エラーのリスト（正しい場合は、要素数0の配列）
     */
    public Result[] validate(final List<? extends DrawObject> objectList) {
        List<Result> resultList = new ArrayList<Result>();

        // 全オブジェクトを対象に、関連をたどりながらカウント
        RelationCounter counter = new RelationCounter();
        // The first pass walks the list as given, not the flattened one, so it sees only the
        // relations held directly in objectList.
        for (Iterator it = objectList.iterator(); it.hasNext();) {
            DrawObject object = (DrawObject) it.next();
            if (object instanceof RelationObject) {
                RelationObject relationObject = (RelationObject) object;
                String relationTypeName = relationObject.getType();
                if (relationTypeName != null) {
                    // Empty names are turned into null here and for the start and end types below,
                    // so a single null check covers both cases.
                    if (relationTypeName.length() == 0){
                        relationTypeName = null;
                    }
                }
                DrawObject startObject = relationObject.getStartObject();
                String startType = null;
                if (startObject != null) {
                    startType = startObject.getType();
                }
                if (startType != null) {
                    if (startType.length() == 0) {
                        startType = null;
                    }
                }
                DrawObject terminalObject = relationObject.getEndObject();
                String terminalTypeName = null;
                if (terminalObject != null) {
                    terminalTypeName = terminalObject.getType();
                }
                if (terminalTypeName != null) {
                    if (terminalTypeName.length() == 0){
                        terminalTypeName = null;
                    }
                }
                // Stays null when there is no end object, it has no type name, or
                // schema.getObjectType yields null for the name; a null here always leads to
                // RESULT_BAD_TO_TYPE below.
                ObjectType terminalType = null;
                if (terminalTypeName != null) {
                    terminalType = schema.getObjectType(terminalTypeName);
                }

                // A relation lacking a start type or a relation type name is neither counted nor
                // reported.
                if (startType != null && relationTypeName != null) {
                    // スキーマに定義している型の辺だったらカウント
                    // 始点オブジェクトと関連型をキーに頻度マップを処理
                    RelationType[] relationTypes = schema.getRelationTypesByName(relationTypeName, startType);
                    if (relationTypes.length > 0) {
                        // 頻度チェック
                        // ターミナルの問題があるかどうか
                        boolean goodTerminalType = false;
                        if (terminalType != null) {
                            // The edge is counted against the first candidate that accepts the end
                            // type, and the break keeps it from being counted twice: if candidates
                            // A and B both accept it, only A gets the count.
                            for (int i = 0; i < relationTypes.length; i++) {
                                if (relationTypes[i].isTerminalType(terminalType)) {
                                    counter.count(startObject, relationTypes[i]);
                                    goodTerminalType = true;
                                    break;
                                }
                            }
                        }
                        // Reached when no candidate accepts the end type or the end type is
                        // unknown; the list holds the union of every candidate's end types and may
                        // repeat a type shared by two candidates.
                        if (!goodTerminalType) {
                            // ターミナルタイプのエラー
                            List<ObjectType> terminalTypeList = new ArrayList<ObjectType>();
                            for (int i = 0; i < relationTypes.length; i++) {
                                terminalTypeList.addAll(relationTypes[i].getTerminalTypeSet());
                            }
                            ObjectType[] terminalTypes = terminalTypeList.toArray(new ObjectType[terminalTypeList.size()]);
                            Arrays.sort(terminalTypes); // エラー表示の順序を一定にする
                            resultList.add(new Result(startObject, relationObject, terminalTypes, RESULT_BAD_TO_TYPE));
                        }
                    } else {
                        // 未定義型の関連
                        resultList.add(new Result(startObject, relationObject, RESULT_UNKNOWN_RELATION_TYPE));
                    }
                }
            }
        }

        // 全オブジェクトを対象に、それぞれ頻度チェックを実行
        // 全オブジェクトを対象に、個別チェックを実行
        Iterator flatIt = new FlatObjectListIterator(objectList);
        // The second pass uses the flattened list, so every node it yields is checked against the
        // counts gathered in the first pass.
        while (flatIt.hasNext()) {
            DrawObject object = (DrawObject) flatIt.next();
            if (object instanceof NodeObject) { // ノード以外はスキップ
                // Only nodes whose type the schema knows get the abstract, count and format
                // checks.
                if (schema.containsObjectType(object.getType())) {
                    // 定義済みの型のノードに限り分析
                    ObjectType objectType = schema.getObjectType(object.getType());
                    // An abstract node is reported but still goes through the count and format
                    // checks, so it can yield several results.
                    if (objectType.isAbstract()) {
                        resultList.add(new Result(object, RESULT_ABSTRACT_TYPE_INSTANCE));
                    }
                    // Every relation type declared for the node's type is checked, including those
                    // for which the node has no edges at all.
                    RelationType[] relationTypes = schema.getRelationTypesByFromType(object.getType());
                    for (int i = 0; i < relationTypes.length; i++) {
                        RelationType relationType = relationTypes[i];
                        int min = relationType.getMin(); 
                        int max = relationType.getMax();
                        // Counts match only if these RelationType objects equal the keys used in
                        // the first pass. For example, with min 1 and max 3, a count of 0 gives
                        // RESULT_TOO_LESS_RELATION, 4 gives RESULT_TOO_MANY_RELATION, and 1 to 3
                        // gives neither.
                        int count = counter.getCount(object, relationType);
                        if (count < min) {
                            resultList.add(new Result(object, relationType, RESULT_TOO_LESS_RELATION));
                        }
                        if (count > max) {
                            resultList.add(new Result(object, relationType, RESULT_TOO_MANY_RELATION));
                        }
                    }
                    if (objectType.getFormatPattern() != null) {
                        // フォーマットを照合
                        Matcher m = objectType.getFormatPattern().matcher(object.getText());
                        if (!m.matches()) {
                            resultList.add(new Result(object, RESULT_BAD_FORMAT));
                        }
                    }
                } else {
                    // 既知型なし エラー
                    if (object.getType() != null) {
                        // A node with no type at all is not reported; only a type name missing
                        // from the schema is.
                        resultList.add(new Result(object, RESULT_UNKNOWN_OBJECT_TYPE));
                    }
                }
            }
        }

        // An empty array means the objects passed every check.
        return resultList.toArray(new Result[resultList.size()]);
    }

    /**
     * ノードにマッチする関連カウントを返す。
     * @param model マップモデル
     * @param startObject 始点ノード
     * @param relationType 関連のタイプ
     * @return カウント数
     */
    public int countRelation(final MapModel model, final DrawObject startObject,
                             final RelationType relationType) {
        // Delegates with an empty set so that no relation is skipped.
        Set<RelationObject> ignoreRelationObjectSet = Collections.emptySet();
        return countRelation(model, startObject, relationType, ignoreRelationObjectSet);
    }

    /**
     * ノードにマッチする関連カウントを返す。
     * ただし、無視関連のリストは、カウントしない。
     * @param model マップモデル
     * @param startObject 始点ノード
     * @param relationType 関連のタイプ
     * @param ignoreRelationObjectSet 無視集合
     * @return カウント数
     */
    public int countRelation(final MapModel model, final DrawObject startObject,
                             final RelationType relationType, final Set<RelationObject> ignoreRelationObjectSet) {
        String relationTypeName = relationType.getType();
        int count = 0;
        // Scans only the model's top-level object list, not a flattened one.
        for (Iterator it = model.getObjectList().iterator(); it.hasNext();) {
            DrawObject object = (DrawObject) it.next();
            // Objects in the set are found through its contains and are left out of the count.
            if (ignoreRelationObjectSet.contains(object)) {
                continue;
            }
            if (object instanceof RelationObject){
                RelationObject relationObject = (RelationObject) object;
                DrawObject terminalObject = relationObject.getEndObject();
                ObjectType terminalObjectType = null;
                if (terminalObject != null) {
                    if (terminalObject instanceof NodeObject) {
                        // Only an end object that is a NodeObject gets a type; any other end
                        // leaves terminalObjectType null and the relation uncounted.
                        terminalObjectType = schema.getObjectType(terminalObject.getType());
                    }
                }
                // The start must be the very same object, and the relation's type name must equal
                // relationType's; a relation with a null type never matches.
                if (relationObject.getStartObject() == startObject) {
                    if (relationTypeName.equals(relationObject.getType())) {
                        if (terminalObjectType != null) {
                            // Unlike validate, only the single given relationType is tested, with
                            // no fallback to other candidates of the same name.
                            if (relationType.isTerminalType(terminalObjectType)) {
                                count++;
                            }
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * 検証結果をわかりやすく書式化する。
     * @param result 検証結果
     * @return 書式化された結果
     */
    public String format(final Result result) {
        // Each status reads its arguments from different Result fields, so each branch must agree
        // with the constructor that built that kind of Result.
        int status = result.getStatus();
        if (status == RESULT_TOO_LESS_RELATION) {
            // Count results carry the RelationType as their single type; the message lists its end
            // types together with all their subtypes, so end type A with subtype B gives "A",
            // "B"のいずれか.
            RelationType type = (RelationType) result.getType();
            // TerminalType だけではなくその下位分類も含める
            String typeListMessage = formatObjectTypeList(toObjectSubTypeList(Arrays.asList(type.getTerminalTypes())));
            // The Integer fills the {3,number} slot, and the names for {1} arrive already quoted
            // from formatObjectTypeList.
            return formats[status].format(new Object[] { result.getObject().getType(), typeListMessage,
                                                         type.getType(), new Integer(type.getMin()) });
        } else if (status == RESULT_TOO_MANY_RELATION) {
            RelationType type = (RelationType) result.getType();
            // TerminalType だけではなくその下位分類も含める
            String typeListMessage = formatObjectTypeList(toObjectSubTypeList(Arrays.asList(type.getTerminalTypes())));
            return formats[status].format(new Object[] { result.getObject().getType(), typeListMessage,
                                                         type.getType(), new Integer(type.getMax()) });
        } else if (status == RESULT_UNKNOWN_OBJECT_TYPE) {
            return formats[status].format(new Object[] { result.getObject().getType() });
        } else if (status == RESULT_UNKNOWN_RELATION_TYPE) {
            return formats[status].format(new Object[] { result.getObject().getType(),
                                                         result.getObject2().getType() });
        } else if (status == RESULT_BAD_TO_TYPE){
            // Builds the list from the stored end types in the sorted order validate gave them,
            // with each type followed by all of its subtypes.
            List<SchemaType> objectTypeList = new ArrayList<SchemaType>();
            SchemaType[] types = result.getTypes();
            for (int i = 0; i < types.length; i++) {
                objectTypeList.add(types[i]);
                objectTypeList.addAll(schema.getAllSubTypeList(types[i].getType()));
            }
            return formats[status].format(new Object[] { result.getObject().getType(),
                                                         result.getObject2().getType(),
                                                         formatObjectTypeList(objectTypeList) });
        } else if (status == RESULT_BAD_FORMAT) {
            return formats[status].format(new Object[] { result.getObject().getType() });
        } else if (status == RESULT_ABSTRACT_TYPE_INSTANCE) {
            return formats[status].format(new Object[] { result.getObject().getType() });
        } else {
            // RESULT_CORRECT and any unknown status give an empty string, so the null entry
            // formats[0] is never used.
            return "";
        }
    }

    /**
     * オブジェクトタイプの集合と、その下位に分類されるすべての型を含むリストを返す。
     * @param objectTypeList オブジェクトタイプ集合
     * @return 下位分類を含むリスト
     */
    private List toObjectSubTypeList(final List objectTypeList) {
        // Each type is followed directly by all of its subtypes, so a subtype reachable from two
        // listed types appears twice.
        List<SchemaType> objectSubTypeList = new ArrayList<SchemaType>();
        for (Iterator it = objectTypeList.iterator(); it.hasNext();) {
            ObjectType type = (ObjectType) it.next();
            objectSubTypeList.add(type);
            objectSubTypeList.addAll(schema.getAllSubTypeList(type.getType()));
        }
        return objectSubTypeList;
    }

    /**
     * オブジェクトタイプリストを文字列表現に書式化する。
     * @param typeList オブジェクトタイプリスト
     * @return 書式化された文字列
     */
    private String formatObjectTypeList(final List typeList) {
        // Quotes each name and separates them with commas, adding のいずれか only for two or more: [A]
        // gives "A", [A, B] gives "A", "B"のいずれか, and an empty list gives an empty string.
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
     * オブジェクトに制定されている正規表現によるフォーマット検証を行う。
     * @param obj 検証するオブジェクト
     * @param text 検証する文字列
     * @return 正規表現と一致していればtrueを、そうでなければfalseを返す。
     */
    public boolean validateFormat(final DrawObject obj, final String text) {
        // Objects other than nodes, and nodes without a type, always pass.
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
     * 型に制定されている正規表現によるフォーマット検証を行う。
     * @param objectTypeName 型名
     * @param text 検証する文字列
     * @return 正規表現と一致していればtrueを、そうでなければfalseを返す。
     */
    public boolean validateFormat(final String objectTypeName, final String text) {
        // A type the schema does not return, or one without a pattern, passes; otherwise the whole
        // text must match, as in validate.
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
