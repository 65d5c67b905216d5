/*
 * Schema error for multiple inheritance; each constructor passes its arguments unchanged to
 * MapSchemaException, including the forms that carry the ObjectType involved.
 */
package jp.drarelor.inkpod.schema;

public class MultiInheritanceException extends MapSchemaException {
	public MultiInheritanceException() {
		super();
	}

	public MultiInheritanceException(String message, Throwable cause) {
		super(message, cause);
	}

	public MultiInheritanceException(String message) {
		super(message);
	}

	public MultiInheritanceException(Throwable cause) {
		super(cause);
	}

	public MultiInheritanceException(ObjectType objectType) {
		super(objectType);
	}

	public MultiInheritanceException(ObjectType objectType, String message, Throwable cause) {
		super(objectType, message, cause);
	}

	public MultiInheritanceException(ObjectType objectType, String message) {
		super(objectType, message);
	}

	public MultiInheritanceException(ObjectType objectType, Throwable cause) {
		super(objectType, cause);
	}
}
