package jp.drarelor.inkpod.shape;

/**
 * <p>
 * オブジェクト表現オブジェクト例外
 * </p>
 */
public class ObjectShapeRuntimeException extends RuntimeException {
    /**
     * Constructs a ObjectShapeRuntimeException with no detail message.
     */
    public ObjectShapeRuntimeException() {
    }

    /**
     * Constructs a ObjectShapeRuntimeException with the specified detail
     * message and cause.
     * 
     * @param message
     *            the detail message
     * @param cause
     *            the cause
     */
    public ObjectShapeRuntimeException(String message, Throwable cause) {
        // Base of the shape exceptions. As a RuntimeException, neither it nor its subclasses need
        // declaring. Every constructor passes message and cause to RuntimeException unchanged.
        super(message, cause);
    }

    /**
     * Constructs a ObjectShapeRuntimeException with the specified detail
     * message.
     * 
     * @param message
     *            the detail message
     */
    public ObjectShapeRuntimeException(String message) {
        super(message);
    }

    /**
     * Constructs a ObjectShapeRuntimeException with the specified cause.
     * 
     * @param cause
     *            the cause
     */
    public ObjectShapeRuntimeException(Throwable cause) {
        super(cause);
    }

}
