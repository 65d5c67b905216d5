package jp.drarelor.inkpod.model.cmd;

/**
 * An entity reference found nothing in the model it was resolved against.
 */
public class EntityNotFoundException extends Exception {

    /**
     * Checked, so each caller resolving a reference has to deal with a miss.
     */
    public EntityNotFoundException() {
    }

    public EntityNotFoundException(String message) {
        super(message);
    }

    public EntityNotFoundException(Throwable cause) {
        super(cause);
    }

    public EntityNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
