package jp.drarelor.inkpod.pi.selector;

/**
 * Thrown when the object a condition tests has no readable property of the given name.
 */
public class PropertyNotFoundException extends SelectorRuntimeException {

	public PropertyNotFoundException(Throwable cause) {
		// Takes only a cause, the failure that found no such property.
		super(cause);
	}

}
