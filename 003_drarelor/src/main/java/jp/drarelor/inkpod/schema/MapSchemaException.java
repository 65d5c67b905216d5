package jp.drarelor.inkpod.schema;

/**
 * マップスキーマの読み込みや定義にエラーがあるときにスローされる例外
 *
 */
public class MapSchemaException extends Exception {

    /**
     * エラーが起きたオブジェクトタイプ（無い場合は null）
     */
    private ObjectType objectType;

    /**
     * These four constructors leave the object type null. The constructors below also record the
     * type the schema error belongs to.
     */
    public MapSchemaException() {
        super();
    }

    public MapSchemaException(String msg) {
        super(msg);
    }

    public MapSchemaException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public MapSchemaException(Throwable cause) {
        super(cause);
    }

    /**
     * @param objectType エラーが起きたオブジェクトタイプ
     */
    public MapSchemaException(ObjectType objectType) {
        super();
        this.objectType = objectType;
    }

    public MapSchemaException(ObjectType objectType, String msg) {
        super(msg);
        this.objectType = objectType;
    }

    public MapSchemaException(ObjectType objectType, Throwable cause) {
        // With only a cause, the message is the cause's toString, as Exception(Throwable) builds
        // it.
        super(cause);
        this.objectType = objectType;
    }

    public MapSchemaException(ObjectType objectType, String msg, Throwable cause) {
        super(msg, cause);
        this.objectType = objectType;
    }

    /**
     * @return エラーが起きたオブジェクトタイプ（無い場合は null）
     */
    public ObjectType getObjectType() {
        return objectType;
    }
}
