package jp.drarelor.inkpod.shape;

/**
 * Unchecked through ObjectShapeRuntimeException, so callers need not declare it. Each constructor
 * passes message and cause unchanged to the parent, and catching the parent catches this too.
 */
public class NoObjectShapeTypeException extends ObjectShapeRuntimeException {
    /**
     * Constructs a NoObjectShapeTypeException with no detail message.
     */
    public NoObjectShapeTypeException() {
    }

    /**
     * Constructs a NoObjectShapeTypeException with the specified detail message
     * and cause.
     * 
     * @param message
     *            the detail message
     * @param cause
     *            the cause
     */
    public NoObjectShapeTypeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a NoObjectShapeTypeException with the specified detail
     * message.
     * 
     * @param message
     *            the detail message
     */
    public NoObjectShapeTypeException(String message) {
        super(message);
    }

    /**
     * Constructs a NoObjectShapeTypeException with the specified cause.
     * 
     * @param cause
     *            the cause
     */
    public NoObjectShapeTypeException(Throwable cause) {
        super(cause);
    }

}
