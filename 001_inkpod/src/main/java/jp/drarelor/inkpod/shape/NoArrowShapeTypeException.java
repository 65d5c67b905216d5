package jp.drarelor.inkpod.shape;

/**
 * Unchecked, since it extends NoObjectShapeTypeException and through it
 * ObjectShapeRuntimeException. A catch of either parent also catches this one. Every constructor
 * only passes its arguments up.
 */
public class NoArrowShapeTypeException extends NoObjectShapeTypeException{
    /**
     * Constructs a NoArrowShapeTypeException with no detail message.
     */
    public NoArrowShapeTypeException() {
    }

    /**
     * Constructs a NoArrowShapeTypeException with the specified detail message
     * and cause.
     * 
     * @param message
     *            the detail message
     * @param cause
     *            the cause
     */
    public NoArrowShapeTypeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a NoArrowShapeTypeException with the specified detail message.
     * 
     * @param message
     *            the detail message
     */
    public NoArrowShapeTypeException(String message) {
        super(message);
    }

    /**
     * Constructs a NoArrowShapeTypeException with the specified cause.
     * 
     * @param cause
     *            the cause
     */
    public NoArrowShapeTypeException(Throwable cause) {
        super(cause);
    }

}
