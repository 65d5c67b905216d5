package jp.drarelor.inkpod.selector;

/**
 * Thrown when the object a condition tests has no readable property of the given name.
 */
public class PropertyNotFoundException extends SelectorRuntimeException {

    /**
     * Only a cause is taken, and the message comes from it.
     */
    public PropertyNotFoundException(Throwable cause) {
        super(cause);
    }

}
