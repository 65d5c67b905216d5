package jp.drarelor.inkpod.schema;

/**
 * MapSchemaの継承で循環が起きたときにスローされる例外
 *
 */
public class CyclicInheritanceException extends MapSchemaException {

    /**
     * Creates a new instance of {@code CyclicInheritanceException} without detail
     * message.
     */
    public CyclicInheritanceException() {
    }

    /**
     * Constructs an instance of {@code CyclicInheritanceException} with the specified
     * detail message.
     *
     * @param msg the detail message.
     */
    public CyclicInheritanceException(String msg) {
        // Passes the message straight to MapSchemaException, so no object type is recorded.
        super(msg);
    }

    /**
     * Constructs an instance of {@code CyclicInheritanceException} with the
     * specified detail message and cause.
     *
     * @param msg the detail message.
     * @param cause a wrapped exception which was the cause.
     */
    public CyclicInheritanceException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Constructs an instance of {@code CyclicInheritanceException} with the specified
     * datail cause.
     *
     * @param cause a wrapped exception which was the cause.
     */
    public CyclicInheritanceException(Throwable cause) {
        super(cause);
    }

    /**
     * @param objectType 循環が起きたオブジェクトタイプ
     */
    public CyclicInheritanceException(ObjectType objectType) {
        // The object type in which the inheritance cycle was found is kept by MapSchemaException,
        // so handlers can report which type loops back to itself.
        super(objectType);
    }

    /**
     * @param objectType 循環が起きたオブジェクトタイプ
     * @param msg the detail message.
     */
    public CyclicInheritanceException(ObjectType objectType, String msg) {
        super(objectType, msg);
    }

    /**
     * @param objectType 循環が起きたオブジェクトタイプ
     * @param cause a wrapped exception which was the cause.
     */
    public CyclicInheritanceException(ObjectType objectType, Throwable cause) {
        super(objectType, cause);
    }

    /**
     * @param objectType 循環が起きたオブジェクトタイプ
     * @param msg the detail message.
     * @param cause a wrapped exception which was the cause.
     */
    public CyclicInheritanceException(ObjectType objectType, String msg, Throwable cause) {
        // Use this overload when a lower-level failure exposed the cycle; both the message and the
        // cause are kept alongside the type.
        super(objectType, msg, cause);
    }
}
