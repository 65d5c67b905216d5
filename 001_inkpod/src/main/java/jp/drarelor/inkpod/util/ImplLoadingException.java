package jp.drarelor.inkpod.util;

/**
 * Unchecked exception that ImplLoader throws when an implementation class cannot be found,
 * instantiated or accessed; the reflection error is kept as its cause.
 */
public class ImplLoadingException extends RuntimeException {
    
    public ImplLoadingException() {
        super();
    }
    
    public ImplLoadingException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public ImplLoadingException(String message) {
        super(message);
    }
    
    public ImplLoadingException(Throwable cause) {
        super(cause);
    }

}
